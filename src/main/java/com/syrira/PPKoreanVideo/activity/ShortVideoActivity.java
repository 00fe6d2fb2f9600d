/*
 * Shows a vertical feed of short videos from one category. Pages are fetched with
 * GetShortVideoListJob and come back as events handled on the main thread. The intent's "type"
 * picks the category, and results for other types are dropped. Its "id" names a video to scroll to
 * and mark for playing once it first shows up in a loaded page. lastPlayer tracks the playing
 * VideoPlayerView, so starting another one stops it, and a player scrolled half out of view is
 * stopped and hands off to its neighbour in the scroll direction. Full screen moves a player's
 * view into fullScreenContainer, and lastFullEvent keeps what the back key needs to move it back.
 */
package com.syrira.PPKoreanVideo.activity;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.jcodecraeer.xrecyclerview.XRecyclerView;
import com.syrira.PPKoreanVideo.Constant;
import com.syrira.PPKoreanVideo.MyApplication;
import com.syrira.PPKoreanVideo.R;
import com.syrira.PPKoreanVideo.adapter.ShortVideoListAdapter;
import com.syrira.PPKoreanVideo.dialog.ShareDialog;
import com.syrira.PPKoreanVideo.event.GetShortListEvent;
import com.syrira.PPKoreanVideo.event.ShowShareDialogEvent;
import com.syrira.PPKoreanVideo.event.UserLikeShortVideoEvent;
import com.syrira.PPKoreanVideo.event.VideoDetacheEvent;
import com.syrira.PPKoreanVideo.event.VideoFullScreenEvent;
import com.syrira.PPKoreanVideo.event.VideoPlayerStartEvent;
import com.syrira.PPKoreanVideo.event.VideoPlayerStopEvent;
import com.syrira.PPKoreanVideo.model.ShortVideoListInfo;
import com.syrira.PPKoreanVideo.net.GetShortVideoListJob;
import com.syrira.PPKoreanVideo.util.NetUtils;
import com.syrira.PPKoreanVideo.view.VideoPlayerView;

import java.util.ArrayList;

public class ShortVideoActivity extends BaseActivity {
    @BindView(R.id.back_btn)
    RelativeLayout backBtn;
    @BindView(R.id.rcc_view)
    XRecyclerView rccView;
    @BindView(R.id.full_screen_container)
    FrameLayout fullScreenContainer;
    /**
     * Highest page already received. It is set to 1 on create and on refresh, and is raised only
     * when a later page's result arrives, not when the request is sent.
     */
    private int page;
    private ShortVideoListAdapter adapter;
    /**
     * Backing list shared with the adapter. It holds only data items while the list shows a header
     * row ahead of them, so data index i is list position i + 1.
     */
    private ArrayList<ShortVideoListInfo> data;
    private ShareDialog shareDialog;

    private int scrollDirection = 0; //1：向上滑动，-1：向下滑动
    /**
     * Last full-screen event received. It is kept so the back key can undo full screen with the
     * same player, parent and view.
     */
    private VideoFullScreenEvent lastFullEvent;
    /**
     * Video id from the intent to jump to after loading. It is reset to 0 once found, so later
     * pages do not scroll again.
     */
    private int playVideoID;
    private int type;
    /**
     * Player currently playing. It is set by VideoPlayerStartEvent and cleared by
     * VideoPlayerStopEvent and onDestroy.
     */
    private VideoPlayerView lastPlayer;

