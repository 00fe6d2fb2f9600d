/*
 * Builds a banner from one JSON object: Title, Image and Addressd are Base64-decoded through
 * PCommonUtil, Type is kept as sent, and a missing ID becomes 0.
 */
package com.syrira.PPKoreanVideo.model;

import com.syrira.PPKoreanVideo.util.PCommonUtil;

import org.json.JSONObject;

public class BannerInfo {

    public int id;
    public String title;
    public String image;
    public String type;//"1" 影片，其它为网页
    public String addressd;//影片ID或网页地址

    public BannerInfo(JSONObject jo) {
        id = jo.optInt("ID");
        title = PCommonUtil.decodeBase64(jo.optString("Title"));
        image = PCommonUtil.decodeBase64(jo.optString("Image"));
        type = jo.optString("Type");
        addressd = PCommonUtil.decodeBase64(jo.optString("Addressd"));
    }
}
