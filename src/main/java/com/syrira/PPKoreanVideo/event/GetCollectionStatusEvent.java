package com.syrira.PPKoreanVideo.event;

/**
 * Keeps two separate flags, isSuccess for whether the request worked and result for the returned
 * status, plus an error message.
 */
public class GetCollectionStatusEvent {
    public boolean isSuccess = false;
    public boolean result;
    public String errMsg;

    public GetCollectionStatusEvent(boolean isSuccess, boolean result, String errMsg) {
        this.isSuccess = isSuccess;
        this.result = result;
        this.errMsg = errMsg;
    }
}
