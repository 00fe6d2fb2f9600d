package com.syrira.PPKoreanVideo.event;

import com.syrira.PPKoreanVideo.model.UpdateMovieAllInfo;
import java.util.ArrayList;

/**
 * Success flag and error message with an ArrayList of UpdateMovieAllInfo; the list reference is
 * stored directly, so sender and receiver share it.
 */
public class GetVideoUpdateListEvent {
    public boolean isSuccess = false;
    public String errMsg;
    public ArrayList<UpdateMovieAllInfo> infos;

    public GetVideoUpdateListEvent(boolean isSuccess, String errMsg, ArrayList<UpdateMovieAllInfo> infos) {
        this.isSuccess = isSuccess;
        this.errMsg = errMsg;
        this.infos = infos;
    }
}
