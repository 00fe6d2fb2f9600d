// Stand-in for the social SDK's SocialApi (com.tsy.sdk.social), which no registry serves: a sign-in
// and share service that the platform apps are not there to answer. Sign-in answers with
// credentials made on this device (a device id kept in its preferences, fresh tokens per sign-in);
// a share of a web page answers when it has a link and a title. Answers come on the main thread.
// Tests may set `answer` to make the service answer with an error or a cancel.
package com.tsy.sdk.social;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.tsy.sdk.social.listener.AuthListener;
import com.tsy.sdk.social.listener.ShareListener;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

public class SocialApi {

    public static final int ANSWER_COMPLETE = 0;
    public static final int ANSWER_ERROR = 1;
    public static final int ANSWER_CANCEL = 2;
    /** Set by tests only. */
    public static int answer = ANSWER_COMPLETE;

    private static SocialApi instance;
    private final Context context;
    private final Handler handler = new Handler(Looper.getMainLooper());

    private SocialApi(Context context) {
        this.context = context.getApplicationContext();
    }

    public static synchronized SocialApi get(Context context) {
        if (instance == null) {
            instance = new SocialApi(context);
        }
        return instance;
    }

    public void doOauthVerify(Activity activity, final PlatformType type, final AuthListener listener) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (answer == ANSWER_CANCEL) {
                    listener.onCancel(type);
                } else if (answer == ANSWER_ERROR) {
                    listener.onError(type, "授权失败");
                } else {
                    Map<String, String> map = credentials(type);
                    if (map == null) {
                        listener.onError(type, "不支持的平台");
                    } else {
                        listener.onComplete(type, map);
                    }
                }
            }
        });
    }

    private Map<String, String> credentials(PlatformType type) {
        String device = deviceId();
        String token = UUID.randomUUID().toString().replace("-", "");
        Map<String, String> map = new HashMap<>();
        switch (type) {
            case QQ:
                map.put("openid", UUID.nameUUIDFromBytes(("qq" + device).getBytes()).toString()
                        .replace("-", "").toUpperCase());
                map.put("access_token", token);
                return map;
            case WEIXIN:
                map.put("code", token);
                return map;
            case SINA_WB:
                map.put("uid", String.valueOf(1000000000L + (device.hashCode() & 0x7fffffffL)));
                map.put("access_token", token);
                return map;
            default:
                return null;
        }
    }

    private String deviceId() {
        SharedPreferences sp = context.getSharedPreferences("social_api", Context.MODE_PRIVATE);
        String id = sp.getString("device", null);
        if (id == null) {
            id = UUID.randomUUID().toString();
            sp.edit().putString("device", id).apply();
        }
        return id;
    }

    public void doShare(Activity activity, final PlatformType type, final ShareWebMedia media,
                        final ShareListener listener) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (answer == ANSWER_CANCEL) {
                    listener.onCancel(type);
                } else if (answer == ANSWER_ERROR) {
                    listener.onError(type, "分享失败");
                } else if (TextUtils.isEmpty(media.webPageUrl) || TextUtils.isEmpty(media.title)) {
                    listener.onError(type, "分享内容不完整");
                } else if (type == PlatformType.SINA_WB) {
                    listener.onError(type, "不支持的平台");
                } else {
                    listener.onComplete(type);
                }
            }
        });
    }

    // The stand-in's answers do not come back through activity results.
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }
}
