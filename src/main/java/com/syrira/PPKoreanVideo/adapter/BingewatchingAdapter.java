/*
 * Lists the user's partly watched series, one BingewatchInfo per row, showing name, watched
 * episode and time, total episodes, score and cover. The public isDelete flag switches the rows
 * between play mode and selection mode. In selection mode each checkbox stores its state in the
 * item's checked flag and posts a BingewatchItemClickEvent with the item id on the default
 * EventBus. In play mode, taps start playback through the hosting BaseActivity or open the detail
 * screen.
 */
package com.syrira.PPKoreanVideo.adapter;

import android.content.Context;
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
import com.syrira.PPKoreanVideo.activity.ActivityManager;
import com.syrira.PPKoreanVideo.activity.BaseActivity;
import com.syrira.PPKoreanVideo.event.BingewatchItemClickEvent;
import com.syrira.PPKoreanVideo.model.BingewatchInfo;
import com.syrira.PPKoreanVideo.model.Strings;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;

public class BingewatchingAdapter extends RecyclerView.Adapter<BingewatchingAdapter.MyHolder> {
    private Context _context;
    private ArrayList<BingewatchInfo> _data;
    /**
     * The checkbox and play button follow this flag only when rows are rebound, while the click
     * handlers read it at tap time.
     */
    public boolean isDelete = false;
    public boolean isCheck = false;
    private OnClickListener listener;

    public BingewatchingAdapter(Context context, ArrayList<BingewatchInfo> data) {
        this._context = context;
        this._data = data;
    }


    @Override
    public MyHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new MyHolder(LayoutInflater.from(_context).inflate(R.layout.bingewatch_item_layout, parent, false));
    }

    @Override
    public void onBindViewHolder(final MyHolder holder, int position) {
        final BingewatchInfo info = _data.get(position);

        // The play button becomes INVISIBLE rather than GONE, so it keeps its space in the row
        // while the checkbox shows.
        if (isDelete) {
            holder.radioButton.setVisibility(View.VISIBLE);
            holder.playBtn.setVisibility(View.INVISIBLE);
        } else {
            holder.radioButton.setVisibility(View.GONE);
            holder.playBtn.setVisibility(View.VISIBLE);
        }

        holder.videoName.setText(info.name);
        // watchTime is parsed as an int, so it must hold a decimal integer; otherwise parseInt
        // throws NumberFormatException during binding. For watchIndex 3 the text begins "看到第3集",
        // followed by millisToString's result.
        holder.videoPlayCount.setText("看到第" + info.watchIndex + "集" + Strings.millisToString(Integer.parseInt(info.watchTime)));
        holder.videoTotalCount.setText("共" + info.totalCount + "集");

        ImageLoader.getInstance().displayImage(info.image, holder.cover);

        holder.score.setText(info.videoScore);

        // The listener is replaced before setChecked so that syncing a recycled box cannot run the
        // previous item's listener and change that item's flag. When the box's old state differs,
        // setChecked runs this listener, which stores the same value and posts an event.
        holder.radioButton.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                info.checked = isChecked;
                EventBus.getDefault().post(new BingewatchItemClickEvent(info.id, isChecked));
            }
        });
        holder.radioButton.setChecked(info.checked);

        holder.playBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Outside delete mode the context is cast to BaseActivity, so the adapter must be
                // built with one. Playback gets an empty first argument and the item's id, name,
                // episode, time and checkVersion.
                if (isDelete) {
                    holder.radioButton.performClick();
                } else {
                    ((BaseActivity)_context).playVideo("",info.id ,info.name ,info.watchIndex ,info.watchTime, info.checkVersion);
                }
            }
        });

        holder.rightPart.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // performClick toggles the checkbox and runs its listener just as a direct tap
                // would.
                if (isDelete) {
                    holder.radioButton.performClick();
                } else {
                    ActivityManager.getInstance().openFilmDetailActivity(_context, info);
                }
            }
        });
    }


    @Override
    public int getItemCount() {
        return _data.size();
    }


    class MyHolder extends RecyclerView.ViewHolder {
        public View parentItem;
        public TextView videoName;
        public TextView videoPlayCount;
        public TextView videoTotalCount;
        public View playBtn;
        public CheckBox radioButton;
        public ImageView cover;
        public View rightPart;
        public TextView score;

        public MyHolder(View itemView) {
            super(itemView);
            parentItem = itemView;
            videoName = (TextView) itemView.findViewById(R.id.video_name);
            videoPlayCount = (TextView) itemView.findViewById(R.id.video_playcount);
            videoTotalCount = (TextView) itemView.findViewById(R.id.video_totalcount);
            playBtn = itemView.findViewById(R.id.play_btn);
            radioButton = (CheckBox) itemView.findViewById(R.id.radio);
            cover = (ImageView) itemView.findViewById(R.id.cover);
            rightPart = itemView.findViewById(R.id.right_part);
            score = (TextView) itemView.findViewById(R.id.score);
        }
    }

    public interface OnClickListener {
        public void onItemClick(int position, boolean checked);
    }

}
