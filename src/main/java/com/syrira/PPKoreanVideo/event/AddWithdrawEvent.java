/*
 * Success flag and error message; the constructor always overwrites the false default.
 */
package com.syrira.PPKoreanVideo.event;

public class AddWithdrawEvent {
    public boolean isSuccess = false;
    public String errMsg;

    public AddWithdrawEvent(boolean isSuccess, String errMsg) {
        this.isSuccess = isSuccess;
        this.errMsg = errMsg;
    }
}
