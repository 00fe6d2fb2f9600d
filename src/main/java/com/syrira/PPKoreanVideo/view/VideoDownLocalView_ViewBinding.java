/*
 * Connects a VideoDownLocalView to its inflated layout. The constructor finds each required view
 * in source by ID, stores it in the target's fields and routes clicks on load_task to
 * target.onClick. unbind nulls those fields, detaches the click listener and drops the target.
 */
package com.syrira.PPKoreanVideo.view;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.jcodecraeer.xrecyclerview.XRecyclerView;
import com.syrira.PPKoreanVideo.R;

public class VideoDownLocalView_ViewBinding<T extends VideoDownLocalView> implements Unbinder {
  protected T target;

  /**
   * Kept so unbind can remove the click listener it set.
   */
  private View view2131558829;

  @UiThread
  public VideoDownLocalView_ViewBinding(final T target, View source) {
    this.target = target;

    View view;
    target.inTask = Utils.findRequiredViewAsType(source, R.id.in_task, "field 'inTask'", TextView.class);
    // This one lookup serves both as the loadTask field and as the click source.
    view = Utils.findRequiredView(source, R.id.load_task, "field 'loadTask' and method 'onClick'");
    target.loadTask = Utils.castView(view, R.id.load_task, "field 'loadTask'", TextView.class);
    view2131558829 = view;
    // The debouncing listener ignores repeat clicks that arrive in quick succession, so the
    // activity is not started twice by one double tap.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick();
      }
    });
    target.listTask = Utils.findRequiredViewAsType(source, R.id.list_task, "field 'listTask'", TextView.class);
    target.rccView = Utils.findRequiredViewAsType(source, R.id.rcc_view, "field 'rccView'", XRecyclerView.class);
    target.topBar = Utils.findRequiredView(source, R.id.top_bar, "field 'topBar'");
    target.emptyUI = Utils.findRequiredView(source, R.id.empty_ui, "field 'emptyUI'");
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // A second unbind throws, because the target is cleared at the end of the first.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.inTask = null;
    target.loadTask = null;
    target.listTask = null;
    target.rccView = null;
    target.topBar = null;
    target.emptyUI = null;

    // Removing the listener stops the view from keeping a reference to the target.
    view2131558829.setOnClickListener(null);
    view2131558829 = null;

    this.target = null;
  }
}
