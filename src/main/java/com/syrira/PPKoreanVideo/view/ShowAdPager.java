/*
 * Wraps ViewPager touch handling so an IllegalArgumentException from the base class is printed and
 * the method returns false, letting the event count as neither handled nor intercepted instead of
 * propagating.
 */
package com.syrira.PPKoreanVideo.view;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

public class ShowAdPager extends ViewPager {
    public ShowAdPager(Context context) {
        super(context);
    }

    public ShowAdPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        // result stays false when the base call throws.
        boolean result = false;

        try {
            result = super.onTouchEvent(ev);
        } catch (IllegalArgumentException ex) {
            ex.printStackTrace();
            result = false;
        }
        return result;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        boolean result = false;

        try {
            result = super.onInterceptTouchEvent(ev);
        } catch (IllegalArgumentException ex) {
            ex.printStackTrace();
            result = false;
        }
        return result;
    }

    /**
     * Only delegates to ViewPager, so measuring is unchanged.
     */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }
}
