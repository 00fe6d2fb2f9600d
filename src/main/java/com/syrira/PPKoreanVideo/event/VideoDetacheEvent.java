package com.syrira.PPKoreanVideo.event;

import com.syrira.PPKoreanVideo.model.ShortVideoListInfo;

/**
 * Wraps one ShortVideoListInfo reference given to the constructor.
 */
public class VideoDetacheEvent {
    public ShortVideoListInfo info;

    public VideoDetacheEvent(ShortVideoListInfo info) {
        this.info = info;
    }
}
