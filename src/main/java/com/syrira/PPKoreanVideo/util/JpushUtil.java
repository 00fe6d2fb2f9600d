/*
 * Holds one lazily created instance that registers a push alias with the JPush SDK.
 */
package com.syrira.PPKoreanVideo.util;

import android.content.Context;

import cn.jpush.android.api.JPushInterface;

/**
 * 推送：以用户ID为别名
 */
public class JpushUtil {

    private static JpushUtil instance;
    private int sequence;

    public static synchronized JpushUtil getInstance() {
        if (instance == null) {
            instance = new JpushUtil();
        }
        return instance;
    }

    public void setAlias(String alias, Context context) {
        // Each call tags its request with a new sequence number. The application context is
        // passed, so no Activity is held.
        JPushInterface.setAlias(context.getApplicationContext(), ++sequence, alias);
    }
}
