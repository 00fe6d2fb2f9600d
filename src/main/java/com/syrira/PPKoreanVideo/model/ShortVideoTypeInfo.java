/*
 * Holds one short-video category from server JSON, a Base64-decoded TypeName and an integer
 * VideoAttr; jo must not be null.
 */
package com.syrira.PPKoreanVideo.model;

import com.syrira.PPKoreanVideo.util.PCommonUtil;

import org.json.JSONObject;

public class ShortVideoTypeInfo {

    public String typeName;
    public int videoAttr;

    public ShortVideoTypeInfo(JSONObject jo) {
        typeName = PCommonUtil.decodeBase64(jo.optString("TypeName"));
        videoAttr = jo.optInt("VideoAttr");
    }
}
