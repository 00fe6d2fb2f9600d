/*
 * Binds GetCashActivity's three clickable views (back, confirm and cash-record) and four plain
 * ones: the name, account and amount EditTexts and the error-tip TextView. Each clickable view
 * gets its own debounced listener, and all of them forward to the activity's shared onClick.
 * Fields are assigned in lookup order during construction. unbind reverses this by nulling the
 * seven fields, detaching the three listeners from the kept views and dropping the target.
 */
package com.syrira.PPKoreanVideo.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.syrira.PPKoreanVideo.R;

public class GetCashActivity_ViewBinding<T extends GetCashActivity> implements Unbinder {
  protected T target;

  /**
   * Views are kept only for the three clickable IDs, since those are the ones whose listeners must
   * be removed.
   */
  private View viewBackBtn;
  private View viewSureGet;
  private View viewCashRecord;

  @UiThread
  public GetCashActivity_ViewBinding(final T target, View source) {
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
    target.userName = Utils.findRequiredViewAsType(source, R.id.user_name, "field 'userName'", EditText.class);
    target.acount = Utils.findRequiredViewAsType(source, R.id.acount, "field 'acount'", EditText.class);
    target.sendMoney = Utils.findRequiredViewAsType(source, R.id.send_money, "field 'sendMoney'", EditText.class);
    // Looked up as a plain View first, so the same reference can be cast for the field and also
    // kept for unbinding.
    view = Utils.findRequiredView(source, R.id.sure_get, "field 'sureGet' and method 'onClick'");
    target.sureGet = Utils.castView(view, R.id.sure_get, "field 'sureGet'", TextView.class);
    viewSureGet = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.cash_record, "field 'cashRecord' and method 'onClick'");
    target.cashRecord = Utils.castView(view, R.id.cash_record, "field 'cashRecord'", TextView.class);
    viewCashRecord = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    // A missing error_tip throws IllegalStateException with the field name in its message.
    target.errorTip = Utils.findRequiredViewAsType(source, R.id.error_tip, "field 'errorTip'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.backBtn = null;
    target.userName = null;
    target.acount = null;
    target.sendMoney = null;
    target.sureGet = null;
    target.cashRecord = null;
    target.errorTip = null;

    // Listeners are removed through the kept views because the activity's fields were nulled just
    // above.
    viewBackBtn.setOnClickListener(null);
    viewBackBtn = null;
    viewSureGet.setOnClickListener(null);
    viewSureGet = null;
    viewCashRecord.setOnClickListener(null);
    viewCashRecord = null;

    this.target = null;
  }
}
