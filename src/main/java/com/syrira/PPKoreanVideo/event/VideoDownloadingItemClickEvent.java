package com.syrira.PPKoreanVideo.event;

/**
 * Pairs a string task id with a checked state, both set once.
 */
public class VideoDownloadingItemClickEvent {
    public String taskid;
    public boolean check;

    public VideoDownloadingItemClickEvent(String taskid, boolean check) {
        this.taskid = taskid;
        this.check = check;
    }
}
