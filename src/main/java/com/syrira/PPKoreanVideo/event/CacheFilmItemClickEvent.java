/*
 * Pairs a string vid with a checked state from the constructor.
 */
package com.syrira.PPKoreanVideo.event;

public class CacheFilmItemClickEvent {
    public String vid;
    public boolean check;

    public CacheFilmItemClickEvent(String vid, boolean check) {
        this.vid = vid;
        this.check = check;
    }
}
