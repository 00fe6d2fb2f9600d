/*
 * Binds LoginActivity's back button, title text and two login-choice layouts. The back button and
 * both login layouts each get a debounced listener that forwards to the same onClick on the
 * activity, so that method picks the action from the clicked view's ID. The title is only
 * assigned. unbind undoes the assignments and listeners in one pass and marks the binding as
 * spent.
 */
package com.syrira.PPKoreanVideo.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.syrira.PPKoreanVideo.R;

public class LoginActivity_ViewBinding<T extends LoginActivity> implements Unbinder {
  protected T target;

  private View viewBackBtn;
  private View viewQqLogin;
  private View viewWeixinLogin;

  @UiThread
  public LoginActivity_ViewBinding(final T target, View source) {
    this.target = target;

    View view;
    view = Utils.findRequiredView(source, R.id.back_btn, "field 'backBtn' and method 'onClick'");
    // The View found above is cast to RelativeLayout; if its type does not match,
    // IllegalStateException is thrown.
    target.backBtn = Utils.castView(view, R.id.back_btn, "field 'backBtn'", RelativeLayout.class);
    viewBackBtn = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    // No listener is attached, so no kept view is stored for curTitle.
    target.curTitle = Utils.findRequiredViewAsType(source, R.id.cur_title, "field 'curTitle'", TextView.class);
    view = Utils.findRequiredView(source, R.id.qq_login, "field 'qqLogin' and method 'onClick'");
    target.qqLogin = Utils.castView(view, R.id.qq_login, "field 'qqLogin'", RelativeLayout.class);
    viewQqLogin = view;
    // The debounce drops a second click that follows too quickly, so a fast double tap reaches
    // onClick only once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.weixin_login, "field 'weixinLogin' and method 'onClick'");
    target.weixinLogin = Utils.castView(view, R.id.weixin_login, "field 'weixinLogin'", RelativeLayout.class);
    viewWeixinLogin = view;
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
    // Guards against repeat calls; afterwards target is null and every kept view reference is
    // cleared.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.backBtn = null;
    target.curTitle = null;
    target.qqLogin = null;
    target.weixinLogin = null;

    viewBackBtn.setOnClickListener(null);
    viewBackBtn = null;
    viewQqLogin.setOnClickListener(null);
    viewQqLogin = null;
    viewWeixinLogin.setOnClickListener(null);
    viewWeixinLogin = null;

    this.target = null;
  }
}
