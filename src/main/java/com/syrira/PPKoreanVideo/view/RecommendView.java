/*
 * Builds the home screen: a vertical XRecyclerView of homeList sections beneath three header views
 * (a banner, a six-slot today block and a row of category buttons), plus a search bar whose colour
 * follows scrolling. HomePageVideoListJob is queued on the application's job manager at start, on
 * refresh and on reload. updataList copies DataCenterManager.bannerlist, hotvideolist and typelist
 * into the headers and the list. updateType swaps in the videos of one section, updateBanner and
 * onDestroy pass through to the banner, and the header taps open other activities or post a
 * tab-change event.
 */
package com.syrira.PPKoreanVideo.view;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Handler;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jcodecraeer.xrecyclerview.XRecyclerView;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.syrira.PPKoreanVideo.MyApplication;
import com.syrira.PPKoreanVideo.R;
import com.syrira.PPKoreanVideo.activity.ActivityManager;
import com.syrira.PPKoreanVideo.activity.DramaLibraryActivity;
import com.syrira.PPKoreanVideo.activity.PlayRecordActivity;
import com.syrira.PPKoreanVideo.activity.SearchActivity;
import com.syrira.PPKoreanVideo.activity.TodayUpdateActivity;
import com.syrira.PPKoreanVideo.adapter.HomeTypeAdapter;
import com.syrira.PPKoreanVideo.event.ChangeHomeTopTabEvent;
import com.syrira.PPKoreanVideo.model.DataCenterManager;
import com.syrira.PPKoreanVideo.model.MovieInfo;
import com.syrira.PPKoreanVideo.model.TypeInfo;
import com.syrira.PPKoreanVideo.net.HomePageVideoListJob;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;

public class RecommendView extends LinearLayout {
    private XRecyclerView mRecyclerView;
    private ArrayList<TypeInfo> homeList;
    private HomeTypeAdapter adapter;
    private BannerView bannerView;
    private int refreshTime = 0;
    /**
     * Counts onLoadMore calls since the last refresh; onRefresh resets it to 0, and onLoadMore
     * uses it to pick which indicators to end.
     */
    private int times = 0;
    private View header_today;
    private View header_type;
    private TextView moreBtn;
    private Context context;
    private View topSearch;
    private View topSearchBg;
    private View searchLink;
    private ImageView playRecordLink;
    /**
     * mDistance sums the dy values from onScrolled in pixels; maxDistance is the scroll at which
     * the search bar becomes fully opaque, and alpha holds the last value applied.
     */
    int mDistance = 0;
    int maxDistance = 255;
    int alpha = 0;

    /**
     * initView must run before initEvent, which attaches listeners to the views it looks up;
     * setSystemBarAlpha(0) starts the bar transparent with topSearchBg fully shown.
     */
    public RecommendView(Context context) {
        super(context);
        this.context = context;
        View.inflate(context, R.layout.recommend_fragment_layout, this);
        initView();
        initEvent();
        setSystemBarAlpha(0);
    }

    private void initView() {
        homeList = new ArrayList<TypeInfo>();
        // Ids of the six today slots in display order; updataList fills slot i from hotvideolist
        // item i.
        todayMovieAry = new int[] { R.id.today_0, R.id.today_1, R.id.today_2, R.id.today_3, R.id.today_4, R.id
                .today_5 };
        mRecyclerView = (XRecyclerView) findViewById(R.id.rcc_view);
        LinearLayoutManager layoutManager = new LinearLayoutManager(context);
        mRecyclerView.setLayoutManager(layoutManager);
        mRecyclerView.setRefreshProgressStyle(22);
        mRecyclerView.setLoadingMoreProgressStyle(7);
        mRecyclerView.setArrowImageView(R.drawable.iconfont_downgrey);
        // Load-more is off for this list, and only pull-to-refresh is used.
        mRecyclerView.setLoadingMoreEnabled(false);
        adapter = new HomeTypeAdapter(context, homeList);
        mRecyclerView.setAdapter(adapter);
        bannerView = new BannerView(context);
        mRecyclerView.addHeaderView(bannerView);
        // moreBtn and the six today slots are looked up inside this view.
        header_today = LayoutInflater.from(context).inflate(R.layout.recommend_today_head_layout,
                (ViewGroup) findViewById(android.R.id.content), false);
        moreBtn = (TextView) header_today.findViewById(R.id.more_btn);
        mRecyclerView.addHeaderView(header_today);
        // attachToRoot is false, so the header joins the list only through addHeaderView.
        header_type = LayoutInflater.from(context).inflate(R.layout.home_head_type_layout,
                (ViewGroup) findViewById(android.R.id.content), false);
        mRecyclerView.addHeaderView(header_type);
        topSearch = findViewById(R.id.home_search_bar);
        topSearchBg = findViewById(R.id.home_search_bar_bg);
        searchLink = findViewById(R.id.search_link);
        playRecordLink = (ImageView) findViewById(R.id.play_record_link);
        // The first home-page job is queued as soon as the view is built.
        MyApplication.getJobManager().addJobInBackground(new HomePageVideoListJob());
    }

