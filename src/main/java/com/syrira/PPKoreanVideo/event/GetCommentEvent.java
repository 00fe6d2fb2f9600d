package com.syrira.PPKoreanVideo.event;

/**
 * Success flag and error message, together with the page index that the result refers to.
 */
public class GetCommentEvent {
    public boolean isSuccess = false;
    public String errMsg;
    public int pageIndex;

    public GetCommentEvent(boolean isSuccess, String errMsg, int pageIndex) {
        this.isSuccess = isSuccess;
        this.errMsg = errMsg;
        this.pageIndex = pageIndex;
    }
}
