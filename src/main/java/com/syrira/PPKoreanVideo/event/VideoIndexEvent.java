/*
 * Reports whether a video index request succeeded, along with an error message string.
 */
package com.syrira.PPKoreanVideo.event;

public class VideoIndexEvent {
    public boolean isSuccess = false;
    public String errMsg;

    public VideoIndexEvent(boolean isSuccess, String errMsg) {
        this.isSuccess = isSuccess;
        this.errMsg = errMsg;
    }
}
