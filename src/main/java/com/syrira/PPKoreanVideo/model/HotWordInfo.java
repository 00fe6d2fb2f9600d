/*
 * One search hot word, whose Name is Base64-decoded on construction.
 */
package com.syrira.PPKoreanVideo.model;

import com.syrira.PPKoreanVideo.util.PCommonUtil;

import org.json.JSONObject;

public class HotWordInfo {

    public String name;

    public HotWordInfo(JSONObject jo) {
        name = PCommonUtil.decodeBase64(jo.optString("Name"));
    }
}
