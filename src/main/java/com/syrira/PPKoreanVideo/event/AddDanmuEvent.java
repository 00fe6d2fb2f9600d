/*
 * Result holder with a success flag, an error message and the DanmuInfo it concerns, all set by
 * the constructor.
 */
package com.syrira.PPKoreanVideo.event;

import com.syrira.PPKoreanVideo.model.DanmuInfo;

public class AddDanmuEvent {
    public boolean isSuccess = false;
    public String errMsg;
    public DanmuInfo danmuInfo;

    public AddDanmuEvent(boolean isSuccess, String errMsg, DanmuInfo danmuInfo) {
        this.isSuccess = isSuccess;
        this.errMsg = errMsg;
        this.danmuInfo = danmuInfo;
    }
}
