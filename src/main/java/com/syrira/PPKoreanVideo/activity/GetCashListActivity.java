/*
 * Shows withdrawal records as a paged XRecyclerView list. Page 1 is requested on open and on
 * pull-to-refresh, and load-more asks for curPage + 1. Results return as WithdrawListEvent: page 1
 * replaces the list and later pages are appended. curPage advances only when a later page arrives
 * with items, so a failed or empty load-more asks for the same page next time.
 */
package com.syrira.PPKoreanVideo.activity;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.view.View;
import android.widget.RelativeLayout;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.jcodecraeer.xrecyclerview.XRecyclerView;
import com.syrira.PPKoreanVideo.MyApplication;
import com.syrira.PPKoreanVideo.R;
import com.syrira.PPKoreanVideo.adapter.GetCashListAdapter;
import com.syrira.PPKoreanVideo.event.WithdrawListEvent;
import com.syrira.PPKoreanVideo.model.CashInfo;
import com.syrira.PPKoreanVideo.net.WithdrawListJob;

import java.util.ArrayList;

public class GetCashListActivity extends BaseActivity {

    @BindView(R.id.back_btn)
    RelativeLayout backBtn;
    @BindView(R.id.rcc_view)
    XRecyclerView rccView;
    private GetCashListAdapter adapter;
    /**
     * Shared with the adapter, so it is changed in place and followed by notifyDataSetChanged
     * rather than replaced.
     */
    private ArrayList<CashInfo> cashInfos;

    /**
     * Highest page appended so far. It is 1 after opening or refreshing.
     */
    private int curPage;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.get_cash_list_layout);
        ButterKnife.bind(this);
        initView();
        initEvent();
    }

    private void initView() {
        curPage = 1;
        cashInfos = new ArrayList<CashInfo>();
        adapter = new GetCashListAdapter(this, cashInfos);
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        rccView.setLayoutManager(layoutManager);
        rccView.setAdapter(adapter);

        MyApplication.getJobManager().addJobInBackground(new WithdrawListJob(curPage));
    }


    private void initEvent() {
        rccView.setLoadingListener(new XRecyclerView.LoadingListener() {
            @Override
            public void onRefresh() {
                // Reset at once, before the result arrives.
                curPage = 1;
                MyApplication.getJobManager().addJobInBackground(new WithdrawListJob(curPage));
            }

            @Override
            public void onLoadMore() {
                // curPage is not changed here; the event handler advances it once the page has
                // items. Example: with curPage 2, load-more requests page 3, and curPage becomes 3
                // only if page 3 returns records.
                int nextpage = curPage + 1;
                MyApplication.getJobManager().addJobInBackground(new WithdrawListJob(nextpage));
            }
        });
    }

    @OnClick(R.id.back_btn)
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.back_btn:
                finish();
                break;
        }
    }

    public void onEventMainThread(WithdrawListEvent event) {
        if (event.isSuccess) {
            // A successful but empty page leaves the list and curPage unchanged and stops both
            // loading indicators.
            if (event.infos != null && event.infos.size() > 0) {
                // Page 1 comes from the first load or a refresh, so it replaces the list. curPage
                // is already 1 in both cases.
                if (event.pageIndex == 1) {
                    cashInfos.clear();
                    cashInfos.addAll(event.infos);
                    adapter.notifyDataSetChanged();
                    rccView.refreshComplete();
                } else {
                    for (CashInfo info : event.infos) {
                        cashInfos.add(info);
                    }
                    curPage++;
                    adapter.notifyDataSetChanged();
                    rccView.loadMoreComplete();
                }
            } else {
                rccView.refreshComplete();
                rccView.loadMoreComplete();
            }

        } else {
            // Both loading indicators are stopped without checking which request failed.
            showToast(event.errMsg);
            rccView.refreshComplete();
            rccView.loadMoreComplete();
        }
    }

}
