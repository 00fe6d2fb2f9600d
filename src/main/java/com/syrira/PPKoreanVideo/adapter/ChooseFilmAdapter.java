/*
 * Renders a movie's episodes as cells in two modes, chosen by the public type field. With type 0 a
 * cell highlights the episode matching curPlayCount and passes taps to the ClickListener. With any
 * other type a cell shows the episode's download state from the shared
 * DataCenterManager.fileManager, and a tap queues a download at the clarity given to the
 * constructor. State lookups and new tasks use the same key, movieId_episodeId. The constructor
 * registers a listener on that manager so that a finished download rebinds the list.
 */
package com.syrira.PPKoreanVideo.adapter;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.syrira.PPKoreanVideo.R;
import com.syrira.PPKoreanVideo.activity.BaseActivity;
import com.syrira.PPKoreanVideo.fileDownLoad.DownLoadListener;
import com.syrira.PPKoreanVideo.fileDownLoad.DownLoadManager;
import com.syrira.PPKoreanVideo.fileDownLoad.dbcontrol.bean.SQLDownLoadInfo;
import com.syrira.PPKoreanVideo.model.DataCenterManager;
import com.syrira.PPKoreanVideo.model.MovieInfo;
import com.syrira.PPKoreanVideo.model.MoviePerInfo;

import java.util.ArrayList;

public class ChooseFilmAdapter extends RecyclerView.Adapter<ChooseFilmAdapter.MyHolder> {
    private Context _context;
    private ArrayList<MoviePerInfo> _data;
    public int curPlayCount=1;
    public int type = 0;
    private ClickListener clickListener;
    private MovieInfo movieInfo;
    private DownLoadManager downLoadManager;
    private String clarity;

    public ChooseFilmAdapter(Context context, ArrayList<MoviePerInfo> data,MovieInfo info, ClickListener listener, String clarity) {
        this._context = context;
        this._data = data;
        this.clickListener = listener;
        this.movieInfo = info;
        this.downLoadManager = DataCenterManager.fileManager;
        this.clarity = clarity;
        downLoadManager.setAllTaskListener(new DownloadManagerListener());
    }


    @Override
    public MyHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new MyHolder(LayoutInflater.from(_context).inflate(R.layout.player_movie_per_layout, parent, false));
    }

    @Override
    public void onBindViewHolder(final MyHolder holder, int position) {
        final MoviePerInfo info = _data.get(position);

        // Only for videoCategory 3 with a non-empty subName is that name shown, left-aligned;
        // otherwise the episode count is centered, e.g. count 7 shows "7".
        if(movieInfo.videoCategory == 3 && !TextUtils.isEmpty(info.subName)){
            holder.textView.setText(info.subName);
            holder.textView.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
        } else {
            holder.textView.setText(String.valueOf(info.count));
            holder.textView.setGravity(Gravity.CENTER);
        }

        // Reset first because holders are recycled; only the download-state branches below show
        // the icon again.
        holder.icon.setVisibility(View.GONE);

        if(type == 0){
            if(curPlayCount == info.count){
                holder.textView.setTextColor(ContextCompat.getColor(_context, R.color.bg_pink));
            } else {
                holder.textView.setTextColor(ContextCompat.getColor(_context, R.color.home_tab_up));
            }
            holder.textView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    clickListener.itemClick(info);
                }
            });
        } else {
            // videoType 1 cannot be queued: no icon is shown and a tap only shows a toast.
            if(info.videoType == 1){
                holder.textView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        ((BaseActivity)_context).showToast("本集暂不支持缓存");
                    }
                });
            } else {
                // For movie id 12 and episode id 5 the key is "12_5". The click handler builds the
                // same string, so a queued task is found here on the next bind.
                String taskid = String.valueOf(movieInfo.id) + "_" + info.id;
                int state = DataCenterManager.fileManager.getAttachmentState(taskid, movieInfo.name, null);

                // State -1 shows icon_ok and state 0 shows icon_download, each with an empty
                // listener that replaces any old one, so a tap does nothing. Every other state
                // keeps the icon hidden and lets a tap queue the episode.
                if (state == -1) {
                    holder.icon.setVisibility(View.VISIBLE);
                    holder.icon.setBackgroundResource(R.mipmap.icon_ok);
                    holder.textView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                        }
                    });
                } else if (state == 0) {
                    holder.icon.setVisibility(View.VISIBLE);
                    holder.icon.setBackgroundResource(R.mipmap.icon_download);
                    holder.textView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                        }
                    });
                } else {
                    holder.textView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // The icon switches to icon_download at once, before the manager
                            // reports anything; it hides again when the clarity has no URL.
                            holder.icon.setVisibility(View.VISIBLE);
                            holder.icon.setBackgroundResource(R.mipmap.icon_download);
                            String taskID = String.valueOf(movieInfo.id) + "_"  + String.valueOf(info.id);
                            String fileName = movieInfo.name;
                            String playUrl = info.playUrlHD;

                            // The HD URL is the default; "标清" picks playUrlSC and "超清" picks
                            // playUrlSD, so any other label downloads playUrlHD. clarity and the
                            // chosen URL must not be null, since equals is called on them.
                            if(clarity.equals("标清")){
                                playUrl = info.playUrlSC;
                            } else if(clarity.equals("超清")){
                                playUrl = info.playUrlSD;
                            }
                            // An empty URL hides the icon again and returns before addTask, so
                            // nothing is queued.
                            if(playUrl.equals("")){
                                holder.icon.setVisibility(View.GONE);
                                ((BaseActivity)_context).showToast("本集暂不支持缓存");
                                return;
                            }
                            // The task carries the movie name as file name, the cover image, and
                            // the total and current episode counts as strings, plus the clarity
                            // label.
                            DataCenterManager.fileManager.addTask(taskID, playUrl, fileName, movieInfo.image, String.valueOf(movieInfo.totalCount), String.valueOf(info.count), clarity);
                            ((BaseActivity)_context).showToast("已添加到缓存队列");
                        }
                    });
                }
            }
        }
    }

    /**
     * Only onSuccess reacts: a finished download changes the state read during binding, so the
     * whole list is rebound. The other callbacks leave the cells as they were bound.
     */
    private class DownloadManagerListener implements DownLoadListener {

        @Override
        public void onStart(SQLDownLoadInfo sqlDownLoadInfo) {

        }

        @Override
        public void onProgress(SQLDownLoadInfo sqlDownLoadInfo, boolean isSupportBreakpoint) {

        }

        @Override
        public void onStop(SQLDownLoadInfo sqlDownLoadInfo, boolean isSupportBreakpoint) {

        }

        @Override
        public void onSuccess(SQLDownLoadInfo sqlDownLoadInfo) {
            ChooseFilmAdapter.this.notifyDataSetChanged();
        }

        @Override
        public void onError(SQLDownLoadInfo sqlDownLoadInfo) {

        }

        @Override
        public void onDelete(SQLDownLoadInfo sqlDownLoadInfo) {

        }
    }

    @Override
    public int getItemCount() {
        return _data.size();
    }


    class MyHolder extends RecyclerView.ViewHolder {
        private TextView textView;
        private ImageView icon;

        public MyHolder(View itemView) {
            super(itemView);
            textView = (TextView) itemView.findViewById(R.id.per);
            icon = (ImageView) itemView.findViewById(R.id.state_icon);
        }
    }

    public interface ClickListener {
        public void itemClick(MoviePerInfo info);
    }
}
