/*
 * Draws one dot per page of a ViewPager and keeps the dot of the current page in the selected
 * state. setViewPager builds the dots and registers pageListener on the pager, and the listener
 * updates the selection on each page change.
 */
package com.syrira.PPKoreanVideo.view;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

import com.syrira.PPKoreanVideo.R;

/**
 * 轮播图下方的圆点，每页一个，当前页高亮
 */
public class IndicatorView extends LinearLayout {
    private ViewPager viewPager;

    private ViewPager.OnPageChangeListener pageListener = new ViewPager.SimpleOnPageChangeListener() {
        @Override
        public void onPageSelected(int position) {
            for (int i = 0; i < getChildCount(); i++) {
                // The selected state drives the dot drawable, and only the dot at position is
                // selected.
                getChildAt(i).setSelected(i == position);
            }
        }
    };

    public IndicatorView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
    }

    public void setViewPager(ViewPager pager) {
        if (viewPager != null) {
            // Detaching from the previous pager keeps that pager from changing these dots.
            viewPager.removeOnPageChangeListener(pageListener);
        }
        viewPager = pager;
        viewPager.addOnPageChangeListener(pageListener);
        removeAllViews();
        // The size is 6 dp in pixels; at density 2 a dot is 12 px with 6 px margins on each side.
        int size = (int) (6 * getResources().getDisplayMetrics().density);
        // The pager must already have an adapter. The dot count is fixed here and does not follow
        // later adapter changes.
        for (int i = 0; i < pager.getAdapter().getCount(); i++) {
            View dot = new View(getContext());
            dot.setBackgroundResource(R.drawable.main_indicator_dot);
            LayoutParams lp = new LayoutParams(size, size);
            lp.setMargins(size / 2, 0, size / 2, 0);
            addView(dot, lp);
        }
        // Highlights the current page at once, because no page change has fired yet.
        pageListener.onPageSelected(pager.getCurrentItem());
    }
}
