/*
 * Holds a success flag and an error message, both assigned from the constructor's two arguments.
 */
package com.syrira.PPKoreanVideo.event;

public class DeleteVideoCollectionEvent {
    public boolean isSuccess = false;
    public String errMsg;

    public DeleteVideoCollectionEvent(boolean isSuccess, String errMsg) {
        this.isSuccess = isSuccess;
        this.errMsg = errMsg;
    }
}
