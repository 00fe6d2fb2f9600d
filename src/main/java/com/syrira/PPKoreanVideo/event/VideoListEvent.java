/*
 * Reports the outcome of loading one page of a video list, with an error message; only the
 * four-argument constructor sets type, the other leaves it 0.
 */
package com.syrira.PPKoreanVideo.event;

public class VideoListEvent {
    public boolean isSuccess = false;
    public String errMsg;
    public int page;
    public int type;

    public VideoListEvent(boolean isSuccess, int page, String errMsg) {
        this.isSuccess = isSuccess;
        this.errMsg = errMsg;
        this.page = page;
    }

    public VideoListEvent(boolean isSuccess, int page, String errMsg, int type) {
        this.isSuccess = isSuccess;
        this.errMsg = errMsg;
        this.type = type;
        this.page = page;
    }
}
