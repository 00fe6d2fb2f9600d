/*
 * Result holder with a success flag and an error message, both set by the constructor.
 */
package com.syrira.PPKoreanVideo.event;

public class AddCommentEvent {
    public boolean isSuccess = false;
    public String errMsg;

    public AddCommentEvent(boolean isSuccess, String errMsg) {
        this.isSuccess = isSuccess;
        this.errMsg = errMsg;
    }
}
