/*
 * Shows one category of short videos as a vertical, pageable list and keeps one inline player
 * running at a time. The category comes from the "type" argument. List pages are requested as
 * background jobs and arrive through GetShortListEvent, which this fragment applies only when the
 * type matches. Player start and stop events keep lastPlayer pointing at the playing view.
 * Scrolling stops a row once it is mostly out of sight and asks autoPlay to start its neighbour in
 * the scroll direction, while lifecycle callbacks pause, resume or stop lastPlayer.
 */
package com.syrira.PPKoreanVideo.fragment;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.jcodecraeer.xrecyclerview.XRecyclerView;
import com.syrira.PPKoreanVideo.MyApplication;
import com.syrira.PPKoreanVideo.R;
import com.syrira.PPKoreanVideo.activity.BaseActivity;
import com.syrira.PPKoreanVideo.adapter.ShortVideoListAdapter;
import com.syrira.PPKoreanVideo.event.GetShortListEvent;
import com.syrira.PPKoreanVideo.event.UserLikeShortVideoEvent;
import com.syrira.PPKoreanVideo.event.VideoDetacheEvent;
import com.syrira.PPKoreanVideo.event.VideoPlayerStartEvent;
import com.syrira.PPKoreanVideo.event.VideoPlayerStopEvent;
import com.syrira.PPKoreanVideo.model.ShortVideoListInfo;
import com.syrira.PPKoreanVideo.net.GetShortVideoListJob;
import com.syrira.PPKoreanVideo.view.VideoPlayerView;

import java.util.ArrayList;

public class ShortVideoSubFragment extends BaseFragment {

