package com.syrira.PPKoreanVideo.event;

/**
 * Success flag and error message, with the integer vid and status value it concerns.
 */
public class UserLikeShortVideoEvent {
    public boolean isSuccess = false;
    public int vid;
    public int status;
    public String errMsg;

    public UserLikeShortVideoEvent(boolean isSuccess, int vid, int status, String errMsg) {
        this.isSuccess = isSuccess;
        this.vid = vid;
        this.status = status;
        this.errMsg = errMsg;
    }
}
