/*
 * Turns a list of MovieInfo series into cards, each inflated from movie_item_layout and filled
 * with the name, score, episode progress, cover image and an optional corner badge. Tapping a card
 * opens the detail screen for that entry through ActivityManager. The constructor keeps the
 * caller's list itself, so whoever changes that list must notify the adapter afterwards.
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

import java.util.ArrayList;

public class MovieAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private Context context;
    /**
     * Row positions index straight into this list; getItemCount and binding both read it on each
     * call.
     */
    private ArrayList<MovieInfo> datalist;

    public MovieAdapter(Context context, ArrayList<MovieInfo> datalist) {
        this.context = context;
        this.datalist = datalist;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Passing parent with attachToRoot false gives the row the parent's layout params, while
        // RecyclerView does the attaching itself.
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.movie_item_layout, parent, false);
        return new MovieHolder(v);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        MovieHolder movieHolder = (MovieHolder)holder;
        MovieInfo info = datalist.get(position);

        movieHolder.videoName.setText(info.name);
        // The score gets a 分 suffix, e.g. 8.5 becomes "8.5分".
        movieHolder.videoScore.setText(info.videoScore+"分");
        // Equal counts mark a finished series: 16 of 16 shows "全16集", while 10 of 16 shows
        // "更新到第10集".
        if(info.nowCount==info.totalCount){
            movieHolder.updataCount.setText("全"+info.nowCount+"集");
        }else{
            movieHolder.updataCount.setText("更新到第"+info.nowCount+"集");
        }

        // Only a tip of exactly 1 shows the badge; both branches are needed because a recycled
        // holder keeps the previous row's visibility.
        if(info.tip==1){ //角标显示
            movieHolder.cornerImage.setVisibility(View.VISIBLE);
        }else{
            movieHolder.cornerImage.setVisibility(View.GONE);
        }

        ImageLoader.getInstance().displayImage(info.image,movieHolder.videoCover);

        movieHolder.root.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The list entry is fetched again at click time, using the position captured when
                // the row was bound.
                ActivityManager.getInstance().openFilmDetailActivity(context,datalist.get(position));
            }
        });

    }

    @Override
    public int getItemCount() {
        return datalist.size();
    }

    public class MovieHolder extends RecyclerView.ViewHolder{
        private View root;
        private TextView videoName;
        private ImageView videoCover;
        private TextView updataCount;
        private TextView videoScore;
        private ImageView cornerImage;

        public MovieHolder(View itemView) {
            super(itemView);

            root=itemView.findViewById(R.id.item);
            videoName=(TextView)itemView.findViewById(R.id.video_name);
            videoCover=(ImageView)itemView.findViewById(R.id.video_cover);
            updataCount=(TextView)itemView.findViewById(R.id.updata_count);
            videoScore=(TextView)itemView.findViewById(R.id.score);
            cornerImage=(ImageView)itemView.findViewById(R.id.corner);
        }
    }
}
