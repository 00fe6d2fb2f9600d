/*
 * Hosts a two-page home screen: a recommendation view and a Korean film list view sit in a
 * ViewPager, with a pair of top buttons and underlines acting as tabs. Button taps move the pager,
 * and each page change goes through changeTabTo to swap which underline and view are shown.
 * initView builds both views before initEvent wires the listeners, because the listeners use those
 * fields. Background jobs and event handlers supply the data: each onEventMainThread method routes
 * its result to the matching view or shows the error message as a toast.
 */
package com.syrira.PPKoreanVideo.fragment;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.syrira.PPKoreanVideo.MyApplication;
import com.syrira.PPKoreanVideo.R;
import com.syrira.PPKoreanVideo.activity.BaseActivity;
import com.syrira.PPKoreanVideo.activity.SearchActivity;
import com.syrira.PPKoreanVideo.adapter.MyViewPagerAdapter;
import com.syrira.PPKoreanVideo.event.ChangeHomeTopTabEvent;
import com.syrira.PPKoreanVideo.event.PlayRecordEvent;
import com.syrira.PPKoreanVideo.event.RandomChangeVideoEvent;
import com.syrira.PPKoreanVideo.event.VideoIndexEvent;
import com.syrira.PPKoreanVideo.event.VideoListEvent;
import com.syrira.PPKoreanVideo.net.GetUserPlayHistoryJob;
import com.syrira.PPKoreanVideo.view.KoreanFilmView;
import com.syrira.PPKoreanVideo.view.RecommendView;

import java.util.ArrayList;

public class HomeFragment extends BaseFragment {

    private Context context;
    private View myLayout;
    private View recommendBtn;
    private View recommendLine;
    private View koreanBtn;
    private View koreanLine;
    private ViewPager viewPager;
    private ArrayList<View> viewList;
    private MyViewPagerAdapter myViewPagerAdapter;
    private RecommendView recommendView;
    private KoreanFilmView koreanFilmView;
    private View searchBtn;
    /**
     * Last page reported by onPageSelected; it stays -1 until the user first changes page.
     */
    private int viewPagerIndex = -1;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        myLayout = inflater.inflate(R.layout.home_fragment_layout, container, false);
        context = (BaseActivity) getActivity();
        initView();
        initEvent();
        return myLayout;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Queues a play-history fetch on every resume, so each return to this screen requests it
        // again; the job runs in the background and this method does not wait for it.
        MyApplication.getJobManager().addJobInBackground(new GetUserPlayHistoryJob(1));
    }


    @Override
    public void onPause() {
        super.onPause();
    }


    private void initView() {
        recommendBtn = myLayout.findViewById(R.id.recommend_btn);
        recommendLine = myLayout.findViewById(R.id.recommend_line);
        koreanBtn = myLayout.findViewById(R.id.korean_btn);
        koreanLine = myLayout.findViewById(R.id.korean_line);

        // The order of viewList fixes the page indices used elsewhere: 0 is the recommendation
        // view and 1 is the Korean film view.
        recommendView =new RecommendView(getActivity());
        koreanFilmView =new KoreanFilmView(getActivity(),1);
        koreanFilmView.initMagicIndicators();


        viewList=new ArrayList<>();
        viewList.add(recommendView);
        viewList.add(koreanFilmView);
        // Starts loading the Korean list at creation; page results are handed to this view by the
        // VideoListEvent handler.
        koreanFilmView.getVideoList();
        viewPager =(ViewPager) myLayout.findViewById(R.id.viewpager);
        myViewPagerAdapter=new MyViewPagerAdapter(viewList);
        viewPager.setAdapter(myViewPagerAdapter);
        // The page-change listener is only added later in initEvent, so this initial selection
        // never reaches changeTabTo and the starting underline state comes from the layout.
        viewPager.setCurrentItem(0);

        searchBtn=myLayout.findViewById(R.id.search_btn);
    }

    private void initEvent() {
        recommendBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                viewPager.setCurrentItem(0);
            }
        });

        koreanBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                viewPager.setCurrentItem(1);
            }
        });


        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                viewPagerIndex = position;
                changeTabTo(viewPagerIndex);
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });


        searchBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent=new Intent(context, SearchActivity.class);
                startActivity(intent);
            }
        });


    }


    /**
     * Only 0 counts as the recommendation tab; every other index shows the Korean tab, so index 1
     * makes koreanLine and koreanFilmView visible. INVISIBLE keeps each hidden view's space in the
     * layout.
     */
    private void changeTabTo(int index) {
        if (index == 0) {
            recommendLine.setVisibility(View.VISIBLE);
            koreanLine.setVisibility(View.INVISIBLE);
            recommendView.setVisibility(View.VISIBLE);
            koreanFilmView.setVisibility(View.INVISIBLE);
        } else {
            recommendLine.setVisibility(View.INVISIBLE);
            koreanLine.setVisibility(View.VISIBLE);
            recommendView.setVisibility(View.INVISIBLE);
            koreanFilmView.setVisibility(View.VISIBLE);
        }
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
        recommendView.onDestroy();
    }

    /**
     * On success the recommendation view reloads its list; on failure only the error is shown.
     */
    public void onEventMainThread(VideoIndexEvent event) {
        if (event.isSuccess) {
            recommendView.updataList();
        }else {
            showToast(event.errMsg);
        }
    }

    /**
     * Lets other code switch the top tab by posting an index; the pager change then reaches
     * changeTabTo through onPageSelected.
     */
    public void onEventMainThread(ChangeHomeTopTabEvent event) {
        this.viewPager.setCurrentItem(event.index);
    }


    /**
     * The Korean view gets the page number and the outcome in both branches, so it is called
     * whether or not the load succeeded; a failure also shows the message.
     */
    public void onEventMainThread(VideoListEvent event) {
        if (event.isSuccess) {
            koreanFilmView.updataList(event.page,event.isSuccess);
        }else {
            showToast(event.errMsg);
            koreanFilmView.updataList(event.page,event.isSuccess);
        }
    }


    public void onEventMainThread(PlayRecordEvent event) {
        if (event.isSuccess) {
            recommendView.updateBanner();
        }else {
            showToast(event.errMsg);
        }
    }


    /**
     * Replaces one category block in the recommendation view with the type, name and list carried
     * by the event.
     */
    public void onEventMainThread(RandomChangeVideoEvent event) {
        if (event.isSuccess) {
            recommendView.updateType(event.videoType,event.typeName,event.list);

        }else {
            showToast(event.errMsg);
        }
    }


}
