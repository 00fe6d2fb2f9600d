/*
 * Pairs an integer video id with a checked state, both set once.
 */
package com.syrira.PPKoreanVideo.event;

public class BingewatchItemClickEvent {
    public int vid;
    public boolean check;

    public BingewatchItemClickEvent(int vid, boolean check) {
        this.vid = vid;
        this.check = check;
    }
}
