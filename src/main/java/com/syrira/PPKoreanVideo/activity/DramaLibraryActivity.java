/*
 * Shows three tab views (drama, movie, variety) in a ViewPager with a MagicIndicator title bar
 * above it. Each tab loads its list when its page is selected, and list results arriving as
 * VideoListEvent go to whichever tab is current. curTab links page selection to event delivery:
 * onCreate seeds it from the "index" extra, onPageSelected updates it, and the event handler reads
 * it. Title taps and swipes both end in the ViewPager, and ViewPagerHelper keeps the indicator in
 * step with it.
 */
package com.syrira.PPKoreanVideo.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.syrira.PPKoreanVideo.R;
import com.syrira.PPKoreanVideo.adapter.DramaTitleAdapter;
import com.syrira.PPKoreanVideo.event.VideoListEvent;
import com.syrira.PPKoreanVideo.view.DramaTabView;
import com.syrira.PPKoreanVideo.view.MovieTabView;
import com.syrira.PPKoreanVideo.view.VarietyTabView;
import com.syrira.PPKoreanVideo.view.KoreanFilmView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import net.lucode.hackware.magicindicator.MagicIndicator;
import net.lucode.hackware.magicindicator.ViewPagerHelper;
import net.lucode.hackware.magicindicator.buildins.UIUtil;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.CommonNavigator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.CommonNavigatorAdapter;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerIndicator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerTitleView;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.indicators.LinePagerIndicator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.titles.ColorTransitionPagerTitleView;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.titles.SimplePagerTitleView;

public class DramaLibraryActivity extends BaseActivity {

    @BindView(R.id.back_btn)
    RelativeLayout backBtn;
    @BindView(R.id.search_btn)
    ImageView searchBtn;

    private ViewPager mViewPager;
    private DramaTitleAdapter dramaTitleAdapter;

    /**
     * Order matches page positions (0 drama, 1 movie, 2 variety). The adapter, curTab and the
     * title list all index into it.
     */
    private ArrayList<KoreanFilmView> views;

    /**
     * Position of the visible page. The event handler uses it to pick the view that receives
     * incoming list results.
     */
    private int curTab;

    private static final String[] CHANNELS = new String[]{"电视剧", "电影", "综艺"};
    /**
     * Fixed-size list backed by CHANNELS. Its order must match views so that title i selects page
     * i.
     */
    private List<String> mDataList = Arrays.asList(CHANNELS);

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.drama_library_activity_layout);
        ButterKnife.bind(this);
        initView();

        // setCurrentItem fires onPageSelected only when the item differs from the current one. For
        // index 1 or 2 the listener added in initView therefore loads the list. For the default 0
        // no callback fires, so the explicit getVideoList below covers that case.
        curTab = getIntent().getIntExtra("index", 0);
        mViewPager.setCurrentItem(curTab);
        if (curTab == 0) {
            views.get(curTab).getVideoList();
        }
    }

    private void initView() {
        mViewPager = (ViewPager) findViewById(R.id.view_pager);
        views = new ArrayList<>();
        DramaTabView filmView1 = new DramaTabView(this, 1);
        MovieTabView filmView2 = new MovieTabView(this, 2);
        VarietyTabView filmView3 = new VarietyTabView(this, 3);

        views.add(filmView1);
        views.add(filmView2);
        views.add(filmView3);

        dramaTitleAdapter = new DramaTitleAdapter(views);
        mViewPager.setAdapter(dramaTitleAdapter);
        initMagicIndicator();
        mViewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                curTab = position;
                // Each selection calls getVideoList, including a return to a tab that was already
                // loaded.
                views.get(position).getVideoList();
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
    }

    private void initMagicIndicator() {
        MagicIndicator magicIndicator = (MagicIndicator) findViewById(R.id.title_indicator);
        CommonNavigator commonNavigator = new CommonNavigator(this);
        commonNavigator.setAdapter(new CommonNavigatorAdapter() {
            @Override
            public int getCount() {
                // A null data list yields zero titles rather than an exception.
                return mDataList == null ? 0 : mDataList.size();
            }

            @Override
            public IPagerTitleView getTitleView(Context context, final int index) {
                // ColorTransitionPagerTitleView blends between the normal and selected colors
                // while the pager scrolls.
                SimplePagerTitleView simplePagerTitleView = new ColorTransitionPagerTitleView(context);
                simplePagerTitleView.setText(mDataList.get(index));
                simplePagerTitleView.setTextSize(18);
                simplePagerTitleView.setNormalColor(Color.parseColor("#ff000000"));
                simplePagerTitleView.setSelectedColor(ContextCompat.getColor(getBaseContext(), R.color.bg_pink));
                simplePagerTitleView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // A tap only moves the pager. The resulting onPageSelected updates curTab
                        // and loads the list.
                        mViewPager.setCurrentItem(index);
                    }
                });
                return simplePagerTitleView;
            }

            @Override
            public IPagerIndicator getIndicator(Context context) {
                LinePagerIndicator indicator = new LinePagerIndicator(context);
                indicator.setColors(ContextCompat.getColor(getBaseContext(), R.color.bg_pink));
                return indicator;
            }
        });
        magicIndicator.setNavigator(commonNavigator);
        LinearLayout titleContainer = commonNavigator.getTitleContainer(); // must after setNavigator
        // Dividers go only between titles, not at the ends, and are inset 15dp at top and bottom.
        titleContainer.setShowDividers(LinearLayout.SHOW_DIVIDER_MIDDLE);
        titleContainer.setDividerPadding(UIUtil.dip2px(this, 15));
        titleContainer.setDividerDrawable(getResources().getDrawable(R.drawable.simple_splitter));
        // Forwards the pager's scroll and selection callbacks to the indicator so the line and
        // title colors follow swipes.
        ViewPagerHelper.bind(magicIndicator, mViewPager);
    }

    @OnClick({R.id.back_btn, R.id.search_btn})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.back_btn:
                finish();
                break;
            case R.id.search_btn:
                startActivity(new Intent(this, SearchActivity.class));
                break;
        }
    }

    /**
     * Results go to the tab at curTab when the event arrives, so switching tabs while a request is
     * pending changes which view receives it. On failure the message is shown first. Both branches
     * pass the page and the success flag to updataList.
     */
    public void onEventMainThread(VideoListEvent event) {
        if (event.isSuccess) {
            views.get(curTab).updataList(event.page, event.isSuccess);
        } else {
            showToast(event.errMsg);
            views.get(curTab).updataList(event.page, event.isSuccess);
        }
    }
}
