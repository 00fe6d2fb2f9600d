/*
 * Binds each UpdateMovieInfo to a row of cover, name, episode label and time; a tap opens the film
 * detail screen. The detail screen takes a MovieInfo, so the tap builds one from the row's id,
 * name and image and passes it to ActivityManager.
 */
package com.syrira.PPKoreanVideo.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.syrira.PPKoreanVideo.R;
import com.syrira.PPKoreanVideo.activity.ActivityManager;
import com.syrira.PPKoreanVideo.model.MovieInfo;
import com.syrira.PPKoreanVideo.model.UpdateMovieInfo;

import java.util.ArrayList;

/**
 * 某一天更新的影片：封面、片名、更新的剧集、更新时间；点击打开影片详情
 */
public class TodayUpdateListAdapter extends RecyclerView.Adapter<TodayUpdateListAdapter.MyHolder> {
    private Context context;
    /**
     * Held by reference, not copied; getItemCount follows its current size.
     */
    private ArrayList<UpdateMovieInfo> datalist;

    public TodayUpdateListAdapter(Context context, ArrayList<UpdateMovieInfo> datalist) {
        this.context = context;
        this.datalist = datalist;
    }

    @Override
    public MyHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new MyHolder(LayoutInflater.from(context).inflate(R.layout.today_update_item_layout, parent, false));
    }

    @Override
    public void onBindViewHolder(MyHolder holder, int position) {
        final UpdateMovieInfo info = datalist.get(position);
        holder.videoName.setText(info.name);
        // The model's videoName is the episode label and goes into the videoIndex view, while the
        // model's name goes into the videoName view.
        holder.videoIndex.setText(info.videoName);
        holder.updateTime.setText(info.createTime);
        ImageLoader.getInstance().displayImage(info.image, holder.cover);
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only id, name and image are copied; every other MovieInfo field keeps its
                // default value.
                MovieInfo movieInfo = new MovieInfo();
                movieInfo.id = info.id;
                movieInfo.name = info.name;
                movieInfo.image = info.image;
                // Uses the context given to the constructor, not the row view's context.
                ActivityManager.getInstance().openFilmDetailActivity(context, movieInfo);
            }
        });
    }

    @Override
    public int getItemCount() {
        return datalist.size();
    }

    class MyHolder extends RecyclerView.ViewHolder {
        public ImageView cover;
        public TextView videoName;
        public TextView videoIndex;
        public TextView updateTime;

        /**
         * Child views are found once per inflated row and reused on every bind.
         */
        public MyHolder(View itemView) {
            super(itemView);
            cover = (ImageView) itemView.findViewById(R.id.cover);
            videoName = (TextView) itemView.findViewById(R.id.video_name);
            videoIndex = (TextView) itemView.findViewById(R.id.video_index);
            updateTime = (TextView) itemView.findViewById(R.id.update_time);
        }
    }
}
