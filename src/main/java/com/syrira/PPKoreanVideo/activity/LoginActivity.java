/*
 * Handles sign-in through a third-party account. Tapping QQ or WeChat shows a waiting state and
 * starts SocialApi OAuth. The activity result is passed back to SocialApi, and MyAuthListener
 * turns the returned credentials into a login job for that platform. The job's ThirdLoginEvent
 * finishes the flow: on success the user is marked logged in, in memory and in the "login"
 * preferences, the push alias is set, the login is reported to ReYunTrack, and the screen closes.
 */
package com.syrira.PPKoreanVideo.activity;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.syrira.PPKoreanVideo.MyApplication;
import com.syrira.PPKoreanVideo.R;
import com.syrira.PPKoreanVideo.event.ThirdLoginEvent;
import com.syrira.PPKoreanVideo.model.DataCenterManager;
import com.syrira.PPKoreanVideo.net.QQLoginJob;
import com.syrira.PPKoreanVideo.net.WeiboLoginJob;
import com.syrira.PPKoreanVideo.net.WeixinLoginJob;
import com.syrira.PPKoreanVideo.util.JpushUtil;
import com.reyun.sdk.ReYunTrack;
import com.tsy.sdk.social.PlatformType;
import com.tsy.sdk.social.SocialApi;
import com.tsy.sdk.social.listener.AuthListener;

import java.util.Map;

public class LoginActivity extends BaseActivity {

    @BindView(R.id.back_btn)
    RelativeLayout backBtn;
    @BindView(R.id.cur_title)
    TextView curTitle;
    @BindView(R.id.qq_login)
    RelativeLayout qqLogin;
    @BindView(R.id.weixin_login)
    RelativeLayout weixinLogin;

    private SocialApi mSocialApi;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.login_activity_layout);
        ButterKnife.bind(this);
        mSocialApi = SocialApi.get(getApplicationContext());
    }

    @OnClick({R.id.back_btn, R.id.qq_login, R.id.weixin_login})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.back_btn:
                finish();
                break;

            case R.id.qq_login:
                startWaiting("登录中");
                mSocialApi.doOauthVerify(this, PlatformType.QQ, new MyAuthListener());
                break;
            case R.id.weixin_login:
                try {
                    startWaiting("登录中");
                    mSocialApi.doOauthVerify(this, PlatformType.WEIXIN, new MyAuthListener());
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Every result is passed to SocialApi so it can deliver the OAuth outcome to
        // MyAuthListener.
        mSocialApi.onActivityResult(requestCode, resultCode, data);
    }

    public class MyAuthListener implements AuthListener {
        @Override
        public void onComplete(PlatformType platform_type, Map<String, String> map) {
            Log.i("tsy", "login onComplete:" + map);
            stopWaiting();
            if (platform_type == PlatformType.SINA_WB) {
                MyApplication.getJobManager().addJobInBackground(new WeiboLoginJob(map.get("uid"), map.get("access_token")));
            } else if (platform_type == PlatformType.QQ) {
                MyApplication.getJobManager().addJobInBackground(new QQLoginJob(map.get("access_token"), map.get("openid")));
            } else if (platform_type == PlatformType.WEIXIN) {
                MyApplication.getJobManager().addJobInBackground(new WeixinLoginJob(map.get("code")));
            }

        }

        @Override
        public void onError(PlatformType platform_type, String err_msg) {
            // Error and cancel only end the waiting state and show a toast; no job is queued.
            showToast(platform_type + " login onError:" + err_msg);
            Log.i("tsy", "login onError:" + err_msg);
            stopWaiting();
        }

        @Override
        public void onCancel(PlatformType platform_type) {
            showToast(platform_type + " login onCancel");
            Log.i("tsy", "login onCancel");
            stopWaiting();
        }
    }

    public void onEventMainThread(ThirdLoginEvent event) {
        if (event.isSuccess) {
            // Relies on DataCenterManager.uid already holding the signed-in user when the event
            // arrives. Appending "" turns it into the alias string.
            JpushUtil.getInstance().setAlias(DataCenterManager.uid + "", this);
            DataCenterManager.isLogin = true;
            SharedPreferences sharedPreferences = getSharedPreferences("login", Context.MODE_PRIVATE);
            SharedPreferences.Editor edit = sharedPreferences.edit();
            edit.putBoolean("islogin", true);
            // commit() writes synchronously, so the flag is stored before the screen finishes.
            edit.commit();
            showToast("登录成功");

            ReYunTrack.setLoginSuccessBusiness(String.valueOf(DataCenterManager.uid));

            if (event.loginType == PlatformType.QQ) {
            } else if (event.loginType == PlatformType.SINA_WB) {
            } else if (event.loginType == PlatformType.WEIXIN) {
            }
            finish();
        } else {
            // On failure the screen stays open so the user can try again or pick another platform.
            showToast(event.errMsg);
        }
    }
}
