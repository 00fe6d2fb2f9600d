/*
 * Offers QQ and WeChat buttons that behave the same way: either one dismisses the dialog and opens
 * LoginActivity, and no platform is passed along.
 */
package com.syrira.PPKoreanVideo.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.view.View;

import com.syrira.PPKoreanVideo.R;
import com.syrira.PPKoreanVideo.activity.LoginActivity;

/**
 * 第三方登录入口：QQ、微信都进入登录页
 */
public class ThirdLoginDialog extends Dialog implements View.OnClickListener {

    public ThirdLoginDialog(Context context) {
        super(context, R.style.roundedDialog);
        setContentView(R.layout.third_login_dialog_layout);
        findViewById(R.id.third_login_qq).setOnClickListener(this);
        findViewById(R.id.third_login_weixin).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // The view id is never checked, so every button wired to this listener does the same
        // thing.
        dismiss();
        getContext().startActivity(new Intent(getContext(), LoginActivity.class));
    }
}
