/*
 * Serves ready-made views as ViewPager pages. Each page's key object is the view itself: it is
 * added to the container when the pager needs it and removed when the pager drops it.
 */
package com.syrira.PPKoreanVideo.adapter;

import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;

/**
 * 以现成的 View 作为页面的 ViewPager 适配器
 */
public class MyViewPagerAdapter extends PagerAdapter {
    private ArrayList<? extends View> viewList;

    public MyViewPagerAdapter(ArrayList<? extends View> viewList) {
        this.viewList = viewList;
    }

    @Override
    public int getCount() {
        return viewList.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        View view = viewList.get(position);
        // addView throws if the view still has a parent, so destroyItem must have removed it
        // before this position is built again.
        container.addView(view);
        return view;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }
}
