/*
 * ViewPager whose touch handling can be switched off while programmatic page changes keep working.
 */
package com.syrira.PPKoreanVideo.view;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

/**
 * 可禁止手势翻页的 ViewPager，setCurrentItem 不受影响
 */
public class NoScrollViewPager extends ViewPager {
    private boolean canScroll = true;

    public NoScrollViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setCanScroll(boolean canScroll) {
        this.canScroll = canScroll;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        // When canScroll is false, super is never called, so the pager neither consumes touches
        // nor swipes.
        return canScroll && super.onTouchEvent(ev);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // Returning false here leaves touches to the child views while swiping is off.
        return canScroll && super.onInterceptTouchEvent(ev);
    }
}
