/*
 * Fills and clears the view fields of ShortVideoListAdapter.ViewHolder for ButterKnife. The
 * constructor looks up each id in the source view and assigns it to the matching holder field.
 * unbind sets all those fields to null and drops the holder. It may run only once per binding; a
 * second call throws.
 */
package com.syrira.PPKoreanVideo.adapter;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.ksyun.media.player.KSYTextureView;
import com.syrira.PPKoreanVideo.R;

public class ShortVideoListAdapter$ViewHolder_ViewBinding<T extends ShortVideoListAdapter.ViewHolder> implements Unbinder {
  /**
   * The holder being bound; it becomes null after unbind, which marks the bindings as cleared.
   */
  protected T target;

  @UiThread
  public ShortVideoListAdapter$ViewHolder_ViewBinding(T target, View source) {
    this.target = target;

    // findRequiredViewAsType fails with an error naming the quoted field if the id is missing or
    // the view has another type, so a layout change shows up the moment the holder is created.
    target.textureView = Utils.findRequiredViewAsType(source, R.id.texture_view, "field 'textureView'", KSYTextureView.class);
    target.videoName = Utils.findRequiredViewAsType(source, R.id.video_name, "field 'videoName'", TextView.class);
    target.topPanelPlayer = Utils.findRequiredViewAsType(source, R.id.topPanel_player, "field 'topPanelPlayer'", RelativeLayout.class);
    target.playerTimeCur = Utils.findRequiredViewAsType(source, R.id.player_time_cur, "field 'playerTimeCur'", TextView.class);
    target.playerSeekbar = Utils.findRequiredViewAsType(source, R.id.player_seekbar, "field 'playerSeekbar'", SeekBar.class);
    target.playerTime = Utils.findRequiredViewAsType(source, R.id.player_time, "field 'playerTime'", TextView.class);
    target.fullBtn = Utils.findRequiredViewAsType(source, R.id.full_btn, "field 'fullBtn'", ImageView.class);
    target.bottomPlayer = Utils.findRequiredViewAsType(source, R.id.bottom_player, "field 'bottomPlayer'", LinearLayout.class);
    target.controlLayout = Utils.findRequiredViewAsType(source, R.id.control_layout, "field 'controlLayout'", RelativeLayout.class);
    target.playerStart = Utils.findRequiredViewAsType(source, R.id.player_start, "field 'playerStart'", ImageView.class);
    target.container = Utils.findRequiredViewAsType(source, R.id.container, "field 'container'", RelativeLayout.class);
    // root is typed only as ViewGroup, so any container layout fits here.
    target.root = Utils.findRequiredViewAsType(source, R.id.root, "field 'root'", ViewGroup.class);
  }

  @CallSuper
  @Override
  public void unbind() {
    T target = this.target;
    // Guards against a second unbind, because the target has already been released.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    // Nulling each field stops the holder from keeping the views, and the player texture, alive.
    target.textureView = null;
    target.videoName = null;
    target.topPanelPlayer = null;
    target.playerTimeCur = null;
    target.playerSeekbar = null;
    target.playerTime = null;
    target.fullBtn = null;
    target.bottomPlayer = null;
    target.controlLayout = null;
    target.playerStart = null;
    target.container = null;
    target.root = null;

    // Clearing target is what makes a later unbind throw.
    this.target = null;
  }
}