    private Context context;
    private View myLayout;
    @BindView(R.id.rcc_view)
    XRecyclerView recyclerView;
    private ShortVideoListAdapter adapter;
    private ArrayList<ShortVideoListInfo> data;
    /**
     * The view that is currently playing: set by VideoPlayerStartEvent, cleared by
     * VideoPlayerStopEvent and when the view hierarchy is destroyed.
     */
    private VideoPlayerView lastPlayer;
    /**
     * Highest page loaded so far. Load-more asks for page + 1, and this only advances when that
     * page's result arrives, so a failed request leaves it unchanged and the next attempt asks for
     * the same page.
     */
    private int page;
    private int type = 0;
    /**
     * autoPlay and the detach handler use this to pick the item after (1) or before (-1) the one
     * that stopped.
     */
    private int scrollDirection = 0;    // 向下滚动为1，向上滚动为-1

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        myLayout = inflater.inflate(R.layout.short_video_sub_fragment_layout, container, false);
        context = (BaseActivity) getActivity();
        ButterKnife.bind(this, myLayout);
        // Requires arguments holding an int under "type"; the parent fragment sets it for each
        // category.
        type = getArguments().getInt("type");
        initView();
        initEvent();
        page = 1;
        // The first page is requested as soon as the view exists; the list stays empty until the
        // matching event arrives.
        MyApplication.getJobManager().addJobInBackground(new GetShortVideoListJob(page, type));
        return myLayout;
    }

    @Override
    public void onResume() {
        super.onResume();
        if (lastPlayer != null) lastPlayer.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
        if (lastPlayer != null) {
            lastPlayer.showVideo();
            lastPlayer.onPause();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    private void initView() {
        data = new ArrayList<>();
        adapter = new ShortVideoListAdapter(context, data,0);
        LinearLayoutManager layoutManager = new LinearLayoutManager(context);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setAdapter(adapter);
    }

    private void initEvent() {
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                // Scrolling down: once the top row is at least half above the list, it stops and
                // play hands off. Example: height 400 and top -200 give 200 >= 200, which
                // triggers. At the top, child 0 is the refresh header, hence the instanceof check.
                if (dy > 0) {
                    scrollDirection = 1;
                    View firstView = recyclerView.getChildAt(0);
                    if (firstView instanceof VideoPlayerView) {
                        VideoPlayerView view = (VideoPlayerView) firstView;
                        int top = view.getTop();
                        int height = view.getHeight();
                        if (-top >= (height / 2)) {
                            view.onStop();
                            autoPlay(view.videoInfo.id);
                        }
                    }
                } else if (dy < 0) {
                    scrollDirection = -1;
                    int num = recyclerView.getChildCount();
                    View itemView = recyclerView.getChildAt(num - 1);
                    if (itemView instanceof VideoPlayerView) {
                        VideoPlayerView lastChildView = (VideoPlayerView) itemView;
                        int top = lastChildView.getTop();
                        int height = lastChildView.getHeight();
                        // bottom is the row's vertical midpoint; when it lies below the list's
                        // lower edge, more than half the row is hidden. Example: list height 800,
                        // top 700 and height 300 give 850 > 800, so the row stops and play moves
                        // up.
                        int bottom = top + (height / 2);
                        if (bottom > recyclerView.getHeight()) {
                            lastChildView.onStop();
                            autoPlay(lastChildView.videoInfo.id);
                        }
                    }
                }
            }
        });
        recyclerView.setLoadingListener(new XRecyclerView.LoadingListener() {
            @Override
            public void onRefresh() {
                // A refresh resets to page 1 so that the result replaces the list instead of
                // adding to it.
                page = 1;
                MyApplication.getJobManager().addJobInBackground(new GetShortVideoListJob(page, type));
            }

            @Override
            public void onLoadMore() {
                int nextpage = page + 1;
                MyApplication.getJobManager().addJobInBackground(new GetShortVideoListJob(nextpage, type));
            }
        });
    }


    /**
     * Same hand-off as autoPlay, triggered when an item's view detaches: it acts only if the
     * detached item is the one in lastPlayer, then starts the neighbour in scrollDirection.
     */
    public void onEventMainThread(final VideoDetacheEvent event) {
        int vid = event.info.id;
        if (lastPlayer != null && vid == lastPlayer.videoInfo.id){
            for (int i = 0; i < data.size(); i++) {
                if (vid == data.get(i).id) {
                    if (scrollDirection == 1) {
                        if (i < data.size() - 1) {
                            int f = ((LinearLayoutManager) recyclerView.getLayoutManager()).findFirstVisibleItemPosition();
                            int p = i + 1 - f;
                            VideoPlayerView v = (VideoPlayerView) recyclerView.getChildAt(p + 1);
                            v.onStart();
                        }
                    } else if (scrollDirection == -1) {
                        if (i > 0) {
                            int f = ((LinearLayoutManager) recyclerView.getLayoutManager()).findFirstVisibleItemPosition();
                            int p = i - 1 - f;
                            VideoPlayerView v = (VideoPlayerView) recyclerView.getChildAt(p + 1);
                            v.onStart();
                        }
                    }
                }
            }
        }
    }

    /**
     * Runs only when vid belongs to lastPlayer, so stopping a view that was not playing starts
     * nothing. It finds vid's index i in data, picks i + 1 or i - 1 from scrollDirection, and
     * converts that to a child index using the first visible adapter position f; the extra + 1
     * steps over the header row. Example: scrolling down with i = 3 and f = 2 gives p = 2, so
     * child 3 starts. The bounds checks skip the ends of the list.
     */
    public void autoPlay(int vid){
        if (lastPlayer != null && vid == lastPlayer.videoInfo.id){
            for (int i = 0; i < data.size(); i++) {
                if (vid == data.get(i).id) {
                    if (scrollDirection == 1) {
                        if (i < data.size() - 1) {
                            int f = ((LinearLayoutManager) recyclerView.getLayoutManager()).findFirstVisibleItemPosition();
                            int p = i + 1 - f;
                            VideoPlayerView v = (VideoPlayerView) recyclerView.getChildAt(p + 1);
                            v.onStart();
                        }
                    } else if (scrollDirection == -1) {
                        if (i > 0) {
                            int f = ((LinearLayoutManager) recyclerView.getLayoutManager()).findFirstVisibleItemPosition();
                            int p = i - 1 - f;
                            VideoPlayerView v = (VideoPlayerView) recyclerView.getChildAt(p + 1);
                            v.onStart();
                        }
                    }
                }
            }
        }
    }

    public void stopLastPlayer() {
        // Called by ShortVideoFragment when its page changes or when it is hidden.
        if (lastPlayer != null) lastPlayer.onStop();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (lastPlayer != null) {
            lastPlayer.onStop();
            // Dropping the reference keeps the fragment from holding a player from the destroyed
            // layout; the next view starts with none.
            lastPlayer = null;
        }
    }

    public void onEventMainThread(GetShortListEvent event) {
        // Every sub-fragment receives list events, so only results for this category are applied.
        if (event.type == type) {
            if (event.isSuccess) {
                // Page 1 replaces the list; later pages are appended and recorded as the current
                // page.
                if (event.page == 1) {
                    data.clear();
                } else {
                    page = event.page;
                }
                for (int i = 0; i < event.list.length(); i++) {
                    ShortVideoListInfo info = new ShortVideoListInfo(event.list.optJSONObject(i));
                    data.add(info);
                }
                adapter.notifyDataSetChanged();
            } else {
                showToast(event.errMsg);
            }
        }
        // Both indicators are ended after every event, including failures and other categories, so
        // whichever request is pending stops its indicator.
        recyclerView.refreshComplete();
        recyclerView.loadMoreComplete();
    }

    public void onEventMainThread(UserLikeShortVideoEvent event) {
        if (event.isSuccess) {
            for (int i = 0; i < data.size(); i++) {
                ShortVideoListInfo info = data.get(i);
                if (info.id == event.vid) {
                    // Status 0 counts as a new like (count + 1, marked liked); any other status
                    // removes it. Only the first item with this id changes, and then the loop
                    // stops.
                    if (event.status == 0) {
                        info.likedCount++;
                        info.isLiked = 1;
                    } else {
                        info.likedCount--;
                        info.isLiked = 0;
                    }
                    adapter.notifyDataSetChanged();
                    break;
                }
            }
        } else {
            showToast(event.errMsg);
        }
    }

    public void onEventMainThread(VideoPlayerStartEvent event) {
        // Stopping the previous player when a different one starts keeps a single video playing; a
        // repeated start from the same view leaves it running.
        if (lastPlayer != null && lastPlayer != event.videoPlayerView) {
            lastPlayer.onStop();
        }
        lastPlayer = event.videoPlayerView;
    }

    public void onEventMainThread(VideoPlayerStopEvent event) {
        // Any stop event clears the reference, whichever view posted it.
        lastPlayer = null;
    }

}
