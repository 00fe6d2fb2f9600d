/*
 * Carries the VideoPlayerView that a player start notification refers to, as one object.
 */
package com.syrira.PPKoreanVideo.event;

import com.syrira.PPKoreanVideo.view.VideoPlayerView;

public class VideoPlayerStartEvent {
    public VideoPlayerView videoPlayerView;

    public VideoPlayerStartEvent(VideoPlayerView videoPlayerView) {
        this.videoPlayerView = videoPlayerView;
    }
}
