/*
 * A danmaku item, either built empty for local filling or parsed from JSON. SendTime is read as a
 * long and kept as decimal text, so a missing value becomes "0", and Content and Style are
 * Base64-decoded.
 */
package com.syrira.PPKoreanVideo.model;

import com.syrira.PPKoreanVideo.util.PCommonUtil;

import org.json.JSONObject;

/**
 * 弹幕
 */
public class DanmuInfo {

    public int id;
    public String sendTime;//毫秒
    public String content;
    public int type;
    public String style;

    public DanmuInfo() {
    }

    public DanmuInfo(JSONObject jo) {
        id = jo.optInt("ID");
        sendTime = String.valueOf(jo.optLong("SendTime"));
        content = PCommonUtil.decodeBase64(jo.optString("Content"));
        type = jo.optInt("Type");
        style = PCommonUtil.decodeBase64(jo.optString("Style"));
    }
}
