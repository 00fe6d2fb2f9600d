/*
 * Shows the user's paged play history in a pull-to-refresh list and lets the user select entries
 * and delete them. Page loads are queued as background jobs. Their result events copy
 * DataCenterManager.playHistory into the list the adapter renders. The selection lives in two
 * places that the handlers keep in step: each item's checked flag and deleteMap, keyed by the item
 * id as a string. The bottom delete bar shows only in edit mode, and both pressing delete and a
 * successful delete event leave edit mode.
 */
package com.syrira.PPKoreanVideo.activity;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.jcodecraeer.xrecyclerview.XRecyclerView;
import com.syrira.PPKoreanVideo.MyApplication;
import com.syrira.PPKoreanVideo.R;
import com.syrira.PPKoreanVideo.adapter.BingewatchingAdapter;
import com.syrira.PPKoreanVideo.event.BingewatchItemClickEvent;
import com.syrira.PPKoreanVideo.event.DeletePlayHistoryEvent;
import com.syrira.PPKoreanVideo.event.PlayRecordEvent;
import com.syrira.PPKoreanVideo.model.BingewatchInfo;
import com.syrira.PPKoreanVideo.model.DataCenterManager;
import com.syrira.PPKoreanVideo.net.DeletePlayHistoryJob;
import com.syrira.PPKoreanVideo.net.GetUserPlayHistoryJob;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;

public class PlayRecordActivity extends BaseActivity {

