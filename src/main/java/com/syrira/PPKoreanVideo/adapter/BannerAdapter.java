/*
 * Pages the given banner views through MyViewPagerAdapter unchanged; the list passed in is the
 * page set.
 */
package com.syrira.PPKoreanVideo.adapter;

import android.view.View;

import java.util.ArrayList;

/**
 * 首页轮播图，每页一张图片
 */
public class BannerAdapter extends MyViewPagerAdapter {

    public BannerAdapter(ArrayList<View> viewList) {
        super(viewList);
    }
}
