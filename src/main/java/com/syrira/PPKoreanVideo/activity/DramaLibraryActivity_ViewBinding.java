/*
 * Connects DramaLibraryActivity's back and search buttons from its layout. Each field is looked
 * up, cast and assigned, and both views forward clicks to the activity's single onClick, which has
 * to tell them apart by view. The raw View references are kept separately so that unbind can
 * remove the listeners after the activity's fields are cleared.
 */
package com.syrira.PPKoreanVideo.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.syrira.PPKoreanVideo.R;

public class DramaLibraryActivity_ViewBinding<T extends DramaLibraryActivity> implements Unbinder {
  protected T target;

  private View viewBackBtn;
  private View viewSearchBtn;

  @UiThread
  public DramaLibraryActivity_ViewBinding(final T target, View source) {
    this.target = target;

    View view;
    // Throws IllegalStateException naming the field and method if the layout has no back_btn.
    view = Utils.findRequiredView(source, R.id.back_btn, "field 'backBtn' and method 'onClick'");
    target.backBtn = Utils.castView(view, R.id.back_btn, "field 'backBtn'", RelativeLayout.class);
    viewBackBtn = view;
    // Debounced: after one click, further clicks on any debounced view are ignored until the main
    // thread processes the re-enable message that the listener posts.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.search_btn, "field 'searchBtn' and method 'onClick'");
    target.searchBtn = Utils.castView(view, R.id.search_btn, "field 'searchBtn'", ImageView.class);
    viewSearchBtn = view;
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
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.backBtn = null;
    target.searchBtn = null;

    viewBackBtn.setOnClickListener(null);
    viewBackBtn = null;
    viewSearchBtn.setOnClickListener(null);
    viewSearchBtn = null;

    this.target = null;
  }
}
