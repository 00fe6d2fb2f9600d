package com.syrira.PPKoreanVideo.event;

/**
 * Carries one boolean down flag given to the constructor.
 */
public class VideoDownloadingStateEvent {
    public boolean down;

    public VideoDownloadingStateEvent(boolean down) {
        this.down = down;
    }
}
