/*
 * Shows a filterable, paged grid of videos for one video type. Requests go out as VideoListJob
 * instances queued in the background on the application's job manager. Each request carries
 * videoType, a page number and the five cur* filter fields, so the filter rows, the reload button,
 * refresh and load-more all share that state. Results are applied through updataList, which reads
 * DataCenterManager.koreanvideolist and either replaces or appends depending on the page. A tab
 * tap writes one filter through setChooseValue and restarts at page 1, while the choose button and
 * an offset listener together keep isExpand in step with the app bar.
 */
package com.syrira.PPKoreanVideo.view;

import android.content.Context;
import android.graphics.Color;
import android.support.design.widget.AppBarLayout;
import android.support.design.widget.CoordinatorLayout;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.GridLayoutManager;
import android.view.View;
import android.widget.LinearLayout;

import com.jcodecraeer.xrecyclerview.XRecyclerView;
import com.syrira.PPKoreanVideo.MyApplication;
import com.syrira.PPKoreanVideo.R;
import com.syrira.PPKoreanVideo.adapter.MovieAdapter;
import com.syrira.PPKoreanVideo.model.DataCenterManager;
import com.syrira.PPKoreanVideo.model.MovieInfo;
import com.syrira.PPKoreanVideo.net.VideoListJob;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import net.lucode.hackware.magicindicator.FragmentContainerHelper;
import net.lucode.hackware.magicindicator.MagicIndicator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.CommonNavigator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.CommonNavigatorAdapter;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerIndicator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerTitleView;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.indicators.WrapPagerIndicator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.titles.SimplePagerTitleView;

public class KoreanFilmView extends LinearLayout {

    private XRecyclerView xRecyclerView;
    private ArrayList<MovieInfo> dataList;
    private MovieAdapter adapter;
    private int refreshTime = 0;
    /**
     * Last page confirmed by updataList. It is reset to 1 whenever a request restarts from the
     * first page, and onLoadMore asks for the page after it.
     */
    private int times = 1;
    private Context context;
    protected int videoType;
    /**
     * Each row's label array pairs index by index with the _value array beside it, which holds the
     * code sent for that label, so both must keep the same length and order.
     */
    protected String[] CHANNELS_1 = { "全部", "最热", "最新", "好评" };
    protected Integer[] CHANNELS_1_value = { 0, 1, 2, 3 };
    protected List<String> mDataList_1 = Arrays.asList(CHANNELS_1);
    protected String[] CHANNELS_2 = { "全部", "2017", "2016", "2015", "2014-2011", "2010-2000" };
    protected Integer[] CHANNELS_2_value = { 0, 1, 2, 3, 4, 5 };
    protected List<String> mDataList_2 = Arrays.asList(CHANNELS_2);
    protected String[] CHANNELS_3 = { "全部", "更新中", "已完结" };
    protected Integer[] CHANNELS_3_value = { 0, 1, 2 };
    protected List<String> mDataList_3 = Arrays.asList(CHANNELS_3);
    protected String[] CHANNELS_4 = { "全部", "2017", "2016", "2015", "2014-2011", "2010-2000" };
    protected Integer[] CHANNELS_4_value = { 0, 1, 2, 3, 4, 5 };
    protected List<String> mDataList_4 = Arrays.asList(CHANNELS_4);
    protected String[] CHANNELS_5 = { "全部", "更新中", "已完结" };
    protected Integer[] CHANNELS_5_value = { 0, 1, 2 };
    protected List<String> mDataList_5 = Arrays.asList(CHANNELS_5);
    /**
     * View ids of the five indicator rows; row number value maps to index value - 1, so value must
     * be 1 to 5.
     */
    protected Integer[] magicIndicatorIndex = { R.id.magic_indicator1, R.id.magic_indicator2, R.id.magic_indicator3,
            R.id.magic_indicator4, R.id.magic_indicator5 };
    /**
     * All start at 0 in initView; curType, curYear and curStatus are then set by setChooseValue
     * for rows 1, 2 and 3.
     */
    protected int curType;
    protected int curYear;
    protected int curArea;
    protected int curAtrr;
    protected int curStatus;
    private CoordinatorLayout coordinatorLayout;
    private AppBarLayout appBarLayout;
    /**
     * True when the app bar is taken as fully expanded; flipped by the choose button and corrected
     * by the offset listener.
     */
    private boolean isExpand;

