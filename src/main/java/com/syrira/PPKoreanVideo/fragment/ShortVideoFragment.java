/*
 * Builds a tabbed strip of short-video categories whose contents depend on a server response.
 * onCreateView only binds views and queues the category job. The tabs, pager and child fragments
 * are created in initView once the GetShortTypeEvent handler has filled typeList and titleList.
 * Each category gets its own ShortVideoSubFragment, and curFragment tracks the visible one so its
 * player can be stopped when the page changes or this fragment is hidden.
 */
package com.syrira.PPKoreanVideo.fragment;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.design.widget.TabLayout;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.syrira.PPKoreanVideo.MyApplication;
import com.syrira.PPKoreanVideo.R;
import com.syrira.PPKoreanVideo.activity.BaseActivity;
import com.syrira.PPKoreanVideo.adapter.ShortVideoFragmentAdapter;
import com.syrira.PPKoreanVideo.event.GetShortTypeEvent;
import com.syrira.PPKoreanVideo.model.ShortVideoTypeInfo;
import com.syrira.PPKoreanVideo.net.GetShortVideoTypeJob;

import java.util.ArrayList;

public class ShortVideoFragment extends BaseFragment {

    private Context context;
    private View myLayout;
    @BindView(R.id.tablayout)
    TabLayout tablayout;
    @BindView(R.id.view_pager)
    ViewPager viewPager;
    private ShortVideoFragmentAdapter adapter;
    /**
     * Sub-fragment of the selected page; it is null until initView runs, so the hide and page
     * handlers do nothing before then.
     */
    private ShortVideoSubFragment curFragment;
    private ArrayList<ShortVideoSubFragment> fragments;
    /**
     * titleList and typeList are parallel lists: entry i of each describes the same category and
     * pager page i.
     */
    private ArrayList<String> titleList = new ArrayList<>();
    private ArrayList<ShortVideoTypeInfo> typeList = new ArrayList<>();

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        myLayout = inflater.inflate(R.layout.short_video_fragment_layout, container, false);
        context = (BaseActivity) getActivity();
        ButterKnife.bind(this, myLayout);
        MyApplication.getJobManager().addJobInBackground(new GetShortVideoTypeJob());
        return myLayout;
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if (hidden) {
            // Hiding this fragment stops playback in the visible category only; the other pages
            // are left as they are.
            if (curFragment != null) curFragment.stopLastPlayer();
        }
    }

    /**
     * Must run after both lists are filled, and needs at least one category because it reads
     * fragments.get(0).
     */
    private void initView() {
        fragments = new ArrayList<>();
        // More than five categories switch the tabs to scrollable mode, so six titles scroll while
        // five share the width evenly.
        if (titleList.size() > 5) {
            tablayout.setTabMode(TabLayout.MODE_SCROLLABLE);
        } else {
            tablayout.setTabMode(TabLayout.MODE_FIXED);
        }
        for (int i = 0; i < titleList.size(); i++) {
            String tname = titleList.get(i);
            final TabLayout.Tab tab = tablayout.newTab();
            tab.setText(tname);
            tablayout.setTabTextColors(ContextCompat.getColor(context, R.color.text_black), ContextCompat.getColor(context, R.color.bg_pink));
            tablayout.setSelectedTabIndicatorColor(ContextCompat.getColor(context, R.color.bg_pink));
            tablayout.addTab(tab);
            ShortVideoSubFragment fragment = new ShortVideoSubFragment();
            Bundle bundle = new Bundle();
            // Each page learns its category through the "type" argument, which
            // ShortVideoSubFragment reads to request and filter its list.
            bundle.putInt("type", typeList.get(i).videoAttr);
            fragment.setArguments(bundle);
            fragments.add(fragment);
        }

        adapter = new ShortVideoFragmentAdapter(getChildFragmentManager(), fragments, titleList, context);

        viewPager.setAdapter(adapter);
        // Links the tabs to the pager so that tab taps and swipes move the same pager.
        tablayout.setupWithViewPager(viewPager);
        viewPager.setCurrentItem(0);
        curFragment = fragments.get(0);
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
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // Stops the player on the page being left before curFragment moves to the newly
                // selected page.
                if (curFragment != null) {
                    curFragment.stopLastPlayer();
                    curFragment = fragments.get(position);
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
    }

    public void onEventMainThread(GetShortTypeEvent event) {
        if (event.isSuccess) {
            // Each JSON object becomes one ShortVideoTypeInfo, and its typeName is added to
            // titleList at the same index.
            for (int i = 0; i < event.resultData.length(); i++) {
                ShortVideoTypeInfo typeInfo = new ShortVideoTypeInfo(event.resultData.optJSONObject(i));
                typeList.add(typeInfo);
                titleList.add(typeInfo.typeName);
            }
            initView();
        } else {
            showToast(event.errMsg);
        }
    }
}
