/*
 * Success flag and error message plus a url, a hash string and an integer time, copied field by
 * field from the constructor.
 */
package com.syrira.PPKoreanVideo.event;

public class GetParseUpdateEvent {
    public boolean isSuccess = false;
    public String errMsg;
    public String url;
    public String hash;
    public int time;

    public GetParseUpdateEvent(boolean isSuccess, String errMsg, String url, String hash, int time) {
        this.isSuccess = isSuccess;
        this.errMsg = errMsg;
        this.url = url;
        this.hash = hash;
        this.time = time;
    }
}
