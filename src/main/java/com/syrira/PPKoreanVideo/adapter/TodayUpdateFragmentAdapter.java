/*
 * Narrows ShortVideoFragmentAdapter to TodayUpdateFragment pages. getItem, the count and the tab
 * titles are inherited unchanged, so fragments and titles must still line up by position.
 */
package com.syrira.PPKoreanVideo.adapter;

import android.content.Context;
import android.support.v4.app.FragmentManager;

import com.syrira.PPKoreanVideo.fragment.TodayUpdateFragment;

import java.util.ArrayList;

/**
 * 今日更新：每天一页
 */
public class TodayUpdateFragmentAdapter extends ShortVideoFragmentAdapter {

    public TodayUpdateFragmentAdapter(FragmentManager fm, ArrayList<TodayUpdateFragment> fragments, ArrayList<String> titles, Context context) {
        super(fm, fragments, titles, context);
    }
}
