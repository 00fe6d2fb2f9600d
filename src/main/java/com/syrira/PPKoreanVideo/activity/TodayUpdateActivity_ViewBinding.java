/*
 * Binds TodayUpdateActivity's back button, title, TabLayout and ViewPager. Only the back button is
 * clickable here, through a debounced listener that forwards to the activity's onClick. The tab
 * strip and pager are assigned as they are, and any linking between them is left to the activity.
 * unbind reverses the four assignments and the single listener.
 */
package com.syrira.PPKoreanVideo.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.syrira.PPKoreanVideo.R;

public class TodayUpdateActivity_ViewBinding<T extends TodayUpdateActivity> implements Unbinder {
  protected T target;

  private View viewBackBtn;

  @UiThread
  public TodayUpdateActivity_ViewBinding(final T target, View source) {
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
    target.curTitle = Utils.findRequiredViewAsType(source, R.id.cur_title, "field 'curTitle'", TextView.class);
    // Typed lookups: a missing ID or a wrong class throws IllegalStateException naming the field.
    target.tablayout = Utils.findRequiredViewAsType(source, R.id.tablayout, "field 'tablayout'", TabLayout.class);
    target.viewPager = Utils.findRequiredViewAsType(source, R.id.view_pager, "field 'viewPager'", ViewPager.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.backBtn = null;
    target.curTitle = null;
    target.tablayout = null;
    target.viewPager = null;

    // Removed through the kept view, because target.backBtn was nulled just above and can no
    // longer reach it.
    viewBackBtn.setOnClickListener(null);
    viewBackBtn = null;

    this.target = null;
  }
}
