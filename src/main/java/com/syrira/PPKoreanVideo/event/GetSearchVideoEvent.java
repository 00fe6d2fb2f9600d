/*
 * Holds a success flag and an error message, both taken from the constructor arguments.
 */
package com.syrira.PPKoreanVideo.event;

public class GetSearchVideoEvent {
    public boolean isSuccess = false;
    public String errMsg;

    public GetSearchVideoEvent(boolean isSuccess, String errMsg) {
        this.isSuccess = isSuccess;
        this.errMsg = errMsg;
    }
}
