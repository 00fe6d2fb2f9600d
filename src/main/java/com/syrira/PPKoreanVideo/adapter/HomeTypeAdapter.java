/*
 * Builds category rows. Each TypeInfo row shows its name, icon and a "more" label, plus up to six
 * video cells whose view ids come from todayMovieAry. Each cell is bound from the matching
 * videoList entry with title, cover, score, episode progress and a corner badge. A tap on a cell
 * opens the short-video screen for videoCategory 4 or the film detail screen otherwise. The row's
 * more button queues a RandomChangeVideoJob on the application's job manager, and the more_film
 * label opens TypeFilmActivity or the short-video screen for the category.
 */
package com.syrira.PPKoreanVideo.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.syrira.PPKoreanVideo.MyApplication;
import com.syrira.PPKoreanVideo.R;
import com.syrira.PPKoreanVideo.activity.ActivityManager;
import com.syrira.PPKoreanVideo.activity.ShortVideoActivity;
import com.syrira.PPKoreanVideo.activity.TypeFilmActivity;
import com.syrira.PPKoreanVideo.model.MovieInfo;
import com.syrira.PPKoreanVideo.model.TypeInfo;
import com.syrira.PPKoreanVideo.net.RandomChangeVideoJob;
import com.syrira.PPKoreanVideo.view.VideoImageView;

import java.util.ArrayList;

