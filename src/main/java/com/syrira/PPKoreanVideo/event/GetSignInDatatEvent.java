package com.syrira.PPKoreanVideo.event;

import org.json.JSONObject;

/**
 * Success flag and error message, with signData held as a raw JSONObject for the receiver to read.
 */
public class GetSignInDatatEvent {
    public boolean isSuccess = false;
    public String errMsg;
    public JSONObject signData;

    public GetSignInDatatEvent(boolean isSuccess, String errMsg, JSONObject signData) {
        this.isSuccess = isSuccess;
        this.errMsg = errMsg;
        this.signData = signData;
    }
}
