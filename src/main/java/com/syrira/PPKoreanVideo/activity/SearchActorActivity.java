/*
 * Lists the videos found for a title passed in the "title" intent extra, which also becomes the
 * screen title. One search job is queued in onCreate. The matching GetSearchVideoEvent copies
 * DataCenterManager.searchResultList into the adapter's list, replacing earlier results, and a
 * failed search only shows a toast.
 */
package com.syrira.PPKoreanVideo.activity;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.view.View;
import android.widget.TextView;

import com.jcodecraeer.xrecyclerview.XRecyclerView;
import com.syrira.PPKoreanVideo.MyApplication;
import com.syrira.PPKoreanVideo.R;
import com.syrira.PPKoreanVideo.adapter.SearchResultAdapter;
import com.syrira.PPKoreanVideo.event.GetSearchVideoEvent;
import com.syrira.PPKoreanVideo.model.DataCenterManager;
import com.syrira.PPKoreanVideo.model.MovieInfo;
import com.syrira.PPKoreanVideo.net.GetSearchVideoListJob;

import java.util.ArrayList;

public class SearchActorActivity extends BaseActivity{

    private XRecyclerView mListView;

    private ArrayList<MovieInfo> resultList;
    private SearchResultAdapter resultAdapter;
    private String titleName;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Read before initView, which writes it into the title view; a missing extra leaves it
        // null.
        titleName = getIntent().getStringExtra("title");
        setContentView(R.layout.search_result_layout);
        initView();
        MyApplication.getJobManager().addJobInBackground(new GetSearchVideoListJob(titleName));
    }

    private void initView() {

        ((TextView)findViewById(R.id.titleName)).setText(titleName);

        mListView = (XRecyclerView) findViewById(R.id.rcc_view);
        resultList = new ArrayList<MovieInfo>();
        resultAdapter = new SearchResultAdapter(this, resultList);
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        mListView.setLayoutManager(layoutManager);
        mListView.setPullRefreshEnabled(false);
        mListView.setLoadingMoreEnabled(true);
        mListView.setAdapter(resultAdapter);

        findViewById(R.id.back_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
    }

    /**
     * Replaces the list contents in place so the adapter built in initView keeps its reference to
     * the same list.
     */
    public void onEventMainThread(GetSearchVideoEvent event) {
        if (event.isSuccess) {
            resultList.clear();
            resultList.addAll(DataCenterManager.searchResultList);
            resultAdapter.notifyDataSetChanged();
        } else {
            showToast(event.errMsg);
        }
    }

}
