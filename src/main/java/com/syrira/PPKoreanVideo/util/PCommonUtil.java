/*
 * Helpers the network jobs apply to server responses: JSON parsing that yields null instead of
 * throwing, messages for the server's numeric error codes, UTF-8 Base64 conversion and an MD5
 * shortcut.
 */
package com.syrira.PPKoreanVideo.util;

import android.text.TextUtils;
import android.util.Base64;

import java.nio.charset.StandardCharsets;

import org.json.JSONException;
import org.json.JSONObject;

public class PCommonUtil {

    /**
     * 服务器返回的字符串转为 JSONObject，为空或格式错误时返回 null
     */
    public static JSONObject parserString2JsonObject(String str) {
        if (TextUtils.isEmpty(str)) {
            return null;
        }
        try {
            return new JSONObject(str);
        } catch (JSONException e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * 服务器错误码对应的提示
     */
    public static String parserErrorCodeToString(int code) {
        switch (code) {
            case 1:
                return "参数错误";
            case 2:
                return "用户不存在";
            case 3:
                return "数据不存在";
            case 4:
                return "操作失败，请稍后再试";
            default:
                // Any other code keeps its number in the text; for example, 500 gives 服务器错误(500).
                return "服务器错误(" + code + ")";
        }
    }

    public static String encodeBase64(String str) {
        if (str == null) {
            return "";
        }
        // NO_WRAP keeps the output on one line, however long the input.
        return Base64.encodeToString(str.getBytes(StandardCharsets.UTF_8), Base64.NO_WRAP);
    }

    /**
     * 解码失败或为空时返回 ""
     */
    public static String decodeBase64(String str) {
        if (TextUtils.isEmpty(str)) {
            return "";
        }
        try {
            // DEFAULT flags accept input containing line breaks; malformed input throws
            // IllegalArgumentException.
            return new String(Base64.decode(str, Base64.DEFAULT), StandardCharsets.UTF_8);
        } catch (IllegalArgumentException e) {
            return "";
        }
    }

    public static String md5Encode(String str) {
        // Gives the same result as MD5Util.toMD5.
        return MD5Util.toMD5(str);
    }
}
