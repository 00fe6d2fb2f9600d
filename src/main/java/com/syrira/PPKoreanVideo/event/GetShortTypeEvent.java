package com.syrira.PPKoreanVideo.event;

import org.json.JSONArray;

/**
 * Success flag and error message with the raw JSONArray result data, which stays unparsed.
 */
public class GetShortTypeEvent {
    public boolean isSuccess = false;
    public JSONArray resultData;
    public String errMsg;

    public GetShortTypeEvent(boolean isSuccess, JSONArray resultData, String errMsg) {
        this.isSuccess = isSuccess;
        this.resultData = resultData;
        this.errMsg = errMsg;
    }
}
