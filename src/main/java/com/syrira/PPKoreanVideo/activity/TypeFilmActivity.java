/*
 * Shows a three-column grid of movies for the category given in the intent as "type" and
 * "typeName". Pages are requested with VideoTypeListJob from resume, pull to refresh, load more
 * and a reload button. Results come back as VideoTypeListEvent on the main thread. The grid is
 * rebuilt from the shared DataCenterManager.todayvideolist rather than from the event.
 */
package com.syrira.PPKoreanVideo.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.view.View;
import android.widget.TextView;

import com.jcodecraeer.xrecyclerview.XRecyclerView;
import com.syrira.PPKoreanVideo.MyApplication;
import com.syrira.PPKoreanVideo.R;
import com.syrira.PPKoreanVideo.adapter.MovieAdapter;
import com.syrira.PPKoreanVideo.event.VideoTypeListEvent;
import com.syrira.PPKoreanVideo.model.DataCenterManager;
import com.syrira.PPKoreanVideo.model.MovieInfo;
import com.syrira.PPKoreanVideo.net.VideoTypeListJob;

import java.util.ArrayList;

public class TypeFilmActivity extends BaseActivity {
    private XRecyclerView xRecyclerView;
    private MovieAdapter mAdapter;
    private ArrayList<MovieInfo> dList;
    private View backBtn;
    /**
     * Current page. It is reset to 1 on resume, refresh and reload, and raised only when a later
     * page's result arrives.
     */
    private int page = 1;
    private int type;
    private String typeName;
    private int refreshTime = 0;
    private int times = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.today_film_layout);
        Intent intent = getIntent();
        type = intent.getIntExtra("type", 0);
        typeName = intent.getStringExtra("typeName");
        initView();
        initEvent();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Every resume reloads from page 1, so returning to this screen reloads the list.
        page = 1;
        MyApplication.getJobManager().addJobInBackground(new VideoTypeListJob(page, type));
    }

    private void initView() {
        backBtn = findViewById(R.id.back_btn);
        ((TextView) findViewById(R.id.title)).setText(typeName);
        xRecyclerView = (XRecyclerView) findViewById(R.id.rcc_view);
        // Three items per row.
        GridLayoutManager layoutManager = new GridLayoutManager(this, 3);
        xRecyclerView.setLayoutManager(layoutManager);
        xRecyclerView.setRefreshProgressStyle(22);
        xRecyclerView.setLoadingMoreProgressStyle(7);
        dList = new ArrayList<>();
        mAdapter = new MovieAdapter(TypeFilmActivity.this, dList);
        xRecyclerView.setAdapter(mAdapter);
    }

    private void initEvent() {
        backBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        xRecyclerView.setLoadingListener(new XRecyclerView.LoadingListener() {
            @Override
            public void onRefresh() {
                refreshTime++;
                page = 1;
                MyApplication.getJobManager().addJobInBackground(new VideoTypeListJob(page, type));
            }

            @Override
            public void onLoadMore() {
                // page advances only when the result for nextpage comes back successfully.
                int nextpage = page + 1;
                MyApplication.getJobManager().addJobInBackground(new VideoTypeListJob(nextpage, type));
            }
        });
        // The reload button requests page 1 again, the same as a pull to refresh.
        findViewById(R.id.reload).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                page = 1;
                MyApplication.getJobManager().addJobInBackground(new VideoTypeListJob(page, type));
            }
        });
    }

    /**
     * Both branches rebuild dList from DataCenterManager.todayvideolist, so after any success the
     * grid matches that shared list. The branches differ only in updating page.
     */
    public void onEventMainThread(VideoTypeListEvent event) {
        if (event.isSuccess) {
            if (event.page == 1) {
                dList.clear();
                dList.addAll(DataCenterManager.todayvideolist);
                mAdapter.notifyDataSetChanged();
            } else {
                page = event.page;
                dList.clear();
                for (int i = 0; i < DataCenterManager.todayvideolist.size(); i++) {
                    MovieInfo info = DataCenterManager.todayvideolist.get(i);
                    dList.add(info);
                }
                mAdapter.notifyDataSetChanged();
            }
        } else {
            showToast(event.errMsg);
        }
        // The indicators are stopped on success and failure alike, so the list does not stay in a
        // loading state.
        xRecyclerView.refreshComplete();
        xRecyclerView.loadMoreComplete();
    }
}