    /**
     * The layout is inflated before initView because initView and initEvent look up child views by
     * id; no request is sent and no tab row is built here.
     */
    public KoreanFilmView(Context context, int videoType) {
        super(context);
        this.videoType = videoType;
        this.context = context;
        View.inflate(context, R.layout.korean_fragment_layout, this);
        initView();
        initEvent();
    }

    /**
     * Resets times to 1 and queues a first-page request with the current filters, so a later
     * updataList call with page 1 replaces the whole grid.
     */
    public void getVideoList() {
        this.times = 1;
        MyApplication.getJobManager().addJobInBackground(new VideoListJob(this.videoType, this.times, this.curType,
                this.curStatus, this.curYear, this.curArea, this.curAtrr));
    }

    /**
     * Page 1 replaces dataList with the shared list; any other page appends it and records page in
     * times, so the next load-more asks for page + 1. E.g. times 1, load-more asks for 2, a
     * successful page 2 appends and sets times to 2. On failure times is left as it was, so the
     * next load-more asks for the same page again, and both indicators are ended.
     */
    public void updataList(int page, boolean succ) {
        if (succ) {
            if (page == 1) {
                dataList.clear();
                dataList.addAll(DataCenterManager.koreanvideolist);
                adapter.notifyDataSetChanged();
                xRecyclerView.refreshComplete();
            } else {
                times = page;
                xRecyclerView.loadMoreComplete();
                for (int i = 0; i < DataCenterManager.koreanvideolist.size(); i++) {
                    MovieInfo info = DataCenterManager.koreanvideolist.get(i);
                    dataList.add(info);
                }
                adapter.notifyDataSetChanged();
                xRecyclerView.refreshComplete();
            }
        } else {
            xRecyclerView.refreshComplete();
            xRecyclerView.loadMoreComplete();
        }
    }

    /**
     * The adapter holds dataList itself, so later changes to dataList only need
     * notifyDataSetChanged. The grid has three columns, and pull-to-refresh is switched off while
     * load-more stays on.
     */
    private void initView() {
        dataList = new ArrayList<MovieInfo>();
        xRecyclerView = (XRecyclerView) findViewById(R.id.rcc_view);
        GridLayoutManager layoutManager = new GridLayoutManager(context, 3);
        xRecyclerView.setLayoutManager(layoutManager);
        xRecyclerView.setRefreshProgressStyle(22);
        xRecyclerView.setLoadingMoreProgressStyle(7);
        xRecyclerView.setArrowImageView(R.drawable.iconfont_downgrey);
        xRecyclerView.setPullRefreshEnabled(false);
        adapter = new MovieAdapter(context, dataList);
        xRecyclerView.setAdapter(adapter);
        adapter.notifyDataSetChanged();
        coordinatorLayout = (CoordinatorLayout) findViewById(R.id.coordinatorLayout);
        appBarLayout = (AppBarLayout) findViewById(R.id.appBarLayout);
        // isExpand starts true to match the bar, which is expanded here so the filter rows show.
        isExpand = true;
        appBarLayout.setExpanded(isExpand);
        // Code 0 is the first entry of each value array, matching tab 0 that initMagicIndicator
        // highlights.
        this.curStatus = 0;
        this.curType = 0;
        this.curYear = 0;
        this.curArea = 0;
        this.curAtrr = 0;
    }

    /**
     * Shows filter rows 1 to 3, the ones getList and setChooseValue serve here; a tab row appears
     * only once initMagicIndicator is called for its group.
     */
    public void initMagicIndicators() {
        initMagicIndicator(1);
        initMagicIndicator(2);
        initMagicIndicator(3);
    }

