package com.syrira.PPKoreanVideo.event;

/**
 * Carries one content string given to the constructor.
 */
public class SearchResultEvent {
    public String content;

    public SearchResultEvent(String content) {
        this.content = content;
    }
}
