/*
 * Shows a swipeable row of banner images that advances by itself, plus a bar that offers to resume
 * the newest play-history entry. setDataList builds one ImageView per BannerInfo and installs a
 * new adapter. startAutoScroll and stopAutoScroll post and remove a Runnable that reposts itself
 * on a Handler, and isScroll keeps at most one copy pending. Dragging the pager stops the cycle,
 * and returning to idle starts it again.
 */
package com.syrira.PPKoreanVideo.view;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.syrira.PPKoreanVideo.R;
import com.syrira.PPKoreanVideo.activity.ActivityManager;
import com.syrira.PPKoreanVideo.activity.BaseActivity;
import com.syrira.PPKoreanVideo.activity.WebViewActivity;
import com.syrira.PPKoreanVideo.adapter.BannerAdapter;
import com.syrira.PPKoreanVideo.model.BannerInfo;
import com.syrira.PPKoreanVideo.model.BingewatchInfo;
import com.syrira.PPKoreanVideo.model.DataCenterManager;
import com.syrira.PPKoreanVideo.model.MovieInfo;
import com.syrira.PPKoreanVideo.util.ViewPagerScroller;
import com.umeng.analytics.MobclickAgent;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.HashMap;

public class BannerView extends RelativeLayout {
    private View container;
    private IndicatorView banner;
    private ShowAdPager pager;
    private BannerAdapter bannerAdapter;
    private ArrayList<View> bannerList;
    /**
     * Auto-scroll interval in milliseconds. It is used both for the first delay and for every
     * repost.
     */
    private int TIME = 5000;
    private ImageView closeBtn;
    private TextView record;
    private View recordBottom;
    private Handler timeHandler = new Handler();
    /**
     * True while runnable is pending. Without this check, a second startAutoScroll would post a
     * second copy and the pager would advance twice per interval.
     */
    private Boolean isScroll = false;

    private Context _context;

    public BannerView(Context context) {
        super(context);

        _context = context;
        View.inflate(context, R.layout.banner_layout, this);

        initView();
    }

    /**
     * Moves the pager forward one item per tick and wraps from the last banner to the first. With
     * three banners, item 2 goes to 0 and item 0 goes to 1. It reposts itself before it moves the
     * pager, so a thrown exception is printed and the cycle still continues. Only stopAutoScroll
     * ends it.
     */
    Runnable runnable = new Runnable() {
        public void run() {
            try {
                timeHandler.postDelayed(this, TIME);
                int location = pager.getCurrentItem();// 得到当前滑动View的位置
                int childCount = pager.getChildCount();// 得到pager的滑动View的数量
                if (location == bannerList.size() - 1) {
                    location = 0;// 如果当前View的位置等于滑动view的数量
                    // 减一，就把位置设置为0
                } else {
                    // 否则当前位置加一
                    location++;
                }
                pager.setCurrentItem(location);
            } catch (Exception e) {
                e.printStackTrace();
                System.out.println("exception...");
            }
        }
    };