public class HomeTypeAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private ArrayList<TypeInfo> datalist;
    private Context context;
    /**
     * Cell i shows videoList entry i, so videoList must hold at most six entries or
     * todayMovieAry[i] indexes past the array.
     */
    private int[] todayMovieAry = {R.id.today_0, R.id.today_1, R.id.today_2, R.id.today_3, R.id.today_4, R.id.today_5};

    public HomeTypeAdapter(Context context, ArrayList<TypeInfo> list) {
        this.context = context;
        datalist = list;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.recommend_type_layout, parent, false);
        return new TypeHolder(v);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        TypeHolder typeHolder = (TypeHolder) holder;
        final TypeInfo info = datalist.get(position);
        typeHolder.typeName.setText(info.typeName);

        int size = info.videoList.size();
        // Only the first videoList.size() cells are bound and shown. Cells beyond that are hidden,
        // so nothing a recycled row last put in them shows or opens.
        for (int i = size; i < todayMovieAry.length; i++) {
            typeHolder.root.findViewById(todayMovieAry[i]).setVisibility(View.INVISIBLE);
        }
        if (size > 0) {
            for (int i = 0; i < size; i++) {
                final MovieInfo minfo = info.videoList.get(i);
                // more's visibility is rewritten for each video, so the last video decides it:
                // categories [1, 4] leave the button INVISIBLE. With an empty list the loop never
                // runs, and more keeps whatever an earlier row set on this holder.
                if (minfo.videoCategory == 4) { //短视频
                    typeHolder.more.setVisibility(View.INVISIBLE);
                } else {
                    typeHolder.more.setVisibility(View.VISIBLE);
                }

                View v = typeHolder.root.findViewById(todayMovieAry[i]);
                // Shown again because a recycled holder may have hidden this cell for a shorter
                // list.
                v.setVisibility(View.VISIBLE);
                // minfo and info are captured per cell, so each listener opens the video it was
                // bound with; a short video opens by its id within the row's type.
                v.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (minfo.videoCategory == 4) { //短视频
                            openShortVideoUI(info, minfo.id);
                        } else {
                            ActivityManager.getInstance().openFilmDetailActivity(context, minfo);
                        }

                    }
                });
                TextView t = (TextView) v.findViewById(R.id.video_name);
                final VideoImageView img = (VideoImageView) v.findViewById(R.id.video_cover);
                t.setText(minfo.name);

                TextView updata = (TextView) v.findViewById(R.id.updata_count); //更新到几集
                ImageView corner = (ImageView) v.findViewById(R.id.corner);
                TextView score = (TextView) v.findViewById(R.id.score); //评分
                TextView subTitle = (TextView) v.findViewById(R.id.video_des);
                score.setText(minfo.videoScore + "分");

                // Short videos hide the subtitle and allow a two-line title, and other videos use
                // one line; both branches set both values so recycled cells are reset.
                if (minfo.videoCategory == 4) {   //短视频
                    subTitle.setVisibility(View.GONE);
                    t.setMaxLines(2);
                } else {
                    subTitle.setVisibility(View.VISIBLE);
                    t.setMaxLines(1);
                }

                subTitle.setText(minfo.subTitle);

                //更新或者全几集
                if (minfo.nowCount == minfo.totalCount) {
                    // With nowCount 16 and totalCount 16 this shows "全16集"; with 8 of 16 it shows
                    // "更新到第8集".
                    updata.setText("全" + minfo.nowCount + "集");
                } else {
                    updata.setText("更新到第" + minfo.nowCount + "集");
                }

                //更新好最新角标
                if(minfo.tip == 1){ //0表示不显示，1表示显示角标
                    corner.setVisibility(View.VISIBLE);
                } else {
                    corner.setVisibility(View.GONE);
                }
                // Loads subImage into the cover. On failure the listener sets the tv_bg
                // placeholder; the other callbacks do nothing.
                ImageLoader.getInstance().displayImage(minfo.subImage,img,new ImageLoadingListener() {

                    @Override
                    public void onLoadingStarted(String imageUri, View view) {


                    }

                    @Override
                    public void onLoadingFailed(String imageUri, View view, FailReason reason) {

                        img.setImageResource(R.mipmap.tv_bg);

                    }

                    @Override
                    public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                    }

                    @Override
                    public void onLoadingCancelled(String imageUri, View view) {

                    }
                });

            }
        }


        typeHolder.more.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Queues the job in the background with 5, the type id and the type name; the
                // adapter does not rebind the row here.
                MyApplication.getJobManager().addJobInBackground(new RandomChangeVideoJob(5, info.id, info.typeName));
            }
        });

        typeHolder.more_film.setText(info.more);
        ImageLoader.getInstance().displayImage(info.pic, typeHolder.icon);
        //显示更多电影
        typeHolder.more_film.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // An empty videoList makes the tap do nothing. Otherwise only the first video's
                // category decides: 4 opens the short-video screen at id 0, and any other category
                // opens TypeFilmActivity with the type id and name as extras.
                if(info.videoList.size() != 0){
                    MovieInfo minfo = info.videoList.get(0);
                    if(minfo.videoCategory == 4){
                        openShortVideoUI(info, 0);
                    }else {
                        Intent intent = new Intent(context, TypeFilmActivity.class);
                        intent.putExtra("type", info.id);
                        intent.putExtra("typeName", info.typeName);
                        context.startActivity(intent);
                    }
                }

            }
        });
    }

    //打开短视频播放界面
    private void openShortVideoUI(TypeInfo info, int id){
        // Extras "type" and "id" carry the row's type id and the video id to start at; the
        // more_film handler passes 0.
        Intent sintent = new Intent(context, ShortVideoActivity.class);
        sintent.putExtra("type", info.id);
        sintent.putExtra("id", id);
        context.startActivity(sintent);
    }

    @Override
    public int getItemCount() {
        return datalist.size();
    }

    public class TypeHolder extends RecyclerView.ViewHolder {
        public View root;
        public TextView typeName;
        public TextView more;
        public TextView more_film;
        public ImageView icon;

        public TypeHolder(View itemView) {
            super(itemView);
            root = itemView;
            typeName = (TextView) itemView.findViewById(R.id.type_name);
            more = (TextView) itemView.findViewById(R.id.more_btn);
            more_film = (TextView) itemView.findViewById(R.id.more_film);
            icon = (ImageView) itemView.findViewById(R.id.type_icon);
        }
    }
}
