/*
 * Success flag and error message, both set by the constructor.
 */
package com.syrira.PPKoreanVideo.event;

public class FeedBackEvent {
    public boolean isSuccess = false;
    public String errMsg;

    public FeedBackEvent(boolean isSuccess, String errMsg) {
        this.isSuccess = isSuccess;
        this.errMsg = errMsg;
    }
}
