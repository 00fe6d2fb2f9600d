/*
 * Binds GetCashListActivity's back button, which gets a debounced listener that calls the
 * activity's onClick, and its XRecyclerView, which gets no listener here. unbind nulls both
 * fields, detaches the back listener and throws if it has already been called.
 */
package com.syrira.PPKoreanVideo.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.RelativeLayout;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.jcodecraeer.xrecyclerview.XRecyclerView;
import com.syrira.PPKoreanVideo.R;

public class GetCashListActivity_ViewBinding<T extends GetCashListActivity> implements Unbinder {
  protected T target;

  private View viewBackBtn;

  @UiThread
  public GetCashListActivity_ViewBinding(final T target, View source) {
    this.target = target;

    View view;
    view = Utils.findRequiredView(source, R.id.back_btn, "field 'backBtn' and method 'onClick'");
    target.backBtn = Utils.castView(view, R.id.back_btn, "field 'backBtn'", RelativeLayout.class);
    viewBackBtn = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    // Cast to XRecyclerView, so a different view type under rcc_view throws IllegalStateException.
    target.rccView = Utils.findRequiredViewAsType(source, R.id.rcc_view, "field 'rccView'", XRecyclerView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.backBtn = null;
    target.rccView = null;

    // Only the back button had a listener, so it is the only view kept for removal.
    viewBackBtn.setOnClickListener(null);
    viewBackBtn = null;

    this.target = null;
  }
}
