/*
 * Shows finished downloads grouped one row per video in a recycler list, with a top bar that
 * counts download tasks and an empty placeholder. The constructor inflates the layout, binds the
 * views, builds the adapter over localList and then fills it with updateList. updateList rebuilds
 * hashMap and localList from the file manager each time it runs, and the adapter reads localList
 * directly. setDeleteMode switches the adapter between normal and delete display, and tapping
 * load_task opens VideoDownloadingActivity.
 */
package com.syrira.PPKoreanVideo.view;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.support.v7.widget.LinearLayoutManager;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.jcodecraeer.xrecyclerview.XRecyclerView;
import com.syrira.PPKoreanVideo.R;
import com.syrira.PPKoreanVideo.activity.VideoDownloadingActivity;
import com.syrira.PPKoreanVideo.adapter.VideoDownLocalAdapter;
import com.syrira.PPKoreanVideo.fileDownLoad.TaskInfo;
import com.syrira.PPKoreanVideo.model.CacheLocalInfo;
import com.syrira.PPKoreanVideo.model.CacheLocalListInfo;
import com.syrira.PPKoreanVideo.model.DataCenterManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

public class VideoDownLocalView extends LinearLayout {

    private Context context;
    @BindView(R.id.rcc_view)
    XRecyclerView rccView;
    @BindView(R.id.in_task)
    TextView inTask;
    @BindView(R.id.load_task)
    TextView loadTask;
    @BindView(R.id.list_task)
    TextView listTask;
    @BindView(R.id.top_bar)
    View topBar;
    @BindView(R.id.empty_ui)
    View emptyUI;
    public ArrayList<CacheLocalListInfo> localList;
    public VideoDownLocalAdapter localAdapter;

    /**
     * Temporary map from video ID to that video's finished entries, used only while updateList
     * runs and cleared at its start.
     */
    private HashMap<String, ArrayList<CacheLocalInfo>> hashMap;

    public VideoDownLocalView(Context context) {
        super(context);

        this.context = context;

        hashMap = new HashMap<>();

        View view = View.inflate(context, R.layout.video_download_local_layout, this);

        // Binding must come before initView, which uses rccView at once.
        ButterKnife.bind(this, view);

        initView();

        initEvent();

        updateList();
    }

    private void initView() {
        // The adapter keeps this list instance, so updateList clears and refills it instead of
        // assigning a new list; a new list would not reach the adapter.
        localList = new ArrayList<>();
        localAdapter = new VideoDownLocalAdapter(context, localList);

        LinearLayoutManager layoutManager = new LinearLayoutManager(context);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        rccView.setLayoutManager(layoutManager);
        rccView.setLoadingMoreEnabled(false);
        rccView.setPullRefreshEnabled(false);
        rccView.setAdapter(localAdapter);
    }

    public void updateList() {
        // Both are cleared first so that repeated calls do not duplicate rows.
        hashMap.clear();
        localList.clear();

        ArrayList<TaskInfo> taskInfos = DataCenterManager.fileManager.getAllFinishTask();

        // Group finished tasks by video ID
        for (TaskInfo taskInfo : taskInfos) {
            CacheLocalInfo localInfo = new CacheLocalInfo(taskInfo);
            // The first task for an ID creates its list and later ones append to it; tasks for
            // videos A, A, B give {A: [a1, a2], B: [b1]}.
            ArrayList<CacheLocalInfo> cacheLocalInfos = hashMap.get(localInfo.videoID);

            if (cacheLocalInfos == null) {
                cacheLocalInfos = new ArrayList<>();
                cacheLocalInfos.add(localInfo);
                hashMap.put(localInfo.videoID, cacheLocalInfos);
            } else {
                cacheLocalInfos.add(localInfo);
            }
        }

        // Builds one row per video, in HashMap iteration order rather than task order. Each row
        // starts unchecked, so any selection is lost on refresh.
        Iterator iter = hashMap.entrySet().iterator();
        while (iter.hasNext()) {
            HashMap.Entry entry = (HashMap.Entry) iter.next();
            Object val = entry.getValue();

            CacheLocalListInfo cacheLocalListInfo = new CacheLocalListInfo();
            cacheLocalListInfo.checked = false;
            cacheLocalListInfo.cacheList = (ArrayList<CacheLocalInfo>) val;
            localList.add(cacheLocalListInfo);
        }

        // The count is videos, not tasks: the A, A, B example shows 2.
        listTask.setText("已缓存(" + localList.size() + ")");

        localAdapter.notifyDataSetChanged();

        if (localList.size() > 0) {
            emptyUI.setVisibility(View.GONE);
        } else {
            emptyUI.setVisibility(View.VISIBLE);
        }

        // The top bar uses getAllTask, not the finished list, and is hidden when that count is
        // zero.
        int taskNum = DataCenterManager.fileManager.getAllTask().size();
        if (taskNum == 0) {
            topBar.setVisibility(View.GONE);
        } else {
            topBar.setVisibility(View.VISIBLE);
            inTask.setText(taskNum + "个缓存任务");
            loadTask.setText("正在缓存" + taskNum + "个视频");
        }

    }

    private void initEvent() {
        rccView.setLoadingListener(new XRecyclerView.LoadingListener() {
            @Override
            public void onRefresh() {
                // Rebuilds the list after a one-second delay on the looper of the thread running
                // this callback.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        updateList();
                    }
                }, 1000);
            }

            @Override
            public void onLoadMore() {

            }
        });
    }

    /**
     * Leaving delete mode clears every checked flag, so the next delete mode starts with nothing
     * selected; the redraw happens in both modes.
     */
    public void setDeleteMode(boolean delete) {
        localAdapter.isDelete = delete;
        if (!delete) {
            for (int i = 0; i < localList.size(); i++) {
                localList.get(i).checked = false;
            }
        }
        localAdapter.notifyDataSetChanged();
    }

    @OnClick(R.id.load_task)
    public void onClick() {
        Intent intent = new Intent(context, VideoDownloadingActivity.class);
        context.startActivity(intent);
    }
}
