/*
 * Binds PlayRecordActivity's title, back button, record list, delete and choose-all buttons,
 * bottom button bar and edit toggle. The four clickable views (back, delete, choose-all and edit)
 * share the activity's onClick through debounced listeners. The title, list and bottom bar are
 * assigned without listeners. unbind clears all seven target fields and the four listeners, then
 * drops the target so the binding cannot be reused.
 */
package com.syrira.PPKoreanVideo.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.jcodecraeer.xrecyclerview.XRecyclerView;
import com.syrira.PPKoreanVideo.R;

public class PlayRecordActivity_ViewBinding<T extends PlayRecordActivity> implements Unbinder {
  protected T target;

  /**
   * The kept views are declared in a different order from the one they are bound in, but the
   * constructor sets each of them before unbind reads it.
   */
  private View viewChooseAll;
  private View viewEdit;
  private View viewDeleteBtn;
  private View viewBackBtn;

  @UiThread
  public PlayRecordActivity_ViewBinding(final T target, View source) {
    this.target = target;

    View view;
    // Plain lookups like this one find and cast the view in one call, throwing
    // IllegalStateException if the ID is missing or the view has another type.
    target.curTitle = Utils.findRequiredViewAsType(source, R.id.cur_title, "field 'curTitle'", TextView.class);
    view = Utils.findRequiredView(source, R.id.back_btn, "field 'backBtn' and method 'onClick'");
    target.backBtn = Utils.castView(view, R.id.back_btn, "field 'backBtn'", RelativeLayout.class);
    viewBackBtn = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.rccView = Utils.findRequiredViewAsType(source, R.id.rcc_view, "field 'rccView'", XRecyclerView.class);
    view = Utils.findRequiredView(source, R.id.delete_btn, "field 'deleteBtn' and method 'onClick'");
    target.deleteBtn = Utils.castView(view, R.id.delete_btn, "field 'deleteBtn'", TextView.class);
    viewDeleteBtn = view;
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
    // bottomBtn is bound as a LinearLayout with no listener of its own.
    target.bottomBtn = Utils.findRequiredViewAsType(source, R.id.bottom_btn, "field 'bottomBtn'", LinearLayout.class);
    view = Utils.findRequiredView(source, R.id.edit, "field 'edit' and method 'onClick'");
    target.edit = Utils.castView(view, R.id.edit, "field 'edit'", TextView.class);
    viewEdit = view;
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
    // Checked before anything is cleared, so a second call throws without touching the
    // already-null views.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.curTitle = null;
    target.backBtn = null;
    target.rccView = null;
    target.deleteBtn = null;
    target.chooseAll = null;
    target.bottomBtn = null;
    target.edit = null;

    // The order of listener removal does not matter, since each kept view is independent.
    viewChooseAll.setOnClickListener(null);
    viewChooseAll = null;
    viewEdit.setOnClickListener(null);
    viewEdit = null;
    viewDeleteBtn.setOnClickListener(null);
    viewDeleteBtn = null;
    viewBackBtn.setOnClickListener(null);
    viewBackBtn = null;

    this.target = null;
  }
}
