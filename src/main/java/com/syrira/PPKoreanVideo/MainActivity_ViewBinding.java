/*
 * Binds MainActivity's full-screen FrameLayout from the given view tree into the activity's field
 * at construction. unbind clears that field and the stored target, and no click listeners are
 * attached.
 */
package com.syrira.PPKoreanVideo;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.FrameLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

public class MainActivity_ViewBinding<T extends MainActivity> implements Unbinder {
  protected T target;

  @UiThread
  public MainActivity_ViewBinding(T target, View source) {
    this.target = target;

    target.fullScreenContainer = Utils.findRequiredViewAsType(source, R.id.full_screen_container, "field 'fullScreenContainer'", FrameLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // A second unbind throws here, because the first one set target to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.fullScreenContainer = null;

    this.target = null;
  }
}
