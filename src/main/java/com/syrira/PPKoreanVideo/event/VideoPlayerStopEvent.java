/*
 * Carries the VideoPlayerView that a player stop notification refers to, as one object.
 */
package com.syrira.PPKoreanVideo.event;

import com.syrira.PPKoreanVideo.view.VideoPlayerView;

public class VideoPlayerStopEvent {
    public VideoPlayerView videoPlayerView;

    public VideoPlayerStopEvent(VideoPlayerView videoPlayerView) {
        this.videoPlayerView = videoPlayerView;
    }
}
