/*
 * A movie parsed from JSON: text fields are Base64-decoded through PCommonUtil, and numbers are
 * read with optInt, so a missing one becomes 0. Serializable, so it can be passed as an Intent
 * extra. The no-arg constructor and the null check both keep the defaults: videoActor is empty,
 * the other strings are null, and the numbers are 0. BingewatchInfo relies on the null check when
 * it passes null to super.
 */
package com.syrira.PPKoreanVideo.model;

import com.syrira.PPKoreanVideo.util.PCommonUtil;

import java.io.Serializable;

import org.json.JSONObject;

/**
 * 影片
 */
public class MovieInfo implements Serializable {

    public int id;
    public String name;
    public String image;
    public String subImage;//栏目封面
    public String subTitle;//副标题
    public String videoScore;//评分
    public String source;//来源
    public int nowCount;//更新到第几集
    public int totalCount;//总集数
    public int tip;//0不显示角标，1显示角标
    /**
     * This empty default applies only when no JSON is given; the JSON constructor replaces it with
     * the decoded value.
     */
    public String videoActor = "";//演员，逗号分隔
    public String releaseTime;//年份
    public String describle;//简介
    public int checkVersion;//1 不提供下载
    public int videoCategory;//3 按期显示，4 短视频
    public int titleTime;//片头时长（秒）

    public MovieInfo() {
    }

    public MovieInfo(JSONObject jo) {
        if (jo != null) {
            id = jo.optInt("ID");
            name = PCommonUtil.decodeBase64(jo.optString("Name"));
            image = PCommonUtil.decodeBase64(jo.optString("Image"));
            subImage = PCommonUtil.decodeBase64(jo.optString("SubImage"));
            subTitle = PCommonUtil.decodeBase64(jo.optString("SubTitle"));
            videoScore = PCommonUtil.decodeBase64(jo.optString("VideoScore"));
            source = PCommonUtil.decodeBase64(jo.optString("Source"));
            nowCount = jo.optInt("NowCount");
            totalCount = jo.optInt("TotalCount");
            tip = jo.optInt("Tip");
            videoActor = PCommonUtil.decodeBase64(jo.optString("VideoActor"));
            releaseTime = PCommonUtil.decodeBase64(jo.optString("ReleaseTime"));
            describle = PCommonUtil.decodeBase64(jo.optString("Describle"));
            checkVersion = jo.optInt("CheckVersion");
            videoCategory = jo.optInt("VideoCategory");
            titleTime = jo.optInt("TitleTime");
        }
    }
}
