/*
 * Success flag and error message, with a list of MovieInfo plus the integer video type and its
 * type name; the list reference is stored as given.
 */
package com.syrira.PPKoreanVideo.event;

import com.syrira.PPKoreanVideo.model.MovieInfo;
import java.util.ArrayList;

public class RandomChangeVideoEvent {
    public boolean isSuccess = false;
    public String errMsg;
    public ArrayList<MovieInfo> list;
    public int videoType;
    public String typeName;

    public RandomChangeVideoEvent(boolean isSuccess, String errMsg, ArrayList<MovieInfo> list, int videoType, String typeName) {
        this.isSuccess = isSuccess;
        this.errMsg = errMsg;
        this.list = list;
        this.videoType = videoType;
        this.typeName = typeName;
    }
}
