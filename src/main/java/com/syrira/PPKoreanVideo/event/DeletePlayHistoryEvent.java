/*
 * Holds a success flag and an error message, both assigned from the constructor's two arguments.
 */
package com.syrira.PPKoreanVideo.event;

public class DeletePlayHistoryEvent {
    public boolean isSuccess = false;
    public String errMsg;

    public DeletePlayHistoryEvent(boolean isSuccess, String errMsg) {
        this.isSuccess = isSuccess;
        this.errMsg = errMsg;
    }
}
