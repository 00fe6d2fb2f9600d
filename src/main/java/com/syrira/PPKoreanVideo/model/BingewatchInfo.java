/*
 * A movie plus where the user stopped watching; with null JSON both constructors skip parsing,
 * leaving watchIndex 0 and watchTime "0".
 */
package com.syrira.PPKoreanVideo.model;

import org.json.JSONObject;

/**
 * 追剧、播放记录
 */
public class BingewatchInfo extends MovieInfo {

    public int watchIndex;//看到第几集
    public String watchTime = "0";//看到的时间（毫秒）
    public boolean checked;

    public BingewatchInfo(JSONObject jo) {
        super(jo);
        if (jo != null) {
            watchIndex = jo.optInt("WatchIndex");
            // WatchTime is read as a long and kept as decimal text; a missing value becomes "0".
            watchTime = String.valueOf(jo.optLong("WatchTime"));
        }
    }
}
