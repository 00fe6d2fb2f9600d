/*
 * Shows recent video updates as tabs, one per day entry, with each tab backed by a
 * TodayUpdateFragment in a ViewPager. onCreate only starts GetVideoUpdateListJob. The tabs and
 * pages are built in initView when a successful GetVideoUpdateListEvent arrives on the main
 * thread, and a failed one shows its error as a toast.
 */
package com.syrira.PPKoreanVideo.activity;

import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.syrira.PPKoreanVideo.MyApplication;
import com.syrira.PPKoreanVideo.R;
import com.syrira.PPKoreanVideo.adapter.TodayUpdateFragmentAdapter;
import com.syrira.PPKoreanVideo.event.GetVideoUpdateListEvent;
import com.syrira.PPKoreanVideo.fragment.TodayUpdateFragment;
import com.syrira.PPKoreanVideo.model.UpdateMovieAllInfo;
import com.syrira.PPKoreanVideo.net.GetVideoUpdateListJob;

import java.util.ArrayList;

public class TodayUpdateActivity extends BaseActivity {
    @BindView(R.id.back_btn)
    RelativeLayout backBtn;
    @BindView(R.id.cur_title)
    TextView curTitle;
    @BindView(R.id.tablayout)
    TabLayout tablayout;
    @BindView(R.id.view_pager)
    ViewPager viewPager;
    private TodayUpdateFragmentAdapter adapter;
    private ArrayList<TodayUpdateFragment> fragments;
    /**
     * Tab titles, handed to the adapter in the same order as fragments.
     */
    private ArrayList<String> titleList = new ArrayList<>();
    /**
     * Day entries from the last successful update event, each of which becomes one tab and one
     * page.
     */
    private ArrayList<UpdateMovieAllInfo> aryInfos = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.today_update_layout);
        ButterKnife.bind(this);
        // Nothing is built here, and the tabs and pages appear only when the update list event
        // succeeds.
        MyApplication.getJobManager().addJobInBackground(new GetVideoUpdateListJob());
    }

    /**
     * Builds one title and one TodayUpdateFragment per day entry. Each title is the weekday label
     * and the date on two lines, and each fragment receives that day's items under "listData".
     */
    private void initView() {
        fragments = new ArrayList<>();
        for (int i = 0; i < aryInfos.size(); i++) {
            UpdateMovieAllInfo info = aryInfos.get(i);
            String s = getWeekWord(info.week)+"\n"+info.date;
            titleList.add(s);
            TabLayout.Tab tab = tablayout.newTab();
            tab.setText(s);
            tablayout.setTabTextColors(ContextCompat.getColor(TodayUpdateActivity.this, R.color.text_black), ContextCompat.getColor(TodayUpdateActivity.this, R.color.bg_pink));
            tablayout.setSelectedTabIndicatorColor(ContextCompat.getColor(TodayUpdateActivity.this, R.color.bg_pink));
            tablayout.addTab(tab);
            TodayUpdateFragment fragment = new TodayUpdateFragment();
            Bundle bundle = new Bundle();
            bundle.putParcelableArrayList("listData", info.infos);
            fragment.setArguments(bundle);
            fragments.add(fragment);
        }
        adapter = new TodayUpdateFragmentAdapter(getSupportFragmentManager(), fragments, titleList, this);
        viewPager.setAdapter(adapter);
        tablayout.setupWithViewPager(viewPager);
        // Opens the page at index 7, which is the eighth day entry.
        viewPager.setCurrentItem(7);
        tablayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {

            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {

            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {

            }
        });
    }

    /**
     * Maps -1 to the label for today and 0 through 6 to Sunday through Saturday, and any other
     * value gives an empty label.
     */
    private String getWeekWord(int type){
        String msg="";
        switch (type){
            case -1:
                msg = "今天";
                break;
            case 0:
                msg = "周日";
                break;
            case 1:
                msg = "周一";
                break;
            case 2:
                msg = "周二";
                break;
            case 3:
                msg = "周三";
                break;
            case 4:
                msg = "周四";
                break;
            case 5:
                msg = "周五";
                break;
            case 6:
                msg = "周六";
                break;
        }
        return msg;
    }

    @OnClick({R.id.back_btn})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.back_btn:
                finish();
                break;
        }
    }


    public void onEventMainThread(GetVideoUpdateListEvent event) {
        if (event.isSuccess) {
            aryInfos.clear();
            // The event's list replaces the field before the tabs and pages are built from it.
            aryInfos = event.infos;
            initView();
        } else {
            showToast(event.errMsg);
        }
    }
}
