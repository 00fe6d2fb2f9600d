/*
 * Binds VideoDownloadChooseActivity's list, clarity label and clarity list panel, none of which
 * get listeners, plus eight clickable views: close, choose-clarity, the clarity mask, three
 * clarity options and two download buttons. Each clickable view gets its own debounced listener,
 * yet all eight forward to the activity's single onClick, which must branch on the view ID. unbind
 * nulls eleven fields and removes the eight listeners through the kept view references.
 */
package com.syrira.PPKoreanVideo.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.jcodecraeer.xrecyclerview.XRecyclerView;
import com.syrira.PPKoreanVideo.R;

public class VideoDownloadChooseActivity_ViewBinding<T extends VideoDownloadChooseActivity> implements Unbinder {
  protected T target;

  /**
   * One kept view per clickable ID, so unbind can detach the listeners independently of the
   * activity's fields.
   */
  private View viewCloseBtn;
  private View viewChooseClarity;
  private View viewDownAll;
  private View viewDownLook;
  private View viewClarityMask;
  private View viewClarity0;
  private View viewClarity1;
  private View viewClarity2;

  @UiThread
  public VideoDownloadChooseActivity_ViewBinding(final T target, View source) {
    this.target = target;

    View view;
    target.rccView = Utils.findRequiredViewAsType(source, R.id.rcc_view, "field 'rccView'", XRecyclerView.class);
    target.clarity = Utils.findRequiredViewAsType(source, R.id.clarity, "field 'clarity'", TextView.class);
    // Bound as a plain View with no cast, so any view type under clarity_list is accepted.
    target.clarityList = Utils.findRequiredView(source, R.id.clarity_list, "field 'clarityList'");
    view = Utils.findRequiredView(source, R.id.close_btn, "field 'close_btn' and method 'onClick'");
    // close_btn and choose_clarity are also untyped and take the found View directly.
    target.close_btn = view;
    viewCloseBtn = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.choose_clarity, "field 'choose_clarity' and method 'onClick'");
    target.choose_clarity = view;
    viewChooseClarity = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    // The mask is clickable as well; its clicks reach the same onClick as the options.
    view = Utils.findRequiredView(source, R.id.clarity_mask, "field 'clarityMask' and method 'onClick'");
    target.clarityMask = view;
    viewClarityMask = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    // The three clarity options are TextViews wired the same way; onClick has to use the view ID,
    // for example clarity_1 versus clarity_2, to tell which one was tapped.
    view = Utils.findRequiredView(source, R.id.clarity_0, "field 'clarity_0' and method 'onClick'");
    target.clarity_0 = Utils.castView(view, R.id.clarity_0, "field 'clarity_0'", TextView.class);
    viewClarity0 = view;
    // The debounce is shared, so after one option is tapped, an immediate tap on another is
    // dropped until the main thread re-enables clicks.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.clarity_1, "field 'clarity_1' and method 'onClick'");
    target.clarity_1 = Utils.castView(view, R.id.clarity_1, "field 'clarity_1'", TextView.class);
    viewClarity1 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.clarity_2, "field 'clarity_2' and method 'onClick'");
    target.clarity_2 = Utils.castView(view, R.id.clarity_2, "field 'clarity_2'", TextView.class);
    viewClarity2 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    // The download buttons are bound last; a missing down_all or down_look still aborts the
    // constructor with IllegalStateException, leaving the earlier fields set.
    view = Utils.findRequiredView(source, R.id.down_all, "field 'downAll' and method 'onClick'");
    target.downAll = Utils.castView(view, R.id.down_all, "field 'downAll'", TextView.class);
    viewDownAll = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.down_look, "field 'downLook' and method 'onClick'");
    target.downLook = Utils.castView(view, R.id.down_look, "field 'downLook'", TextView.class);
    viewDownLook = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // Runs before anything is cleared; a second unbind throws here instead of dereferencing the
    // nulled kept views.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.rccView = null;
    target.clarity = null;
    target.clarityList = null;
    target.close_btn = null;
    target.choose_clarity = null;
    target.clarityMask = null;
    target.clarity_0 = null;
    target.clarity_1 = null;
    target.clarity_2 = null;
    target.downAll = null;
    target.downLook = null;

    // Listener removal follows declaration order rather than binding order; either works, since
    // each view is independent.
    viewCloseBtn.setOnClickListener(null);
    viewCloseBtn = null;
    viewChooseClarity.setOnClickListener(null);
    viewChooseClarity = null;
    viewDownAll.setOnClickListener(null);
    viewDownAll = null;
    viewDownLook.setOnClickListener(null);
    viewDownLook = null;
    viewClarityMask.setOnClickListener(null);
    viewClarityMask = null;
    viewClarity0.setOnClickListener(null);
    viewClarity0 = null;
    viewClarity1.setOnClickListener(null);
    viewClarity1 = null;
    viewClarity2.setOnClickListener(null);
    viewClarity2 = null;

    this.target = null;
  }
}
