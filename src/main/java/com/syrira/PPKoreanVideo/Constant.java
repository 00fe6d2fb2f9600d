/*
 * Static app settings: the channel ID and the external-storage folder that downloaded APKs are
 * saved to.
 */
package com.syrira.PPKoreanVideo;

import android.os.Environment;

public class Constant {

    //渠道号
    public static String channelID = "1";

    //安装包下载目录
    public static String apkDownPath = Environment.getExternalStorageDirectory().getPath() + "/PPKoreanVideo/apk/";
}