    /**
     * Builds tab row value (1 to 5) from getList(value), with one title per label. Each row gets
     * its own FragmentContainerHelper so the highlight moves within that row only. Tab 0 is
     * highlighted without sending a request, since it already matches the initial filter of 0.
     */
    protected void initMagicIndicator(final int value) {
        final FragmentContainerHelper mFragmentContainerHelper = new FragmentContainerHelper();
        final MagicIndicator magicIndicator = (MagicIndicator) findViewById(magicIndicatorIndex[value - 1]);
        magicIndicator.setVisibility(View.VISIBLE);
        CommonNavigator commonNavigator = new CommonNavigator(context);
        commonNavigator.setAdapter(new CommonNavigatorAdapter() {

            @Override
            public int getCount() {
                return getList(value).size();
            }

            @Override
            public IPagerTitleView getTitleView(Context context, final int index) {
                SimplePagerTitleView simplePagerTitleView = new SimplePagerTitleView(context);
                simplePagerTitleView.setText(getList(value).get(index));
                simplePagerTitleView.setNormalColor(Color.parseColor("#333333"));
                simplePagerTitleView.setSelectedColor(ContextCompat.getColor(context, R.color.bg_pink));
                simplePagerTitleView.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The filter is stored before the request is built so the job carries the
                        // new value, and times goes back to 1 because a new filter starts a new
                        // listing that page 1 will replace.
                        mFragmentContainerHelper.handlePageSelected(index);
                        setChooseValue(value, index);
                        times = 1;
                        MyApplication.getJobManager().addJobInBackground(new VideoListJob(videoType, times, curType,
                                curStatus, curYear, curArea, curAtrr));
                    }
                });
                return simplePagerTitleView;
            }

            @Override
            public IPagerIndicator getIndicator(Context context) {
                WrapPagerIndicator indicator = new WrapPagerIndicator(context);
                indicator.setFillColor(Color.parseColor("#ebe4e3"));
                return indicator;
            }
        });
        magicIndicator.setNavigator(commonNavigator);
        mFragmentContainerHelper.attachMagicIndicator(magicIndicator);
        mFragmentContainerHelper.handlePageSelected(0, true);
    }

    /**
     * Maps a row number to its label list for rows 1 to 3; rows 4 and 5, and any other number,
     * give null.
     */
    protected List<String> getList(int value) {
        List<String> result = null;
        switch (value) {
            case 1:
                result = mDataList_1;
                break;
            case 2:
                result = mDataList_2;
                break;
            case 3:
                result = mDataList_3;
                break;
            case 4:
                break;
            case 5:
                break;
        }
        return result;
    }

    /**
     * Row 1 sets curType, row 2 curYear and row 3 curStatus; rows 4 and 5 change nothing. E.g. the
     * third tab of row 2 (index 2) sets curYear to CHANNELS_2_value[2], which is 2. index must lie
     * within the row's value array.
     */
    protected void setChooseValue(int value, int index) {
        switch (value) {
            case 1:
                this.curType = CHANNELS_1_value[index];
                break;
            case 2:
                this.curYear = CHANNELS_2_value[index];
                break;
            case 3:
                this.curStatus = CHANNELS_3_value[index];
                break;
            case 4:
                break;
            case 5:
                break;
        }
    }

    private void initEvent() {
        xRecyclerView.setLoadingListener(new XRecyclerView.LoadingListener() {
            @Override
            public void onRefresh() {
                refreshTime++;
                // Refresh restarts at page 1 with the current filters.
                times = 1;
                MyApplication.getJobManager().addJobInBackground(new VideoListJob(videoType, times, curType,
                        curStatus, curYear, curArea, curAtrr));
            }

            @Override
            public void onLoadMore() {
                // times is not raised here, only in updataList, so two load-mores before a reply
                // both ask for the same page.
                int nextpage = times + 1;
                MyApplication.getJobManager().addJobInBackground(new VideoListJob(videoType, nextpage, curType,
                        curStatus, curYear, curArea, curAtrr));
            }
        });

        findViewById(R.id.reload).setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                // Reload repeats the first-page request with whatever filters are current.
                times = 1;
                MyApplication.getJobManager().addJobInBackground(new VideoListJob(videoType, times, curType,
                        curStatus, curYear, curArea, curAtrr));
            }
        });

        findViewById(R.id.choose_btn).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                // Flips the stored state rather than reading the bar, relying on the offset
                // listener below to keep isExpand right after the user drags the bar.
                isExpand = !isExpand;
                appBarLayout.setExpanded(isExpand);
            }
        });
        appBarLayout.addOnOffsetChangedListener(new AppBarLayout.OnOffsetChangedListener() {
            @Override
            public void onOffsetChanged(AppBarLayout appBarLayout, int verticalOffset) {
                // Only offset 0 counts as expanded; a partly collapsed bar sets isExpand false, so
                // the next button press expands it fully.
                if (verticalOffset == 0) {
                    isExpand = true;
                } else {
                    isExpand = false;
                }
            }
        });
    }
}
