package com.syrira.PPKoreanVideo.event;

/**
 * Success flag and error message, with money held as a String rather than a number.
 */
public class GetWatchRedPacketEvent {
    public boolean isSuccess = false;
    public String errMsg;
    public String money;

    public GetWatchRedPacketEvent(boolean isSuccess, String errMsg, String money) {
        this.isSuccess = isSuccess;
        this.errMsg = errMsg;
        this.money = money;
    }
}
