/*
 * A comment parsed from JSON: nickname, avatar and content are Base64-decoded, CreateTime is kept
 * as sent, and missing numbers become 0 through optInt, so a missing IsLike reads as not liked.
 */
package com.syrira.PPKoreanVideo.model;

import com.syrira.PPKoreanVideo.util.PCommonUtil;

import org.json.JSONObject;

public class CommentInfo {

    public int id;
    public String nickName;
    public String headPic;
    public String content;
    public String createTime;
    public int isLike;//0 未点赞，1 已点赞
    public int likedCount;

    public CommentInfo(JSONObject jo) {
        id = jo.optInt("ID");
        nickName = PCommonUtil.decodeBase64(jo.optString("NickName"));
        headPic = PCommonUtil.decodeBase64(jo.optString("HeadPic"));
        content = PCommonUtil.decodeBase64(jo.optString("Content"));
        createTime = jo.optString("CreateTime");
        isLike = jo.optInt("IsLike");
        likedCount = jo.optInt("LikedCount");
    }
}
