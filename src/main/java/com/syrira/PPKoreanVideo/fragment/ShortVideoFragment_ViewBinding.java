package com.syrira.PPKoreanVideo.fragment;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.syrira.PPKoreanVideo.R;

/**
 * Butter Knife binding: the constructor finds the tab layout and view pager in the inflated view
 * and puts them in the fragment's fields, and fails if an id is missing or has the wrong type.
 * unbind clears both fields and works once.
 */
public class ShortVideoFragment_ViewBinding<T extends ShortVideoFragment> implements Unbinder {
  protected T target;

  @UiThread
  public ShortVideoFragment_ViewBinding(T target, View source) {
    this.target = target;

    target.tablayout = Utils.findRequiredViewAsType(source, R.id.tablayout, "field 'tablayout'", TabLayout.class);
    target.viewPager = Utils.findRequiredViewAsType(source, R.id.view_pager, "field 'viewPager'", ViewPager.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // The target is nulled at the end of unbind, so a second call throws here.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.tablayout = null;
    target.viewPager = null;

    this.target = null;
  }
}
