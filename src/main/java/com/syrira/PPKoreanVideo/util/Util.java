/*
 * Static helpers for device identity, device and system info, soft keyboard handling, internal
 * storage figures and readable byte sizes. getDeviceId tries three sources in turn and may write a
 * generated id to SharedPreferences.
 */
package com.syrira.PPKoreanVideo.util;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Environment;
import android.os.StatFs;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import com.syrira.PPKoreanVideo.MyApplication;

import java.text.DecimalFormat;
import java.util.UUID;

public class Util {

    /**
     * 设备号：IMEI，没有权限或取不到时为 ANDROID_ID，再取不到时为本机生成并保存的 UUID
     */
    @SuppressLint({"MissingPermission", "HardwareIds"})
    public static String getDeviceId() {
        Context context = MyApplication.getAppContext();
        String id = null;
        try {
            TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            // Any failure here, such as a missing TelephonyManager or a denied permission, is
            // caught so that the next source is tried.
            id = tm.getDeviceId();
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (TextUtils.isEmpty(id)) {
            id = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        }
        if (TextUtils.isEmpty(id)) {
            // The generated UUID is saved under uuid in the device preferences, so later calls
            // return the same id.
            SharedPreferences sp = context.getSharedPreferences("device", Context.MODE_PRIVATE);
            id = sp.getString("uuid", "");
            if (TextUtils.isEmpty(id)) {
                id = UUID.randomUUID().toString();
                sp.edit().putString("uuid", id).apply();
            }
        }
        return id;
    }

    /**
     * 设备类型：2 为 Android
     */
    public static int getDeviceType() {
        return 2;
    }

    public static String getDeviceBrand() {
        return Build.BRAND;
    }

    public static String getSystemModel() {
        return Build.MODEL;
    }

    public static String getSystemVersion() {
        return Build.VERSION.RELEASE;
    }

    public static boolean isKeyBoardOpen(Activity activity) {
        InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        // isActive() with no argument is true when any view is active in the input method. The
        // result is false if the service is missing.
        return imm != null && imm.isActive();
    }

    public static void closeKeyBoard(Activity activity, EditText editText) {
        InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            // Flags 0 hide the keyboard however it was shown, and the window token comes from
            // editText.
            imm.hideSoftInputFromWindow(editText.getWindowToken(), 0);
        }
    }

    /**
     * 手机内部存储剩余空间（字节）
     */
    public static long getAvailableInternalMemorySize() {
        StatFs stat = new StatFs(Environment.getDataDirectory().getPath());
        // Both factors are long, so large volumes do not overflow int.
        return stat.getAvailableBlocksLong() * stat.getBlockSizeLong();
    }

    /**
     * 手机内部存储总空间（字节）
     */
    public static long getTotalInternalMemorySize() {
        StatFs stat = new StatFs(Environment.getDataDirectory().getPath());
        return stat.getBlockCountLong() * stat.getBlockSizeLong();
    }

    /**
     * 字节数转为 B、K、M、G
     */
    public static String formetFileSize(long size) {
        // Thresholds are powers of 1024, and results keep two decimals rounded half-even: 512
        // gives 512B, 1024 gives 1.00K and 1536 gives 1.50K. Sizes of a terabyte or more stay in
        // G, such as 2048.00G.
        DecimalFormat df = new DecimalFormat("#.00");
        if (size < 1024) {
            return size + "B";
        } else if (size < 1024 * 1024) {
            return df.format((double) size / 1024) + "K";
        } else if (size < 1024 * 1024 * 1024) {
            return df.format((double) size / (1024 * 1024)) + "M";
        }
        return df.format((double) size / (1024 * 1024 * 1024)) + "G";
    }
}
