/*
 * Feeds short videos into rows, each one a VideoPlayerView built in code rather than inflated from
 * a layout. Binding gives the view its ShortVideoListInfo and shows it. A one-shot playPosition
 * makes the matching row start playing on its next bind. To autoplay a row, callers set
 * playPosition and then notify the adapter.
 */
package com.syrira.PPKoreanVideo.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.ksyun.media.player.KSYTextureView;
import com.syrira.PPKoreanVideo.R;
import com.syrira.PPKoreanVideo.model.ShortVideoListInfo;
import com.syrira.PPKoreanVideo.view.VideoPlayerView;

import java.util.ArrayList;

public class ShortVideoListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private Context context;
    private ArrayList<ShortVideoListInfo> datalist;

    /**
     * type is passed to every VideoPlayerView this adapter creates.
     */
    public ShortVideoListAdapter(Context context, ArrayList<ShortVideoListInfo> datalist, int type) {
        this.context = context;
        this.datalist = datalist;
        this.type = type;
    }

    private int type;

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // The player view itself is the row, with no inflation; making it clickable lets it take
        // touches.
        View v = new VideoPlayerView(context, type);
        v.setClickable(true);
        return new ViewHolder(v);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        ViewHolder myHolder = (ViewHolder) holder;
        ShortVideoListInfo info = datalist.get(position);
        // The info must be set before showVideo, and onStart runs last, only for the requested
        // row.
        myHolder.view.setShortVideoInfo(info);
        myHolder.view.showVideo();
        // playPosition is reset after one start: with playPosition 2, row 2 starts once, and later
        // binds of row 2, after scrolling back for example, only show the video.
        if (playPosition == position) {
            myHolder.view.onStart();
            playPosition = -1;
        }

    }

    /**
     * -1 means no row is waiting to autoplay.
     */
    public int playPosition = -1;
    public boolean isPlay=false;

    @Override
    public int getItemCount() {
        return datalist.size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder {

        @BindView(R.id.texture_view)
        KSYTextureView textureView;
        @BindView(R.id.video_name)
        TextView videoName;
        @BindView(R.id.topPanel_player)
        RelativeLayout topPanelPlayer;
        @BindView(R.id.player_time_cur)
        TextView playerTimeCur;
        @BindView(R.id.player_seekbar)
        SeekBar playerSeekbar;
        @BindView(R.id.player_time)
        TextView playerTime;
        @BindView(R.id.full_btn)
        ImageView fullBtn;
        @BindView(R.id.bottom_player)
        LinearLayout bottomPlayer;
        @BindView(R.id.control_layout)
        RelativeLayout controlLayout;
        @BindView(R.id.player_start)
        ImageView playerStart;
        @BindView(R.id.container)
        RelativeLayout container;
        @BindView(R.id.root)
        ViewGroup root;
        public VideoPlayerView view;

        public ViewHolder(View view) {
            super(view);
            // ButterKnife fills the package-private fields through the matching _ViewBinding
            // class; the cast works because onCreateViewHolder always creates a VideoPlayerView.
            ButterKnife.bind(this, view);
            this.view = (VideoPlayerView) view;
        }
    }

    private boolean isFull = false;
}
