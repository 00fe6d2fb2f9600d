/*
 * Carries a full-screen toggle: whether to go full screen, the player view, a parent ViewGroup,
 * and the VideoPlayerView involved, all passed in one constructor call.
 */
package com.syrira.PPKoreanVideo.event;

import android.view.View;
import android.view.ViewGroup;

import com.syrira.PPKoreanVideo.view.VideoPlayerView;

public class VideoFullScreenEvent {
    public boolean full = false;
    public View player;
    public ViewGroup parent;
    public VideoPlayerView videoPlayerView;

    public VideoFullScreenEvent(boolean full, View player, ViewGroup parent, VideoPlayerView videoPlayerView) {
        this.full = full;
        this.player = player;
        this.parent = parent;
        this.videoPlayerView = videoPlayerView;
    }
}
