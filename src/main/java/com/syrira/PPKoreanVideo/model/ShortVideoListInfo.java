/*
 * Maps one short-video list entry from server JSON into public fields, Base64-decoding Name, Image
 * and VideoAddress and reading the rest as integers.
 */
package com.syrira.PPKoreanVideo.model;

import com.syrira.PPKoreanVideo.util.PCommonUtil;

import org.json.JSONObject;

public class ShortVideoListInfo {

    public int id;
    public String name;
    public String image;
    public String videoAddress;
    public int videoType;
    public int likedCount;
    public int isLiked;
    public int playCount;

    /**
     * There is no null check, so jo must not be null; a missing integer key reads as 0.
     */
    public ShortVideoListInfo(JSONObject jo) {
        id = jo.optInt("Id");
        name = PCommonUtil.decodeBase64(jo.optString("Name"));
        image = PCommonUtil.decodeBase64(jo.optString("Image"));
        videoAddress = PCommonUtil.decodeBase64(jo.optString("VideoAddress"));
        videoType = jo.optInt("VideoType");
        likedCount = jo.optInt("LikedCount");
        isLiked = jo.optInt("IsLiked");
        playCount = jo.optInt("PlayCount");
    }
}
