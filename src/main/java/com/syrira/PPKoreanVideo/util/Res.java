/*
 * Looks up string resources by name at run time. It uses the context stored by init or, before
 * init, the application context from MyApplication.
 */
package com.syrira.PPKoreanVideo.util;

import android.content.Context;

import com.syrira.PPKoreanVideo.MyApplication;

/**
 * 按名称取资源
 */
public class Res {

    private static Context context;

    public static void init(Context c) {
        context = c.getApplicationContext();
    }

    /**
     * 名称为 name 的字符串资源，没有时为 ""
     */
    public static String getString(String name) {
        Context c = context != null ? context : MyApplication.getAppContext();
        // getIdentifier returns 0 for an unknown name, which maps to an empty string below.
        int id = c.getResources().getIdentifier(name, "string", c.getPackageName());
        return id == 0 ? "" : c.getString(id);
    }
}
