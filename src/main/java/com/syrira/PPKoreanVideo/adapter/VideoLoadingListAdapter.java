/*
 * Shows the manager's unfinished download tasks with progress, size and state, and lets the user
 * pause or resume each one. The constructor makes this adapter the listener for all of the
 * manager's tasks, and every callback redraws the whole list. In delete mode a tap toggles the
 * row's checkbox instead, which stores info.checked and posts a VideoDownloadingItemClickEvent.
 * After taps, and after success, delete or error callbacks, postDownState posts whether any task
 * is still downloading.
 */
package com.syrira.PPKoreanVideo.adapter;

import android.content.Context;
import android.graphics.Color;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.syrira.PPKoreanVideo.R;
import com.syrira.PPKoreanVideo.event.VideoDownloadingItemClickEvent;
import com.syrira.PPKoreanVideo.event.VideoDownloadingStateEvent;
import com.syrira.PPKoreanVideo.fileDownLoad.DownLoadListener;
import com.syrira.PPKoreanVideo.fileDownLoad.DownLoadManager;
import com.syrira.PPKoreanVideo.fileDownLoad.TaskInfo;
import com.syrira.PPKoreanVideo.fileDownLoad.dbcontrol.bean.SQLDownLoadInfo;
import com.syrira.PPKoreanVideo.util.Util;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;

/**
 * 正在下载的任务列表：进度、单个暂停/继续，编辑模式下勾选删除
 */
public class VideoLoadingListAdapter extends RecyclerView.Adapter<VideoLoadingListAdapter.MyHolder> implements DownLoadListener {
    private Context _context;
    private DownLoadManager manager;
    //管理器自己的未完成任务列表，完成或删除的任务由管理器移除
    private ArrayList<TaskInfo> _data = new ArrayList<>();
    /**
     * Read only while binding, so after changing it the owner must refresh for the checkboxes to
     * show or hide.
     */
    public boolean isDelete = false;

    public VideoLoadingListAdapter(Context context, DownLoadManager manager) {
        this._context = context;
        this.manager = manager;
        // From here the manager's start, stop, progress, success, delete and error callbacks
        // arrive at the methods below.
        manager.setAllTaskListener(this);
    }

    /**
     * Keeps the given list itself rather than a copy, so changes the manager makes to it show on
     * the next redraw.
     */
    public void setListdata(ArrayList<TaskInfo> list) {
        _data = list;
        notifyDataSetChanged();
    }

    @Override
    public MyHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new MyHolder(LayoutInflater.from(_context).inflate(R.layout.video_loading_item_layout, parent, false));
    }

    @Override
    public void onBindViewHolder(final MyHolder holder, int position) {
        final TaskInfo info = _data.get(position);

        holder.radio.setVisibility(isDelete ? View.VISIBLE : View.GONE);
        //先换上本行的监听再恢复勾选状态：全选后重绑的行会报出本行的勾选，删除按钮随之更新
        holder.radio.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                info.checked = isChecked;
                EventBus.getDefault().post(new VideoDownloadingItemClickEvent(info.getTaskID(), isChecked));
            }
        });
        // setChecked calls the listener only on a real change, so the frequent redraws from
        // progress callbacks do not repeat the event for unchanged rows.
        holder.radio.setChecked(info.checked);

        holder.videoName.setText(info.getFileName() + " 第" + info.getCount() + "集");
        long total = info.getFileSize();
        long down = info.getDownloadSize();
        // Multiplying before dividing keeps the percentage: 30 MB of 120 MB gives 100*30/120 = 25,
        // while dividing first would give 0. The arithmetic is in long, so large files do not
        // overflow, and an unknown size of 0 or less shows 0.
        holder.progress.setProgress(total > 0 ? (int) (100 * down / total) : 0);
        // When the total is 0 or less, the part after the slash reads 未知 instead of a formatted
        // size.
        holder.downSize.setText("已下载" + Util.formetFileSize(down) + "/" + (total > 0 ? Util.formetFileSize(total) : "未知"));
        // Any task that is not downloading, whatever the reason, is labelled as paused.
        if (info.isOnDownloading()) {
            holder.downState.setText("正在缓存");
            holder.downState.setTextColor(Color.parseColor("#F55564"));
        } else {
            holder.downState.setText("已暂停");
            holder.downState.setTextColor(Color.parseColor("#999999"));
        }

        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (isDelete) {
                    holder.radio.performClick();
                    return;
                }
                //点击暂停或继续该任务
                if (info.isOnDownloading()) {
                    manager.stopTask(info.getTaskID());
                } else {
                    manager.startTask(info.getTaskID());
                }
                // Redraws at once so the label follows the tap without waiting for a manager
                // callback, then updates the overall start/stop state.
                notifyDataSetChanged();
                postDownState();
            }
        });
    }

    //让“全部开始/全部暂停”跟上实际状态
    private void postDownState() {
        // Stops at the first downloading task; with no tasks at all it posts false.
        boolean down = false;
        for (TaskInfo task : manager.getAllTask()) {
            if (task.isOnDownloading()) {
                down = true;
                break;
            }
        }
        EventBus.getDefault().post(new VideoDownloadingStateEvent(down));
    }

    @Override
    public int getItemCount() {
        return _data.size();
    }

    /**
     * Start, stop and progress only redraw; each progress update redraws every row.
     */
    @Override
    public void onStart(SQLDownLoadInfo info) {
        notifyDataSetChanged();
    }

    @Override
    public void onStop(SQLDownLoadInfo info, boolean isSupportBreakpoint) {
        notifyDataSetChanged();
    }

    /**
     * Success, delete and error can change whether anything is downloading, so they also post the
     * state.
     */
    @Override
    public void onSuccess(SQLDownLoadInfo info) {
        notifyDataSetChanged();
        postDownState();
    }

    @Override
    public void onDelete(SQLDownLoadInfo info) {
        notifyDataSetChanged();
        postDownState();
    }

    @Override
    public void onError(SQLDownLoadInfo info) {
        notifyDataSetChanged();
        postDownState();
    }

    @Override
    public void onProgress(SQLDownLoadInfo info, boolean isSupportBreakpoint) {
        notifyDataSetChanged();
    }

    class MyHolder extends RecyclerView.ViewHolder {
        public CheckBox radio;
        public TextView videoName;
        public ProgressBar progress;
        public TextView downSize;
        public TextView downState;

        public MyHolder(View itemView) {
            super(itemView);
            radio = (CheckBox) itemView.findViewById(R.id.radio);
            videoName = (TextView) itemView.findViewById(R.id.video_name);
            progress = (ProgressBar) itemView.findViewById(R.id.progress);
            downSize = (TextView) itemView.findViewById(R.id.down_size);
            downState = (TextView) itemView.findViewById(R.id.down_state);
        }
    }
}
