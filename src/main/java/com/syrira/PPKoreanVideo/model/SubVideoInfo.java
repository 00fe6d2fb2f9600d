/*
 * Holds one segment of a type-1 episode as built by MoviePerInfo: the Seq and Seconds integers and
 * a Base64-decoded Furl; jo must not be null.
 */
package com.syrira.PPKoreanVideo.model;

import com.syrira.PPKoreanVideo.util.PCommonUtil;

import org.json.JSONObject;

/**
 * 单个视频附集
 */
public class SubVideoInfo {

    public int seq;//副标号
    public int seconds;
    public String furl;//地址

    public SubVideoInfo(JSONObject jo) {
        seq = jo.optInt("Seq");
        seconds = jo.optInt("Seconds");
        furl = PCommonUtil.decodeBase64(jo.optString("Furl"));
    }
}
