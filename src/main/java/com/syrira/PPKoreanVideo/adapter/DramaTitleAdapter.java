/*
 * Pages the given KoreanFilmView list through MyViewPagerAdapter; only the element type is
 * narrowed.
 */
package com.syrira.PPKoreanVideo.adapter;

import com.syrira.PPKoreanVideo.view.KoreanFilmView;

import java.util.ArrayList;

/**
 * 片库的分类页面
 */
public class DramaTitleAdapter extends MyViewPagerAdapter {

    public DramaTitleAdapter(ArrayList<KoreanFilmView> viewList) {
        super(viewList);
    }
}
