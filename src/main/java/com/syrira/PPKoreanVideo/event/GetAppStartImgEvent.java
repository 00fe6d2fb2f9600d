/*
 * Result holder for a start image: success flag, error message, image URL, jump URL and an integer
 * type, all assigned once in the constructor.
 */
package com.syrira.PPKoreanVideo.event;

public class GetAppStartImgEvent {
    public boolean isSuccess = false;
    public String errMsg;
    public String imgUrl;
    public String jumpUrl;
    public int type;

    public GetAppStartImgEvent(boolean isSuccess, String errMsg, String imgUrl, String jumpUrl, int type) {
        this.isSuccess = isSuccess;
        this.errMsg = errMsg;
        this.imgUrl = imgUrl;
        this.jumpUrl = jumpUrl;
        this.type = type;
    }
}
