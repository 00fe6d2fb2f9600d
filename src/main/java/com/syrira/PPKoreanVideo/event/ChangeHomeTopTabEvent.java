/*
 * Carries one tab index given to the constructor.
 */
package com.syrira.PPKoreanVideo.event;

public class ChangeHomeTopTabEvent {
    public int index;

    public ChangeHomeTopTabEvent(int index) {
        this.index = index;
    }
}