    private int[] todayMovieAry;

    private void initEvent() {
        moreBtn.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                // Posts a ChangeHomeTopTabEvent with index 1 on the default EventBus; the tab
                // switch itself happens in whichever subscriber handles that event.
                EventBus.getDefault().post(new ChangeHomeTopTabEvent(1));
            }
        });
        mRecyclerView.setLoadingListener(new XRecyclerView.LoadingListener() {
            @Override
            public void onRefresh() {
                refreshTime++;
                times = 0;
                // After one second on this thread's Handler, queues a new home-page job and ends
                // the refresh indicator at once without waiting for the job; the rows only change
                // when updataList is next called.
                new Handler().postDelayed(new Runnable() {
                    public void run() {
                        MyApplication.getJobManager().addJobInBackground(new HomePageVideoListJob());
                        mRecyclerView.refreshComplete();
                    }
                }, 1000);
            }

            @Override
            public void onLoadMore() {
                // No data is fetched here. After one second, the first two calls since a refresh
                // (times 0 and 1) end both load-more and refresh indicators, and later calls end
                // only load-more.
                if (times < 2) {
                    new Handler().postDelayed(new Runnable() {
                        public void run() {
                            mRecyclerView.loadMoreComplete();
                            mRecyclerView.refreshComplete();
                        }
                    }, 1000);
                } else {
                    new Handler().postDelayed(new Runnable() {
                        public void run() {
                            mRecyclerView.loadMoreComplete();
                        }
                    }, 1000);
                }
                times++;
            }
        });

        findViewById(R.id.reload).setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                MyApplication.getJobManager().addJobInBackground(new HomePageVideoListJob());
            }
        });
        // Buttons 0 to 2 open DramaLibraryActivity with an index extra of 0, 1 or 2; button 3
        // opens TodayUpdateActivity instead.
        header_type.findViewById(R.id.btn_0).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(context, DramaLibraryActivity.class);
                intent.putExtra("index", 0);
                context.startActivity(intent);
            }
        });
        header_type.findViewById(R.id.btn_1).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(context, DramaLibraryActivity.class);
                intent.putExtra("index", 1);
                context.startActivity(intent);
            }
        });
        header_type.findViewById(R.id.btn_2).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(context, DramaLibraryActivity.class);
                intent.putExtra("index", 2);
                context.startActivity(intent);
            }
        });

        header_type.findViewById(R.id.btn_3).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                context.startActivity(new Intent(context, TodayUpdateActivity.class));
            }
        });
        searchLink.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                context.startActivity(new Intent(context, SearchActivity.class));
            }
        });
        playRecordLink.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                context.startActivity(new Intent(context, PlayRecordActivity.class));
            }
        });

        mRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                mDistance += dy;
                // After 51 pixels of scroll, percent is 51 / 255 = 0.2 and alpha 51; at 300 pixels
                // percent is clamped to 1 and alpha is 255. With maxDistance at 255, alpha tracks
                // mDistance until it tops out.
                float percent = mDistance * 1.0f / maxDistance;
                if (percent > 1) {
                    percent = 1;
                }
                alpha = (int) (255 * percent);
                setSystemBarAlpha(alpha);
            }
        });
    }

    private void setSystemBarAlpha(int alpha) {
        // Only the upper bound is clamped, keeping the colour channel and the view alpha within
        // range.
        if (alpha >= 255) {
            alpha = 255;
        }
        // The pink bar colour fades in as alpha rises, while topSearchBg gets the complementary
        // value 255 - alpha, as a view alpha from 0 to 1.
        topSearch.setBackgroundColor(Color.argb(alpha, 245, 85, 100));
        topSearchBg.setAlpha((255 - alpha) / 255f);
    }

    /**
     * A non-empty banner list restarts the banner with that data, and an empty one hides it. Up to
     * six hot videos fill the today slots, and a non-empty type list replaces homeList. Empty hot
     * or type lists leave what was shown before in place.
     */
    public void updataList() {
        if (DataCenterManager.bannerlist.size() > 0) {
            if (bannerView != null) {
                bannerView.setDataList(DataCenterManager.bannerlist);
                bannerView.startAutoScroll();
                bannerView.setBannerViewVisible(View.VISIBLE);
            }
        } else {
            bannerView.setBannerViewVisible(View.GONE);
        }
        if (DataCenterManager.hotvideolist.size() > 0) {
            // Stops at six slots or at the list's end, whichever comes first; with fewer than six
            // videos the remaining slots keep their earlier content and listeners.
            for (int i = 0; i < 6 && i < DataCenterManager.hotvideolist.size(); i++) {
                MovieInfo info = DataCenterManager.hotvideolist.get(i);
                View v = header_today.findViewById(todayMovieAry[i]);
                // Each slot's listener captures its own info, so a tap opens the detail screen for
                // the video placed in that slot by the last update.
                v.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        ActivityManager.getInstance().openFilmDetailActivity(context, info);
                    }
                });
                TextView t = (TextView) v.findViewById(R.id.video_name);
                ImageView img = (ImageView) v.findViewById(R.id.video_cover);
                t.setText(info.name);
                TextView updata = (TextView) v.findViewById(R.id.updata_count);
                TextView score = (TextView) v.findViewById(R.id.score);
                ImageView corner = (ImageView) v.findViewById(R.id.corner);
                score.setText(info.videoScore + "分");
                // Equal counts show the complete-episode label; otherwise the label shows the
                // latest episode reached, e.g. nowCount 8 of totalCount 16.
                if (info.nowCount == info.totalCount) {
                    updata.setText("全" + info.nowCount + "集");
                } else {
                    updata.setText("更新到第" + info.nowCount + "集");
                }
                // A tip of exactly 1 shows the corner badge; any other value hides it.
                if (info.tip == 1) {
                    corner.setVisibility(View.VISIBLE);
                } else {
                    corner.setVisibility(View.GONE);
                }
                // Universal Image Loader fetches the cover from info.image and sets it on img when
                // ready.
                ImageLoader.getInstance().displayImage(info.image, img);
            }
        }
        if (DataCenterManager.typelist.size() > 0) {
            homeList.clear();
            homeList.addAll(DataCenterManager.typelist);
            adapter.notifyDataSetChanged();
        }
    }

    public void updateBanner() {
        bannerView.updatePlayHistory();
    }

    /**
     * Replaces the video list of the first homeList section whose id matches and redraws only that
     * row; if no section matches, nothing changes.
     */
    public void updateType(int id, String typeName, ArrayList<MovieInfo> list) {
        for (int i = 0; i < homeList.size(); i++) {
            TypeInfo info = homeList.get(i);
            if (info.id == id) {
                info.videoList = list;
                // The 4 skips the rows XRecyclerView places ahead of homeList items (its refresh
                // header and the three header views). It has to change if header views are added
                // or removed.
                adapter.notifyItemChanged(i + 4);
                break;
            }
        }
    }

    public void onDestroy() {
        // Stops the auto-scroll that updataList starts on the banner.
        bannerView.stopAutoScroll();
    }
}
