package com.syrira.PPKoreanVideo.event;

/**
 * Holds a success flag and an error message, both taken from the constructor arguments.
 */
public class GetUserVideoCollectionEvent {
    public boolean isSuccess = false;
    public String errMsg;

    public GetUserVideoCollectionEvent(boolean isSuccess, String errMsg) {
        this.isSuccess = isSuccess;
        this.errMsg = errMsg;
    }
}
