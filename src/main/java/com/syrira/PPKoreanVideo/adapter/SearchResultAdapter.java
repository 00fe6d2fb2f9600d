/*
 * Renders search results as cards with the name, episode total, cover and score. The play button
 * starts playback at the newest episode through the host BaseActivity, and the right-hand area
 * opens the detail screen. Before either action, a SearchResultEvent carrying the series name is
 * posted on the default EventBus. The context must be a BaseActivity, or the play tap fails on the
 * cast.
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
import com.syrira.PPKoreanVideo.activity.BaseActivity;
import com.syrira.PPKoreanVideo.event.SearchResultEvent;
import com.syrira.PPKoreanVideo.model.MovieInfo;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;

public class SearchResultAdapter extends RecyclerView.Adapter<SearchResultAdapter.MyHolder> {
  private OnClickListener listener;

  /**
   * When true, play buttons are made INVISIBLE rather than GONE, so they keep their space and the
   * card layout does not shift.
   */
  public boolean isDelete = false;
  public boolean isCheck = false;

  private Context _context;
  private ArrayList<MovieInfo> _data;

  public SearchResultAdapter(Context context, ArrayList<MovieInfo> data) {
    this._context = context;
    this._data = data;
  }

  @Override
  public MyHolder onCreateViewHolder(ViewGroup parent, int viewType) {
    // Rows are inflated with the adapter's own context rather than the parent's, with parent
    // supplying only the layout params.
    return new MyHolder(LayoutInflater.from(_context).inflate(R.layout.search_result_item_layout, parent, false));
  }

  @Override
  public void onBindViewHolder(MyHolder holder, int position) {
    final MovieInfo info = _data.get(position);

    // Both branches are needed because recycled holders keep the previous visibility.
    if (isDelete) {
      holder.playBtn.setVisibility(View.INVISIBLE);
    } else {
      holder.playBtn.setVisibility(View.VISIBLE);
    }

    holder.videoName.setText(info.name);
    holder.videoTotalCount.setText("共" + info.totalCount + "集");
    ImageLoader.getInstance().displayImage(info.image, holder.cover);
    holder.score.setText(info.videoScore);

    holder.playBtn.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        // The event goes out before navigation, so subscribers get the name before the screen
        // changes; playback passes an empty URL and uses nowCount as the episode.
        EventBus.getDefault().post(new SearchResultEvent(info.name));
        ((BaseActivity) _context).playVideo("", info.id, info.name, info.nowCount, info.checkVersion);
      }
    });

    holder.rightPart.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        EventBus.getDefault().post(new SearchResultEvent(info.name));
        // The whole MovieInfo is handed over, so the detail screen starts from the same object
        // this row shows.
        ActivityManager.getInstance().openFilmDetailActivity(_context, info);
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
    public TextView videoTotalCount;
    public ImageView cover;
    public TextView score;
    public View playBtn;
    public View rightPart;

    public MyHolder(View itemView) {
      super(itemView);

      // parentItem is the whole row view; the other fields are its children, looked up once per
      // inflated row.
      this.parentItem = itemView;
      this.videoName = (TextView) itemView.findViewById(R.id.video_name);
      this.videoTotalCount = (TextView) itemView.findViewById(R.id.video_totalcount);
      this.playBtn = itemView.findViewById(R.id.play_btn);
      this.cover = (ImageView) itemView.findViewById(R.id.cover);
      this.rightPart = itemView.findViewById(R.id.right_part);
      this.score = (TextView) itemView.findViewById(R.id.score);
    }
  }

  public interface OnClickListener {
    void onItemClick(int position, boolean isAdd);
  }
}
