/*
 * Lists the episodes of one series in one of two modes, chosen by the public type field: playback,
 * which highlights the current episode and plays a finished download or streams otherwise, and
 * caching, which shows download badges and queues new downloads. Download state comes from
 * DataCenterManager.fileManager, keyed by a task ID built from the series id and the episode id. A
 * listener registered on that manager in the constructor rebinds every row when a download
 * succeeds. Callers set type, clarity, curVideoCount and watchTime, then notify the adapter so
 * that the rows are rebound with the new values.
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
import com.syrira.PPKoreanVideo.fileDownLoad.TaskInfo;
import com.syrira.PPKoreanVideo.fileDownLoad.dbcontrol.bean.SQLDownLoadInfo;
import com.syrira.PPKoreanVideo.model.DataCenterManager;
import com.syrira.PPKoreanVideo.model.MovieInfo;
import com.syrira.PPKoreanVideo.model.MoviePerInfo;

import java.util.ArrayList;

public class MoviePerAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * 0 selects playback mode; any other value selects cache mode.
     */
    public int type = 0;
    /**
     * Read only when a download is queued: its text picks which URL is used, and it is stored with
     * the task.
     */
    public String clarity = "";
    /**
     * Episode count to highlight and to resume; -1 turns highlighting off.
     */
    public int curVideoCount = -1;
    /**
     * Passed as a string to playVideo only when the user taps the episode that is already current,
     * so that episode resumes.
     */
    public int watchTime = 0;

    private Context context;
    private ArrayList<?> datalist;
    /**
     * Supplies the series id for task IDs, plus the name, image, totalCount, category and
     * checkVersion passed on when playing or caching.
     */
    private MovieInfo movieInfo;

    public MoviePerAdapter(Context context, ArrayList<?> datalist, MovieInfo movieInfo) {
        this.context = context;
        this.datalist = datalist;
        this.movieInfo = movieInfo;
        // downLoadManager is already set here, even though it is declared lower in the class,
        // because field initializers run before the constructor body.
        downLoadManager.setAllTaskListener(new DownloadManagerListener());
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.movie_per_layout, parent, false);
        return new MovieHolder(v);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        final MovieHolder movieHolder = (MovieHolder) holder;
        // Each element of the wildcard list must be a MoviePerInfo, or this cast throws
        // ClassCastException.
        final MoviePerInfo info = (MoviePerInfo) datalist.get(position);

        // Category 3 with a non-empty subName shows that subtitle left-aligned; any other row
        // shows the episode number centred, e.g. count 7 shows "7".
        if (movieInfo.videoCategory == 3 && !TextUtils.isEmpty(info.subName)) {
            movieHolder.textView.setText(info.subName);
            movieHolder.textView.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
        } else {
            movieHolder.textView.setText(String.valueOf(info.count));
            movieHolder.textView.setGravity(Gravity.CENTER);
        }
        // Colour, selection and badge are reset on every bind, so a recycled holder never keeps
        // the previous row's highlight or icon.
        movieHolder.textView.setTextColor(ContextCompat.getColor(context, R.color.text_black));
        movieHolder.textView.setSelected(false);
        movieHolder.icon.setVisibility(View.GONE);
        // Series 12 with episode 5 gives "12_5"; the click handler below rebuilds the same string,
        // so the task it queues is the one later state lookups find.
        final String taskid = String.valueOf(movieInfo.id) + "_" + String.valueOf(info.id);
        if (type == 0) { //普通视频
            if (curVideoCount != -1 && info.count == curVideoCount) {//设置当前正在播放的集数背景
                movieHolder.textView.setTextColor(ContextCompat.getColor(context, R.color.bg_pink));
                movieHolder.textView.setSelected(true);
            }
            int attachmentState = DataCenterManager.fileManager.getAttachmentState(taskid, movieInfo.name, null);
            if (attachmentState == -1) {
                // The task is looked up at bind time, and the listener below uses that captured
                // object.
                final TaskInfo taskInfo = DataCenterManager.fileManager.getTaskInfo(taskid);
                movieHolder.icon.setVisibility(View.VISIBLE);
                movieHolder.icon.setBackgroundResource(R.mipmap.corner_ok);
                movieHolder.textView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        ((BaseActivity) context).playLocalVideo("file://" + taskInfo.getFilePath(), movieInfo.id, movieInfo.name, info.count, movieInfo.checkVersion);
                    }
                });
            } else {
                movieHolder.textView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) { //点击事件
                        // Only the current episode gets watchTime, so it resumes; any other
                        // episode uses the overload without a start time.
                        if (info.count == curVideoCount) {
                            ((BaseActivity) context).playVideo(info.playUrlHD, movieInfo.id, movieInfo.name, info.count, String.valueOf(watchTime), movieInfo.checkVersion);
                        } else {
                            ((BaseActivity) context).playVideo(info.playUrlHD, movieInfo.id, movieInfo.name, info.count, movieInfo.checkVersion);
                        }
                    }
                });

            }
        } else { //缓存
            // When no clarity has a link, the row gets no badge and a tap only shows a toast.
            if (info.playUrlHD.equals("") && info.playUrlSC.equals("") && info.playUrlSD.equals("")) {
                movieHolder.textView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {//无法缓存
                        ((BaseActivity) context).showToast("本集暂不支持缓存");
                    }
                });
            } else {

                int attachmentState = DataCenterManager.fileManager.getAttachmentState(taskid, movieInfo.name, null);
                if (attachmentState == -1) { //已完成
                    movieHolder.icon.setVisibility(View.VISIBLE);
                    movieHolder.icon.setBackgroundResource(R.mipmap.corner_ok);
                    movieHolder.textView.setOnClickListener(new View.OnClickListener() {//点击事件，已缓存
                        @Override
                        public void onClick(View v) {
                            ((BaseActivity) context).showToast("该视频已缓存");
                        }
                    });
                } else if (attachmentState == 0) {//下载中
                    movieHolder.icon.setVisibility(View.VISIBLE);
                    movieHolder.icon.setBackgroundResource(R.mipmap.corner_download);
                    movieHolder.textView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) { //点击事件，下载中
                            ((BaseActivity) context).showToast("该视频正在下载");
                        }
                    });

                } else {
                    movieHolder.textView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            String taskID = String.valueOf(movieInfo.id) + "_" + String.valueOf(info.id);
                            String name = movieInfo.name;
                            String url = info.playUrlHD;
                            // 标清 selects playUrlSC, 超清 selects playUrlSD, and any other clarity
                            // keeps playUrlHD.
                            if (clarity.equals("标清")) {
                                url = info.playUrlSC;
                            } else if (clarity.equals("超清")) {
                                url = info.playUrlSD;
                            }
                            // The chosen clarity can lack a link even when another clarity has
                            // one; then no task is added.
                            if (url.equals("")) {
                                ((BaseActivity) context).showToast("本集暂不支持缓存");
                                return;
                            }
                            // The badge is changed on this holder directly rather than by
                            // rebinding, and the counts are passed as strings.
                            DataCenterManager.fileManager.addTask(taskID, url, name, movieInfo.image, String.valueOf(movieInfo.totalCount), String.valueOf(info.count), clarity);
                            movieHolder.icon.setVisibility(View.VISIBLE);
                            movieHolder.icon.setBackgroundResource(R.mipmap.corner_download);
                            ((BaseActivity) context).showToast("已添加到缓存队列");
                        }
                    });

                }
            }

        }
    }

    @Override
    public int getItemCount() {
        return datalist.size();
    }

    public class MovieHolder extends RecyclerView.ViewHolder {
        public TextView textView;
        public ImageView icon;

        public MovieHolder(View itemView) {
            super(itemView);
            textView = (TextView) itemView.findViewById(R.id.per);
            icon = (ImageView) itemView.findViewById(R.id.state_icon);
        }
    }

    /**
     * Holds the same manager instance that DataCenterManager.fileManager referenced when the
     * adapter was built.
     */
    private DownLoadManager downLoadManager = DataCenterManager.fileManager;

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
            // Only success triggers a full rebind, so a finished episode switches to the completed
            // badge; all other callbacks are ignored.
            notifyDataSetChanged();
        }

        @Override
        public void onError(SQLDownLoadInfo sqlDownLoadInfo) {

        }

        @Override
        public void onDelete(SQLDownLoadInfo sqlDownLoadInfo) {

        }
    }
}
