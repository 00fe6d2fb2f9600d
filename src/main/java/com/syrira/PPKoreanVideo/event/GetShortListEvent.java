package com.syrira.PPKoreanVideo.event;

import org.json.JSONArray;

/**
 * Success flag, page, type and error message, together with the raw JSONArray list, which stays
 * unparsed for the receiver to read.
 */
public class GetShortListEvent {
    public boolean isSuccess = false;
    public int page;
    public int type;
    public String errMsg;
    public JSONArray list;

    public GetShortListEvent(boolean isSuccess, int page, int type, String errMsg, JSONArray list) {
        this.isSuccess = isSuccess;
        this.page = page;
        this.type = type;
        this.errMsg = errMsg;
        this.list = list;
    }
}
