/*
 * Success flag and error message with three integers, totalTime, isClose and time; isClose is an
 * int, not a boolean.
 */
package com.syrira.PPKoreanVideo.event;

public class GetRedPacketTimeEvent {
    public boolean isSuccess = false;
    public String errMsg;
    public int totalTime;
    public int isClose;
    public int time;

    public GetRedPacketTimeEvent(boolean isSuccess, String errMsg, int totalTime, int isClose, int time) {
        this.isSuccess = isSuccess;
        this.errMsg = errMsg;
        this.totalTime = totalTime;
        this.isClose = isClose;
        this.time = time;
    }
}
