/*
 * Replaces the duration of every scroll it is asked to run with a fixed one second.
 */
package com.syrira.PPKoreanVideo.util;

import android.content.Context;
import android.widget.Scroller;

/**
 * 轮播图翻页用的 Scroller：每次翻页固定用时，比 ViewPager 默认的慢
 */
public class ViewPagerScroller extends Scroller {
    private static final int DURATION = 1000;

    public ViewPagerScroller(Context context) {
        super(context);
    }

    @Override
    public void startScroll(int startX, int startY, int dx, int dy, int duration) {
        // The duration the caller computes is dropped, so short and long scrolls both take
        // DURATION.
        super.startScroll(startX, startY, dx, dy, DURATION);
    }
}
