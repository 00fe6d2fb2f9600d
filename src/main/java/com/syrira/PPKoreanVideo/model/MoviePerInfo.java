/*
 * Parses one episode from server JSON into Base64-decoded stream addresses in three qualities, an
 * external link and, for type 1, a list of sub-video segments. After decoding, the three play URLs
 * go through changeCode. getDefaultClarity then reports the first non-empty URL in the order HD,
 * SC, SD.
 */
package com.syrira.PPKoreanVideo.model;

import android.text.TextUtils;

import com.syrira.PPKoreanVideo.util.PCommonUtil;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 单个视频
 */
public class MoviePerInfo extends MovieInfo {

    public boolean isNext;
    public int playTime;
    public int vid;
    public int count;//集数
    public String playUrlHD;//高清
    public String playUrlSD;//超清
    public String playUrlSC;//标清
    public String externalUrl;// 外链地址
    public String subName;//副标题
    public int detailTitleTime;//片头时长
    public int videoType;//视频类型：1 使用子视频列表，2、3 使用外链地址
    public ArrayList<SubVideoInfo> subVideoList;//子视频列表
    public String curPlayType;

    public MoviePerInfo() {
    }

    /**
     * A null object leaves every field at its default, including a null subVideoList; otherwise
     * subVideoList is always a non-null list.
     */
    public MoviePerInfo(JSONObject jo) {
        if (jo != null) {
            vid = jo.optInt("VideoID");
            // Mirrors vid into the inherited id field.
            id = vid;
            count = jo.optInt("VideoIndex");
            playUrlHD = PCommonUtil.decodeBase64(jo.optString("HDVideoAddress"));
            playUrlSD = PCommonUtil.decodeBase64(jo.optString("SDVideoAddress"));
            playUrlSC = PCommonUtil.decodeBase64(jo.optString("SCVideoAddress"));
            externalUrl = PCommonUtil.decodeBase64(jo.optString("ExternalUrl"));
            subName = PCommonUtil.decodeBase64(jo.optString("SubName"));
            detailTitleTime = jo.optInt("DetailTitleTime");
            videoType = jo.optInt("VideoType");
            JSONArray subAry = jo.optJSONArray("subVideoList");
            subVideoList = new ArrayList<>();
            // Type 1 fills subVideoList only if the array is present; types 2 and 3 point
            // curPlayType at externalUrl; any other type leaves curPlayType null and the list
            // empty.
            if (videoType == 1 && subAry != null) {
                for (int i = 0; i < subAry.length(); i++) {
                    SubVideoInfo sinfo = new SubVideoInfo(subAry.optJSONObject(i));
                    subVideoList.add(sinfo);
                }
            } else if (videoType == 2) {
                curPlayType = externalUrl;
            } else if (videoType == 3) {
                curPlayType = externalUrl;
            }

            // Runs last so that encoding acts on the decoded text; externalUrl and the sub-video
            // addresses are not encoded.
            playUrlHD = changeCode(playUrlHD);
            playUrlSD = changeCode(playUrlSD);
            playUrlSC = changeCode(playUrlSC);
        }
    }

    /**
     * Returns the label for the first non-empty URL, checking playUrlHD, then playUrlSC, then
     * playUrlSD, or an empty string if all three are empty.
     */
    public String getDefaultClarity(){
        String clarity = "";
        if(!TextUtils.isEmpty(playUrlHD)){
            clarity = "高清";
        }else if(!TextUtils.isEmpty(playUrlSC)){
            clarity = "标清";
        }else if(!TextUtils.isEmpty(playUrlSD)){
            clarity = "超清";
        }
        return clarity;
    }

    // 将地址中的中文片段按 GBK 做 URL 编码
    private String changeCode(String yuanshi) {
        String ret = "";
        if (yuanshi.equals("")) {
            ret = "";
        } else {
            // Round-trips the text through the platform default charset before scanning.
            ret = new String(yuanshi.getBytes());
            String pattern = "[\u4e00-\u9fa5]+";
            Pattern p = Pattern.compile(pattern);
            Matcher m = p.matcher(ret);
            // The matcher scans the text as it was before any replacement, and replace swaps every
            // copy of a run at once, so a repeated run is encoded only once. Each such character
            // becomes two %XX bytes, so a two-character run grows to twelve characters.
            while (m.find()) {
                String zh = m.group();
                try {
                    ret = ret.replace(zh, URLEncoder.encode(zh, "GBK"));
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                }
            }
        }
        return ret;
    }

}
