/*
 * Success flag, error message and one HistoryPlayRecordInfo, each stored exactly as it was passed
 * to the constructor.
 */
package com.syrira.PPKoreanVideo.event;

import com.syrira.PPKoreanVideo.model.HistoryPlayRecordInfo;

public class GetHistoryPlayRecordEvent {
    public boolean isSuccess = false;
    public String errMsg;
    public HistoryPlayRecordInfo curInfo;

    public GetHistoryPlayRecordEvent(boolean isSuccess, String errMsg, HistoryPlayRecordInfo curInfo) {
        this.isSuccess = isSuccess;
        this.errMsg = errMsg;
        this.curInfo = curInfo;
    }
}
