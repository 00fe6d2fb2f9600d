/*
 * Withdrawal form for payee name, account and amount. The amount watcher checks the amount against
 * the balance, minimum limit and hasGetCash flag in DataCenterManager and records the outcome in
 * error_type and isMoneyOK. setButtonState combines isMoneyOK, the non-empty fields and isSendBack
 * to enable submission. Submitting queues an AddWithdrawJob and keeps the button disabled until
 * AddWithdrawEvent arrives. The record button opens GetCashListActivity.
 */
package com.syrira.PPKoreanVideo.activity;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.syrira.PPKoreanVideo.MyApplication;
import com.syrira.PPKoreanVideo.R;
import com.syrira.PPKoreanVideo.event.AddWithdrawEvent;
import com.syrira.PPKoreanVideo.model.DataCenterManager;
import com.syrira.PPKoreanVideo.net.AddWithdrawJob;

public class GetCashActivity extends BaseActivity {


    @BindView(R.id.back_btn)
    RelativeLayout backBtn;
    @BindView(R.id.user_name)
    EditText userName;
    @BindView(R.id.acount)
    EditText acount;
    @BindView(R.id.send_money)
    EditText sendMoney;
    @BindView(R.id.sure_get)
    TextView sureGet;
    @BindView(R.id.cash_record)
    TextView cashRecord;
    @BindView(R.id.error_tip)
    TextView errorTip;


    /**
     * False from submit until AddWithdrawEvent arrives. While it is false, setButtonState keeps
     * the button disabled.
     */
    private boolean isSendBack;
    private int error_type;//0,正常状态；1，超过提现余额；2,少于提现金额；3,7天内有提现记录
    /**
     * True only when the latest amount edit passed every check and reached the watcher's final
     * branch.
     */
    private boolean isMoneyOK = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.get_cash_layout);
        ButterKnife.bind(this);
        initView();
    }

    private void initView() {
        // Starts with no request pending, so setButtonState judges the fields. They are empty at
        // this point, so the button starts disabled.
        isSendBack = true;
        setButtonState();
        setErrorState(0);
        isMoneyOK = false;

        sendMoney.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Reset first, so any edit that does not reach the final branch leaves the amount
                // invalid.
                isMoneyOK = false;
                // A lone "." counts as empty input, because Double.parseDouble rejects it.
                if (TextUtils.isEmpty(s.toString()) || s.toString().equals(".")) {
                    setErrorState(0);
                    setButtonState();
                } else {
                    double num = Double.parseDouble(s.toString());
                    // Checks run in order and the first match wins. Example with money 50 and
                    // getCashLimit 10: 60 gives type 1; 10 gives type 2, since the limit itself is
                    // rejected; 20 gives type 3 when hasGetCash is false, otherwise type 0 with
                    // isMoneyOK true.
                    if (num > DataCenterManager.money) {
                        setErrorState(1);
                    } else if (num <= DataCenterManager.getCashLimit) {
                        setErrorState(2);
                    } else if (DataCenterManager.hasGetCash == false) {
                        setErrorState(3);
                    } else {
                        setErrorState(0);
                        isMoneyOK = true;
                    }
                    setButtonState();
                }
            }
        });
        acount.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                setButtonState();
            }
        });
        userName.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                setButtonState();
            }
        });
    }

    @OnClick({R.id.back_btn, R.id.sure_get, R.id.cash_record})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.back_btn:
                finish();
                break;
            case R.id.sure_get:
                // If an account is already on record (countNum non-empty), the entered account
                // must equal it exactly, or the request is refused with a toast. With no account
                // on record, any account is accepted.
                if (!TextUtils.isEmpty(DataCenterManager.countNum) && !acount.getText().toString().equals(DataCenterManager.countNum)) {
                    showToast("提现的支付宝账号已绑定其他账号，请更换支付宝账号");
                } else {
                    Double amount = Double.parseDouble(sendMoney.getText().toString());
                    String account = acount.getText().toString();
                    String payeeName = userName.getText().toString();
                    MyApplication.getJobManager().addJobInBackground(new AddWithdrawJob(amount, account, payeeName));
                    // Marks a request as pending: setButtonState disables the button until
                    // AddWithdrawEvent arrives, so a second tap cannot queue a second withdraw.
                    isSendBack = false;
                    setButtonState();
                    showToast("已进行提现处理，请耐心等待");
                }
                break;
            case R.id.cash_record:
                startActivity(new Intent(this, GetCashListActivity.class));
                break;
        }
    }

    /**
     * Disables the button while a request is pending. Otherwise it requires account, name and a
     * valid amount.
     */
    private void setButtonState() {
        if (isSendBack) {
            if (TextUtils.isEmpty(acount.getText().toString()) || TextUtils.isEmpty(userName.getText().toString()) || !isMoneyOK) {
                sureGet.setEnabled(false);
            } else {
                sureGet.setEnabled(true);
            }
        } else {
            sureGet.setEnabled(false);
        }
    }

    /**
     * Stores the type in error_type so the event handler can redraw the same tip later. Type 0
     * shows the current balance in gray; types 1 to 4 show red error text.
     */
    private void setErrorState(int type) {
        error_type = type;
        switch (type) {
            case 0:
                errorTip.setText("余额" + DataCenterManager.money);
                errorTip.setTextColor(ContextCompat.getColor(this, R.color.text_gray));
                break;
            case 1:
                errorTip.setText("金额超过可提现金额");
                errorTip.setTextColor(Color.parseColor("#f96268"));
                break;
            case 2:
                errorTip.setText("提现余额必须大于" + DataCenterManager.getCashLimit + "元");
                errorTip.setTextColor(Color.parseColor("#f96268"));
                break;
            case 3:
                errorTip.setText("7天内只能提现一次");
                errorTip.setTextColor(Color.parseColor("#f96268"));
                break;
            case 4:
                errorTip.setText("提现的支付宝账号已绑定其他账号，请更换支付宝账号");
                errorTip.setTextColor(Color.parseColor("#f96268"));
                break;
        }
    }

    /**
     * Submission is enabled again whatever the outcome. On success, setErrorState(error_type)
     * redraws the tip, so a type-0 tip shows the current DataCenterManager.money. The typed fields
     * are left as they are.
     */
    public void onEventMainThread(AddWithdrawEvent event) {
        isSendBack = true;
        setButtonState();
        if (event.isSuccess) {
            showToast(event.errMsg);
            setErrorState(error_type);
        } else {
            showToast(event.errMsg);
        }

    }

}
