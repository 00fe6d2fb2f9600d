/*
 * Reports whether a withdraw condition request succeeded, along with an error message string.
 */
package com.syrira.PPKoreanVideo.event;

public class WithdrawConditionEvent {
    public boolean isSuccess = false;
    public String errMsg;

    public WithdrawConditionEvent(boolean isSuccess, String errMsg) {
        this.isSuccess = isSuccess;
        this.errMsg = errMsg;
    }
}
