package com.syrira.PPKoreanVideo.event;

/**
 * Carries a video's integer id, cover and name, all set by the constructor.
 */
public class ShowShareDialogEvent {
    public int vid;
    public String cover;
    public String vname;

    public ShowShareDialogEvent(int vid, String cover, String vname) {
        this.vid = vid;
        this.cover = cover;
        this.vname = vname;
    }
}
