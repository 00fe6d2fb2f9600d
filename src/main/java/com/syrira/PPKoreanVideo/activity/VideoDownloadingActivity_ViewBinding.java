/*
 * Binds the downloading screen's views into the target activity's fields and routes taps on five
 * of them to the activity's single onClick(View). unbind undoes both. The constructor looks up
 * each id in source and casts it to the declared type. It also keeps its own reference to each
 * clickable view, so unbind can still detach listeners after the target's fields are nulled. Bind
 * once per source and unbind at most once: a second unbind throws because target is cleared at the
 * end of the first.
 */
package com.syrira.PPKoreanVideo.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.jcodecraeer.xrecyclerview.XRecyclerView;
import com.syrira.PPKoreanVideo.R;

public class VideoDownloadingActivity_ViewBinding<T extends VideoDownloadingActivity> implements Unbinder {
  /**
   * Null after unbind; the check at the start of unbind relies on that.
   */
  protected T target;

  /**
   * Private references to the five clickable views, used only to remove their listeners in unbind.
   */
  private View viewAllStop;
  private View viewBackBtn;
  private View viewChooseAll;
  private View viewDeleteBtn;
  private View viewEdit;

  @UiThread
  public VideoDownloadingActivity_ViewBinding(final T target, View source) {
    this.target = target;

    View view;
    // Throws if source has no view with this id or the view is not of the given class; the quoted
    // text names the field in that error message.
    target.rccView = Utils.findRequiredViewAsType(source, R.id.rcc_view, "field 'rccView'", XRecyclerView.class);
    view = Utils.findRequiredView(source, R.id.back_btn, "field 'backBtn' and method 'onClick'");
    target.backBtn = Utils.castView(view, R.id.back_btn, "field 'backBtn'", RelativeLayout.class);
    viewBackBtn = view;
    // The debouncing listener ignores a tap that arrives before the previous one has been handled,
    // so a quick double tap reaches onClick once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        // All five buttons share this one handler, so onClick must tell them apart by the view it
        // is passed.
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.edit, "field 'edit' and method 'onClick'");
    target.edit = Utils.castView(view, R.id.edit, "field 'edit'", TextView.class);
    viewEdit = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.choose_all, "field 'chooseAll' and method 'onClick'");
    target.chooseAll = Utils.castView(view, R.id.choose_all, "field 'chooseAll'", TextView.class);
    viewChooseAll = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.delete_btn, "field 'deleteBtn' and method 'onClick'");
    target.deleteBtn = Utils.castView(view, R.id.delete_btn, "field 'deleteBtn'", TextView.class);
    viewDeleteBtn = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.all_stop, "field 'allStop' and method 'onClick'");
    target.allStop = Utils.castView(view, R.id.all_stop, "field 'allStop'", TextView.class);
    viewAllStop = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.bottomBtn = Utils.findRequiredViewAsType(source, R.id.bottom_btn, "field 'bottomBtn'", LinearLayout.class);
    target.progressbar = Utils.findRequiredViewAsType(source, R.id.progressbar, "field 'progressbar'", ProgressBar.class);
    target.memory = Utils.findRequiredViewAsType(source, R.id.memory, "field 'memory'", TextView.class);
    // Bound as a plain View with no cast, so any view type under this id is accepted.
    target.progressbar_container = Utils.findRequiredView(source, R.id.progressbar_container, "field 'progressbar_container'");
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.rccView = null;
    target.backBtn = null;
    target.edit = null;
    target.chooseAll = null;
    target.deleteBtn = null;
    target.allStop = null;
    target.bottomBtn = null;
    target.progressbar = null;
    target.memory = null;
    target.progressbar_container = null;

    // Clearing listeners through the saved views drops the anonymous listeners, each of which
    // holds the target.
    viewAllStop.setOnClickListener(null);
    viewAllStop = null;
    viewBackBtn.setOnClickListener(null);
    viewBackBtn = null;
    viewChooseAll.setOnClickListener(null);
    viewChooseAll = null;
    viewDeleteBtn.setOnClickListener(null);
    viewDeleteBtn = null;
    viewEdit.setOnClickListener(null);
    viewEdit = null;

    this.target = null;
  }
}
