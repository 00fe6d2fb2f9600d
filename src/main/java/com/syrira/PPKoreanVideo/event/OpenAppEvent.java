package com.syrira.PPKoreanVideo.event;

/**
 * Success flag and error message, both set by the constructor.
 */
public class OpenAppEvent {
    public boolean isSuccess = false;
    public String errMsg;

    public OpenAppEvent(boolean isSuccess, String errMsg) {
        this.isSuccess = isSuccess;
        this.errMsg = errMsg;
    }
}