    private void initView() {
        banner = (IndicatorView) findViewById(R.id.id_indicator);
        pager = (ShowAdPager) findViewById(R.id.banner_pager);

        initViewPagerScroll();

        bannerList = new ArrayList<View>();
        container = findViewById(R.id.container);

        record = (TextView) findViewById(R.id.record);
        recordBottom = findViewById(R.id.record_bottom);
        closeBtn = (ImageView) findViewById(R.id.close);
        closeBtn.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {

                recordBottom.setVisibility(GONE);
            }
        });


        // A drag removes the pending tick, and the later idle state posts a new one, so the full
        // interval restarts after every manual swipe. The idle state that follows an automatic
        // move does not double the timer, because isScroll is still true at that point.
        pager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
            }

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageScrollStateChanged(int state) {
                //当手指按在引导页手动滚动图片时，停止轮播图逻辑
                if (state == ViewPager.SCROLL_STATE_DRAGGING) {
                    stopAutoScroll();
                }

                //当手指抬起闲置页面时，继续走轮播图逻辑
                else if (state == ViewPager.SCROLL_STATE_IDLE) {
                    startAutoScroll();
                }
            }
        });
    }

    /**
     * Null input is ignored and the current banners stay. An empty list leaves the pager with no
     * pages. Auto-scroll is not started here, and startAutoScroll returns at once until this has
     * supplied at least one banner.
     */
    public void setDataList(ArrayList<BannerInfo> dataList) {
        if (dataList != null) {
            bannerList.clear();
            for (int i = 0; i < dataList.size(); i++) {
                final BannerInfo info = dataList.get(i);
                ImageView iv = new ImageView(_context);
                iv.setScaleType(ImageView.ScaleType.CENTER_CROP);
                iv.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
                bannerList.add(iv);

                ImageLoader.getInstance().displayImage(info.image, iv);
                iv.setOnClickListener(new OnClickListener() {

                    @Override
                    public void onClick(View v) {

                        HashMap<String, String> map = new HashMap<String, String>();
                        map.put("ID", info.id + "");
                        map.put("Title", info.title);

                        // type must be non-null. For type "1", addressd must be a decimal integer
                        // film id, because Integer.parseInt throws on anything else. Every other
                        // type passes addressd to WebViewActivity as a url.
                        if (info.type.equals("1")) {
                            MobclickAgent.onEvent(_context, "banner_click", map);
                            MovieInfo minfo = new MovieInfo();
                            minfo.id = Integer.parseInt(info.addressd);
                            ActivityManager.getInstance().openFilmDetailActivity(_context, minfo);
                        } else {
                            MobclickAgent.onEvent(_context, "banner_click", map);
                            Intent intent = new Intent(_context, WebViewActivity.class);
                            intent.putExtra("url", info.addressd);
                            intent.putExtra("title", info.title);
                            _context.startActivity(intent);
                        }
                    }
                });
            }

            bannerAdapter = new BannerAdapter(bannerList);
            pager.setAdapter(bannerAdapter);

            banner.setViewPager(pager);

            bannerAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Does nothing when there are no banners or when a tick is already pending. The first advance
     * comes TIME ms after this call.
     */
    public void startAutoScroll() {
        if (bannerList.size() == 0)
            return;
        if (!isScroll) {
            timeHandler.postDelayed(runnable, TIME);
            isScroll = true;
        }
    }

    /**
     * Removing callbacks when none is pending has no effect. Clearing isScroll lets the next
     * startAutoScroll post again.
     */
    public void stopAutoScroll() {
        timeHandler.removeCallbacks(runnable);
        isScroll = false;
    }

    public void setBannerViewVisible(int visible) {
        container.setVisibility(visible);
    }

    /**
     * Uses the first entry of the shared play history. When that history is empty, the bar is left
     * as it was; the close button hides it until a later call finds history. The click handler
     * casts the context to BaseActivity, so this view must be created with such an activity.
     */
    public void updatePlayHistory() {
        if (DataCenterManager.playHistory.size() > 0) {
            final BingewatchInfo info = DataCenterManager.playHistory.get(0);

            recordBottom.setVisibility(VISIBLE);
            record.setText("继续观看" + info.name + "第" + info.watchIndex + "集");

            record.setOnClickListener(new OnClickListener() {

                @Override
                public void onClick(View v) {

                    ((BaseActivity) _context).playVideo("", info.id, info.name, info.watchIndex,
                            info.watchTime, info.checkVersion);
                }
            });
        }
    }


    /**
     * Swaps ViewPager's private mScroller for a ViewPagerScroller by reflection. If the field is
     * missing or cannot be set, the exception is swallowed and the pager keeps its default
     * scroller.
     */
    private void initViewPagerScroll() {
        try {
            Field mScroller = ViewPager.class.getDeclaredField("mScroller");
            mScroller.setAccessible(true);
            ViewPagerScroller scroller = new ViewPagerScroller(pager.getContext());
            mScroller.set(pager, scroller);
        } catch (IllegalArgumentException e) {

        } catch (IllegalAccessException e) {

        } catch (NoSuchFieldException e) {

        }
    }
}
