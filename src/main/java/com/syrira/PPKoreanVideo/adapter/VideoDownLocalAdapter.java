/*
 * Lists downloaded films, one row per CacheLocalListInfo group. Title and cover come from the
 * group's first episode, and the count comes from the group's size. Outside delete mode a tap
 * opens VideoDownloadCountActivity with the group's episodes; in delete mode it toggles the row's
 * checkbox. Each check change stores group.checked and posts a CacheFilmItemClickEvent keyed by
 * the first episode's taskID.
 */
package com.syrira.PPKoreanVideo.adapter;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.syrira.PPKoreanVideo.R;
import com.syrira.PPKoreanVideo.activity.VideoDownloadCountActivity;
import com.syrira.PPKoreanVideo.event.CacheFilmItemClickEvent;
import com.syrira.PPKoreanVideo.model.CacheLocalInfo;
import com.syrira.PPKoreanVideo.model.CacheLocalListInfo;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;

/**
 * 已缓存的影片，每部一行；删除模式下勾选，否则打开该片已缓存的剧集
 */
public class VideoDownLocalAdapter extends RecyclerView.Adapter<VideoDownLocalAdapter.MyHolder> {
    private Context context;
    private ArrayList<CacheLocalListInfo> datalist;
    /**
     * Read only while binding, so after changing it the owner must refresh the list for the
     * checkboxes to appear or hide.
     */
    public boolean isDelete = false;

    public VideoDownLocalAdapter(Context context, ArrayList<CacheLocalListInfo> datalist) {
        this.context = context;
        this.datalist = datalist;
    }

    @Override
    public MyHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new MyHolder(LayoutInflater.from(context).inflate(R.layout.video_down_local_item_layout, parent, false));
    }

    @Override
    public void onBindViewHolder(final MyHolder holder, int position) {
        final CacheLocalListInfo group = datalist.get(position);
        // get(0) throws on an empty group, so each group must hold at least one episode.
        CacheLocalInfo first = group.cacheList.get(0);
        holder.videoName.setText(first.videoName);
        // A group of 3 episodes shows "已缓存3集".
        holder.cacheCount.setText("已缓存" + group.cacheList.size() + "集");
        ImageLoader.getInstance().displayImage(first.coverImg, holder.cover);

        holder.check.setVisibility(isDelete ? View.VISIBLE : View.GONE);
        // 先换上本行的监听再恢复勾选状态：全选后重绑的行会报出本行的勾选，删除按钮随之更新
        holder.check.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                group.checked = isChecked;
                EventBus.getDefault().post(new CacheFilmItemClickEvent(group.cacheList.get(0).taskID, isChecked));
            }
        });
        // setChecked calls the listener only when the state changes, so rebinding a row whose box
        // already matches posts nothing.
        holder.check.setChecked(group.checked);

        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (isDelete) {
                    // performClick toggles the box and so runs the listener above: tapping the row
                    // and tapping the box take one path.
                    holder.check.performClick();
                } else {
                    Intent intent = new Intent(context, VideoDownloadCountActivity.class);
                    // The whole group's episode list goes to the next screen as parcelables.
                    intent.putParcelableArrayListExtra("localData", group.cacheList);
                    context.startActivity(intent);
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return datalist.size();
    }

    class MyHolder extends RecyclerView.ViewHolder {
        public CheckBox check;
        public ImageView cover;
        public TextView videoName;
        public TextView cacheCount;

        public MyHolder(View itemView) {
            super(itemView);
            check = (CheckBox) itemView.findViewById(R.id.radio);
            cover = (ImageView) itemView.findViewById(R.id.cover);
            videoName = (TextView) itemView.findViewById(R.id.video_name);
            cacheCount = (TextView) itemView.findViewById(R.id.cache_count);
        }
    }
}