    /**
     * Player whose view sits in fullScreenContainer, or null when nothing is in full screen.
     */
    private VideoPlayerView fullPlayer;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.short_video_layout);
        ButterKnife.bind(this);
        type = getIntent().getIntExtra("type", 0);
        playVideoID = getIntent().getIntExtra("id", 0);
        initView();
        page = 1;
        // The first request goes out with an empty list, and the list fills when GetShortListEvent
        // arrives.
        MyApplication.getJobManager().addJobInBackground(new GetShortVideoListJob(page, type));
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The full-screen player is resumed only while its view is actually in the container, and
        // the inline player is resumed as well.
        if (fullScreenContainer.getChildCount() > 0) {
            if (fullPlayer != null) {
                fullPlayer.onResume();
            }
        }
        if (lastPlayer != null) {
            lastPlayer.onResume();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Pausing mirrors onResume: the full-screen player is paused only if its view is in the
        // container, then the inline player is paused.
        if (fullScreenContainer.getChildCount() > 0) {
            if (fullPlayer != null) {
                fullPlayer.onPause();
            }
        }

        if (lastPlayer != null) {
            lastPlayer.showVideo();
            lastPlayer.onPause();
        }

    }

    @OnClick({R.id.back_btn})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.back_btn:
                finish();
                break;
        }
    }

    private void initView() {
        data = new ArrayList<>();
        adapter = new ShortVideoListAdapter(this, data, 1);
        shareDialog = new ShareDialog(this);
        LinearLayoutManager layoutManager = new LinearLayoutManager(ShortVideoActivity.this);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        rccView.setRefreshProgressStyle(22);
        rccView.setLoadingMoreProgressStyle(7);
        rccView.setArrowImageView(R.drawable.iconfont_downgrey);
        rccView.setLayoutManager(layoutManager);
        rccView.setAdapter(adapter);

        ((DefaultItemAnimator) rccView.getItemAnimator()).setSupportsChangeAnimations(false);

        // Once the playing video is half out of view, this listener stops it and calls autoPlay to
        // start the neighbouring item.
        rccView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);

            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                // dy > 0 means the content moves up. At the top, child 0 is the refresh header, not
                // a VideoPlayerView, hence the instanceof check.
                if (dy > 0) {
                    scrollDirection = 1;
                    View firstView = recyclerView.getChildAt(0);
                    if (firstView instanceof VideoPlayerView) {
                        VideoPlayerView view = (VideoPlayerView) firstView;
                        int top = view.getTop();
                        int height = view.getHeight();
                        // Example: height 600 and top -300 give 300 >= 300, so the first item
                        // counts as half scrolled off the top.
                        if (-top >= height / 2) {
                            view.onStop();
                            autoPlay(view.videoInfo.id);
                        }
                    }
                } else if (dy < 0) {
                    scrollDirection = -1;
                    // When the content moves down, the last attached child is the one leaving at
                    // the bottom edge.
                    int num = recyclerView.getChildCount();
                    View itemView = recyclerView.getChildAt(num - 1);
                    if (itemView instanceof VideoPlayerView) {
                        VideoPlayerView lastChildView = (VideoPlayerView) itemView;
                        int top = lastChildView.getTop();
                        int height = lastChildView.getHeight();
                        // This checks whether the item's midpoint is below the list's bottom edge,
                        // e.g. list height 1000, top 750 and height 600 give 300 + 750 = 1050 >
                        // 1000.
                        if (height / 2 + top > recyclerView.getHeight()) {
                            lastChildView.onStop();
                            autoPlay(lastChildView.videoInfo.id);
                        }
                    }
                }
            }
        });
        rccView.setLoadingListener(new XRecyclerView.LoadingListener() {
            @Override
            public void onRefresh() {
                page = 1;
                MyApplication.getJobManager().addJobInBackground(new GetShortVideoListJob(page, type));
            }

            @Override
            public void onLoadMore() {
                // page is not raised here. The GetShortListEvent handler stores the new page only
                // after a successful result, so a failed load-more asks for the same page again.
                int nextpage = page + 1;
                MyApplication.getJobManager().addJobInBackground(new GetShortVideoListJob(nextpage, type));
            }
        });
        // Touches that reach the container are consumed so they do not fall through to the list
        // underneath during full screen.
        fullScreenContainer.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return true;
            }
        });
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean ret = false;
        // Back while a player is in full screen leaves full screen and consumes the key instead of
        // closing the activity, and otherwise the default handling applies.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
            if (fullPlayer != null) {
                // The view's isFull flag is cleared here because this path does not go through a
                // VideoFullScreenEvent.
                lastFullEvent.videoPlayerView.isFull = false;
                exitFullScreen(lastFullEvent.player, lastFullEvent.parent, lastFullEvent.videoPlayerView);
                ret = true;
            }
        }
        if (!ret) {
            ret = super.onKeyDown(keyCode, event);
        }
        return ret;
    }

    public void onEventMainThread(GetShortListEvent event) {
        // Results for another category are ignored, but the refresh and load-more indicators below
        // are still stopped for every result.
        if (event.type == type) {
            if (event.isSuccess) {
                // Page 1 replaces the list on first load or pull to refresh, while a later page is
                // appended and becomes the current page.
                if (event.page == 1) {
                    data.clear();
                } else {
                    page = event.page;
                }
                for (int i = 0; i < event.list.length(); i++) {
                    ShortVideoListInfo info = new ShortVideoListInfo(event.list.optJSONObject(i));
                    data.add(info);
                }
                // After each load the whole list is searched for the requested video until it is
                // found. playPosition tells the adapter which item to play, and scrollToPosition
                // uses i + 1 because of the header row.
                if (playVideoID > 0) {
                    for (int i = 0; i < data.size(); i++) {
                        if (playVideoID == data.get(i).id) {
                            adapter.playPosition = i;
                            rccView.scrollToPosition(i + 1);
                            playVideoID = 0;
                        }
                    }
                }
                adapter.notifyDataSetChanged();
            } else {
                showToast(event.errMsg);
            }
        }
        rccView.refreshComplete();
        rccView.loadMoreComplete();
    }

    /**
     * Updates the like count on the item's view when the item is at or after the first visible
     * position. The list data itself is not changed here.
     */
    public void onEventMainThread(UserLikeShortVideoEvent event) {
        if (event.isSuccess) {
            for (int i = 0; i < data.size(); i++) {
                ShortVideoListInfo info = data.get(i);
                if (info.id == event.vid) {
                    LinearLayoutManager layoutManager = (LinearLayoutManager) rccView.getLayoutManager();
                    int firstItemPosition = layoutManager.findFirstVisibleItemPosition();
                    // The child index adds 1 for the header, e.g. i = 5 with first visible
                    // position 3 gives child 3.
                    if (i - firstItemPosition >= 0) {
                        VideoPlayerView view = (VideoPlayerView) rccView.getChildAt(i - firstItemPosition + 1);
                        view.changeLikedCount(event.status);
                    }
                    break;
                }
            }
        } else {
            showToast(event.errMsg);
        }
    }

    /**
     * Moves the player's view out of its list item into the full-screen container, then switches
     * to landscape and hides the status bar.
     */
    private void enterFullScreen(View player, ViewGroup parent, VideoPlayerView videoPlayerView) {
        fullScreenContainer.setVisibility(View.VISIBLE);

        fullScreenContainer.removeAllViews();
        // The view must leave its list item first, since a view can have only one parent and
        // addView would throw otherwise.
        parent.removeView(player);

        fullScreenContainer.addView(player);
        fullPlayer = videoPlayerView;

        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        player.setLayoutParams(new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        videoPlayerView.showVideo();
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
    }

    /**
     * Reverses enterFullScreen. removeAllViews detaches the player from the container so it can be
     * added back to its original parent, then portrait and the status bar return.
     */
    private void exitFullScreen(View player, ViewGroup parent, VideoPlayerView videoPlayerView) {
        fullScreenContainer.setVisibility(View.GONE);
        fullScreenContainer.removeAllViews();

        parent.addView(player);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        player.setLayoutParams(new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        fullPlayer = null;
        videoPlayerView.showVideo();
        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
    }

    public void onEventMainThread(VideoFullScreenEvent event) {
        // Stored before switching so onKeyDown can later exit with the same player, parent and
        // view.
        lastFullEvent = event;
        if (event.full) {
            enterFullScreen(event.player, event.parent, event.videoPlayerView);
        } else {
            exitFullScreen(event.player, event.parent, event.videoPlayerView);
        }
    }

    /**
     * Only one inline player plays at a time, so starting a different one stops the previous one.
     */
    public void onEventMainThread(VideoPlayerStartEvent event) {
        if (lastPlayer != null && lastPlayer!=event.videoPlayerView) {
            lastPlayer.onStop();
        }
        lastPlayer = event.videoPlayerView;
    }


    /**
     * Starts the neighbouring item after scrolling stopped the playing one. It acts only when vid
     * is the current player's video and the device is connected over Wi-Fi.
     */
    public void autoPlay(int vid) {
        if (lastPlayer != null && vid == lastPlayer.videoInfo.id && NetUtils.isConnected(this) && NetUtils.isWifi(this)) {
            for (int i = 0; i < data.size(); i++) {
                if (vid == data.get(i).id) {
                    // Scrolling up starts the next item and scrolling down starts the previous
                    // one. Nothing starts past the last item or before the first.
                    if (scrollDirection == 1) {
                        if (i < data.size() - 1) {
                            LinearLayoutManager layoutManager = (LinearLayoutManager) rccView.getLayoutManager();
                            int f = layoutManager.findFirstVisibleItemPosition();
                            // The child index is the target's data index minus the first visible
                            // position, plus one, e.g. i = 4 with first visible 3 gives p = 2 and
                            // child 3.
                            int p = i + 1 - f;
                            VideoPlayerView v = (VideoPlayerView) rccView.getChildAt(p + 1);//+1是因为头部占了一个布置
                            v.onStart();
                        }
                    } else if (scrollDirection == -1) {
                        if (i > 0) {
                            LinearLayoutManager layoutManager = (LinearLayoutManager) rccView.getLayoutManager();
                            int f = layoutManager.findFirstVisibleItemPosition();
                            int p = i - 1 - f;
                            VideoPlayerView v = (VideoPlayerView) rccView.getChildAt(p + 1);
                            v.onStart();
                        }
                    }
                }
            }
        }
    }

    /**
     * Clears the current player so autoPlay and VideoDetacheEvent no longer see a playing video.
     */
    public void onEventMainThread(VideoPlayerStopEvent event) {
        lastPlayer = null;
    }

    /**
     * Does the same hand-off as autoPlay when the playing item's view is detached, but without the
     * network checks.
     */
    public void onEventMainThread(VideoDetacheEvent event) {
        int vid = event.info.id;
        if (lastPlayer != null && vid == lastPlayer.videoInfo.id) {
            for (int i = 0; i < data.size(); i++) {
                if (vid == data.get(i).id) {
                    if (scrollDirection == 1) {
                        if (i < data.size() - 1) {
                            LinearLayoutManager layoutManager = (LinearLayoutManager) rccView.getLayoutManager();
                            int f = layoutManager.findFirstVisibleItemPosition();
                            int p = i + 1 - f;
                            VideoPlayerView v = (VideoPlayerView) rccView.getChildAt(p + 1);//+1是因为头部占了一个布置
                            v.onStart();
                        }
                    } else if (scrollDirection == -1) {
                        if (i > 0) {
                            LinearLayoutManager layoutManager = (LinearLayoutManager) rccView.getLayoutManager();
                            int f = layoutManager.findFirstVisibleItemPosition();
                            int p = i - 1 - f;
                            VideoPlayerView v = (VideoPlayerView) rccView.getChildAt(p + 1);
                            v.onStart();
                        }
                    }
                }
            }
        }
    }

    public void onEventMainThread(ShowShareDialogEvent event) {
        // A dialog that is already showing is left alone. Otherwise it is filled from the event,
        // with the video name used as both title and description.
        if (!shareDialog.isShowing()) {
            shareDialog.videoID = event.vid;
            shareDialog.videoName = event.vname;
            shareDialog.cover = event.cover;
            shareDialog.descript = event.vname;
            shareDialog.linkUrl = "https://api.shortclips.example/About/SharedShortVideo?videoID=" + event.vid + "&channelId=" + Constant.channelID;
            shareDialog.show();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The inline player is stopped and dropped, and the full-screen player is destroyed if its
        // view is still in the container.
        if (lastPlayer != null) {
            lastPlayer.onStop();
            lastPlayer = null;
        }
        if (fullScreenContainer.getChildCount() > 0) {
            if (fullPlayer != null) {
                fullPlayer.onDestory();
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Results are passed on so the share dialog can handle what its share flow returns.
        shareDialog.onActivityResult(requestCode, resultCode, data);
    }
}
