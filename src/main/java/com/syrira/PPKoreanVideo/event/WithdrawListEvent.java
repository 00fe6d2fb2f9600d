/*
 * Reports a withdraw list result: a success flag, an error message, a list of CashInfo entries,
 * and the page index, which the constructor takes as page and stores as pageIndex.
 */
package com.syrira.PPKoreanVideo.event;

import com.syrira.PPKoreanVideo.model.CashInfo;

import java.util.ArrayList;

public class WithdrawListEvent {
    public boolean isSuccess = false;
    public String errMsg;
    public ArrayList<CashInfo> infos;
    public int pageIndex;

    public WithdrawListEvent(boolean isSuccess, String errMsg, ArrayList<CashInfo> infos, int page) {
        this.isSuccess = isSuccess;
        this.errMsg = errMsg;
        this.infos = infos;
        this.pageIndex = page;
    }
}
