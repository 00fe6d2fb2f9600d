/*
 * Parses the play position for one movie; null JSON or a missing VideoIndex gives episode 1, and a
 * missing WatchTime gives 0 ms.
 */
package com.syrira.PPKoreanVideo.model;

import org.json.JSONObject;

/**
 * 某部影片的观看记录，没有记录时为第1集开头
 */
public class HistoryPlayRecordInfo {

    public int videoIndex = 1;//第几集，从1开始
    public int watchTime;//毫秒

    public HistoryPlayRecordInfo(JSONObject jo) {
        if (jo != null) {
            videoIndex = jo.optInt("VideoIndex", 1);
            watchTime = jo.optInt("WatchTime");
        }
    }
}