    @BindView(R.id.cur_title)
    TextView curTitle;
    @BindView(R.id.back_btn)
    RelativeLayout backBtn;
    @BindView(R.id.rcc_view)
    XRecyclerView rccView;
    @BindView(R.id.delete_btn)
    TextView deleteBtn;
    @BindView(R.id.choose_all)
    TextView chooseAll;
    @BindView(R.id.bottom_btn)
    LinearLayout bottomBtn;
    private BingewatchingAdapter adapter;
    /**
     * Backing list shared with the adapter, so it is changed in place and followed by
     * notifyDataSetChanged rather than replaced.
     */
    private ArrayList<BingewatchInfo> list;
    /**
     * Ids of the selected entries as strings; only the keys are read, and every value put here is
     * true.
     */
    private HashMap<String, Boolean> deleteMap;
    private boolean isEdit;
    /**
     * Last page that loaded; onLoadMore asks for page + 1 without changing it, and the counter
     * only advances when an appended page arrives, so a failed load retries the same page.
     */
    private int page;
    @BindView(R.id.edit)
    TextView edit;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.play_record_layout);
        ButterKnife.bind(this);
        deleteMap = new HashMap<>();
        list = new ArrayList<>();
        adapter = new BingewatchingAdapter(this, list);
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        rccView.setLayoutManager(layoutManager);
        rccView.setAdapter(adapter);
        rccView.setLoadingListener(new XRecyclerView.LoadingListener() {
            @Override
            public void onRefresh() {
                page = 1;
                MyApplication.getJobManager().addJobInBackground(new GetUserPlayHistoryJob(page));
            }

            @Override
            public void onLoadMore() {
                int nextpage = page + 1;
                MyApplication.getJobManager().addJobInBackground(new GetUserPlayHistoryJob(nextpage));
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reloads the first page on every resume, so the list is rebuilt whenever the user comes
        // back to this screen.
        page = 1;
        MyApplication.getJobManager().addJobInBackground(new GetUserPlayHistoryJob(page));
    }

    @OnClick({R.id.choose_all, R.id.edit, R.id.delete_btn, R.id.back_btn})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.choose_all:
                // Toggles between selecting every loaded entry and clearing the selection; both
                // branches clear deleteMap first so it ends up holding exactly the loaded ids or
                // nothing.
                isChooseAll = !isChooseAll;
                if (isChooseAll) {
                    deleteMap.clear();
                    chooseAll.setText("取消全选");
                    for (int i = 0; i < list.size(); i++) {
                        BingewatchInfo info = list.get(i);
                        info.checked = true;
                        deleteMap.put(String.valueOf(info.id), true);
                    }
                } else {
                    deleteMap.clear();
                    chooseAll.setText("全选");
                    for (int i = 0; i < list.size(); i++) {
                        BingewatchInfo info = list.get(i);
                        info.checked = false;

                    }
                }
                adapter.notifyDataSetChanged();
                break;
            case R.id.edit:
                changeEdit();
                break;
            case R.id.delete_btn:
                String vidStr = "";
                // Joins the selected ids into one comma-separated string, e.g. keys 3 and 7 give
                // "3,7," and the trailing comma is then cut to leave "3,7"; the order follows
                // HashMap iteration, not list order.
                Iterator iter = deleteMap.keySet().iterator();
                while (iter.hasNext()) {
                    String key = (String) iter.next();
                    vidStr += key + ",";
                }
                if (vidStr.length() > 0) {
                    vidStr = vidStr.substring(0, vidStr.length() - 1);
                }
                MyApplication.getJobManager().addJobInBackground(new DeletePlayHistoryJob(vidStr));
                // The selection is dropped right after queuing the job, before its result event
                // arrives.
                deleteMap.clear();
                if (isEdit) {
                    changeEdit();
                }
                break;
            case R.id.back_btn:
                finish();
                break;
        }
    }

    private boolean isChooseAll;

    private void changeEdit() {
        // Entering edit mode shows the bottom bar and resets the select-all toggle; leaving it
        // hides the bar, clears deleteMap and unchecks every item through setDeleteMode(false).
        isEdit = !isEdit;
        if (isEdit) {
            bottomBtn.setVisibility(View.VISIBLE);
            setDeleteMode(true);
            edit.setText("完成");
            isChooseAll = false;
            chooseAll.setText("全选");
        } else {
            bottomBtn.setVisibility(View.GONE);
            edit.setText("编辑");
            deleteMap.clear();
            setDeleteMode(false);
        }
    }

    public void setDeleteMode(boolean delete) {
        // Items are unchecked only when leaving delete mode; entering it keeps any checked flags
        // already set.
        adapter.isDelete = delete;
        if (!delete) {
            for (int i = 0; i < list.size(); i++) {
                list.get(i).checked = false;
            }
        }
        adapter.notifyDataSetChanged();
    }

    public void onEventMainThread(PlayRecordEvent event) {
        if (event.isSuccess) {
            // Page 1 replaces the whole list (refresh or resume); any other page is appended and
            // advances page, e.g. page 2 arriving while page is 1 appends its items and sets page
            // to 2.
            if (event.pageIndex == 1) {
                list.clear();
                list.addAll(DataCenterManager.playHistory);
                adapter.notifyDataSetChanged();
                rccView.refreshComplete();
            } else {
                for (BingewatchInfo info : DataCenterManager.playHistory) {
                    list.add(info);
                }
                page++;
                adapter.notifyDataSetChanged();
                rccView.loadMoreComplete();
            }
        } else {
            // On failure both the refresh and the load-more indicators are stopped, since this
            // branch does not check which kind of load failed.
            showToast(event.errMsg);
            rccView.refreshComplete();
            rccView.loadMoreComplete();
        }
    }

    /**
     * Keeps deleteMap and the delete button in step with one row's checkbox: e.g. two ids selected
     * give the label 删除(2) and an enabled button, while an empty selection disables it and resets
     * the select-all toggle.
     */
    public void onEventMainThread(BingewatchItemClickEvent event) {
        int vid = event.vid;
        boolean check = event.check;
        if (check) {
            deleteMap.put(String.valueOf(vid), check);
        } else {
            deleteMap.remove(String.valueOf(vid));
        }
        if (deleteMap.size() > 0) {
            deleteBtn.setEnabled(true);
            deleteBtn.setText("删除(" + deleteMap.size() + ")");
        } else {
            deleteBtn.setEnabled(false);
            isChooseAll = false;
            chooseAll.setText("全选");
            deleteBtn.setText("删除");
        }
        // When every loaded entry is selected, the toggle switches to its deselect state; with an
        // empty list and an empty selection both sizes are 0, so this also fires.
        if (deleteMap.size() == list.size()) {
            isChooseAll = true;
            chooseAll.setText("取消全选");
        }
    }

    /**
     * A successful delete reloads page 1 and leaves edit mode; a failure only shows the error
     * message.
     */
    public void onEventMainThread(DeletePlayHistoryEvent event) {
        if (event.isSuccess) {
            deleteMap.clear();
            page = 1;
            MyApplication.getJobManager().addJobInBackground(new GetUserPlayHistoryJob(page));
            if (isEdit) {
                changeEdit();
            }
        } else {
            showToast(event.errMsg);
        }
    }
}
