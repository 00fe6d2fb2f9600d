package com.syrira.PPKoreanVideo.fragment;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.jcodecraeer.xrecyclerview.XRecyclerView;
import com.syrira.PPKoreanVideo.R;

/**
 * Butter Knife binding that puts the list view from the fragment's layout into its recyclerView
 * field, and fails if the id is missing or is not an XRecyclerView. unbind clears the field and
 * works only once.
 */
public class ShortVideoSubFragment_ViewBinding<T extends ShortVideoSubFragment> implements Unbinder {
  protected T target;

  @UiThread
  public ShortVideoSubFragment_ViewBinding(T target, View source) {
    this.target = target;

    target.recyclerView = Utils.findRequiredViewAsType(source, R.id.rcc_view, "field 'recyclerView'", XRecyclerView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // A second unbind throws here because target was nulled by the first.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.recyclerView = null;

    this.target = null;
  }
}
