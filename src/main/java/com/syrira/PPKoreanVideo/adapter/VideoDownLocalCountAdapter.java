/*
 * Lists one film's cached episodes as "第N集" with their clarity. A tap plays the local file through
 * the host BaseActivity, or in delete mode toggles the row's checkbox. Each check change stores
 * info.checked and posts a VideoDownloadCountItemClickEvent with the taskID. An observer
 * registered in the constructor prunes the caller's list on every notifyDataSetChanged by asking
 * the manager for each entry's state, so a refresh can shrink the list.
 */
package com.syrira.PPKoreanVideo.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;

import com.syrira.PPKoreanVideo.R;
import com.syrira.PPKoreanVideo.activity.BaseActivity;
import com.syrira.PPKoreanVideo.event.VideoDownloadCountItemClickEvent;
import com.syrira.PPKoreanVideo.fileDownLoad.DownLoadManager;
import com.syrira.PPKoreanVideo.model.CacheLocalInfo;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.Iterator;

/**
 * 一部影片已缓存的各集：点击播放本地文件，编辑模式下勾选删除
 */
public class VideoDownLocalCountAdapter extends RecyclerView.Adapter<VideoDownLocalCountAdapter.MyHolder> {
    private Context _context;
    private ArrayList<CacheLocalInfo> _data;
    private DownLoadManager manager;
    /**
     * Read only while binding; after changing it the owner must refresh for the checkboxes to show
     * or hide.
     */
    public boolean isDelete = false;

    public VideoDownLocalCountAdapter(Context context, ArrayList<CacheLocalInfo> data, DownLoadManager manager) {
        this._context = context;
        this._data = data;
        this.manager = manager;
        //删除后界面只通知刷新：刷新时去掉管理器里已不是已完成任务的集
        registerAdapterDataObserver(new RecyclerView.AdapterDataObserver() {
            @Override
            public void onChanged() {
                // Iterator.remove is used because removing from the list inside a for-each loop
                // would throw ConcurrentModificationException.
                Iterator<CacheLocalInfo> it = _data.iterator();
                while (it.hasNext()) {
                    CacheLocalInfo info = it.next();
                    // An entry stays only while the manager reports -1 for its taskID and
                    // videoName; any other value drops it.
                    if (VideoDownLocalCountAdapter.this.manager.getAttachmentState(info.taskID, info.videoName, null) != -1) {
                        it.remove();
                    }
                }
            }
        });
    }

    @Override
    public MyHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new MyHolder(LayoutInflater.from(_context).inflate(R.layout.video_local_count_item_layout, parent, false));
    }

    @Override
    public void onBindViewHolder(final MyHolder holder, int position) {
        final CacheLocalInfo info = _data.get(position);

        holder.radio.setVisibility(isDelete ? View.VISIBLE : View.GONE);
        //先换上本行的监听再恢复勾选状态：全选后重绑的行会报出本行的勾选，删除按钮随之更新
        holder.radio.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                info.checked = isChecked;
                EventBus.getDefault().post(new VideoDownloadCountItemClickEvent(info.taskID, isChecked));
            }
        });
        // setChecked calls the listener only on a real change, so rebinding an unchanged row posts
        // nothing.
        holder.radio.setChecked(info.checked);

        // A count of 5 shows as "第5集".
        holder.videoCount.setText("第" + info.count + "集");
        holder.clarity.setText(info.clarity);

        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (isDelete) {
                    // performClick toggles the box and runs its listener, the same as tapping the
                    // box itself.
                    holder.radio.performClick();
                } else {
                    ((BaseActivity) _context).playLocalVideo("file://" + info.filePath, Integer.valueOf(info.videoID), info.videoName, Integer.valueOf(info.count), 0);
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return _data.size();
    }

    class MyHolder extends RecyclerView.ViewHolder {
        public CheckBox radio;
        public TextView videoCount;
        public TextView clarity;

        public MyHolder(View itemView) {
            super(itemView);
            radio = (CheckBox) itemView.findViewById(R.id.radio);
            videoCount = (TextView) itemView.findViewById(R.id.video_count);
            clarity = (TextView) itemView.findViewById(R.id.clarity);
        }
    }
}
