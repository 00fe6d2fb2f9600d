/*
 * Holds a success flag and an error message, both taken from the constructor arguments.
 */
package com.syrira.PPKoreanVideo.event;

public class GetAppVersionEvent {
    public boolean isSuccess = false;
    public String errMsg;

    public GetAppVersionEvent(boolean isSuccess, String errMsg) {
        this.isSuccess = isSuccess;
        this.errMsg = errMsg;
    }
}
