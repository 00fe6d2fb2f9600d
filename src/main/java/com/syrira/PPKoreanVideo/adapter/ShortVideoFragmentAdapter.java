/*
 * Hands the pager a fixed list of fragments with a parallel list of tab titles: position n gives
 * fragment n and title n.
 */
package com.syrira.PPKoreanVideo.adapter;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import java.util.ArrayList;

/**
 * 每个标签一个 Fragment，标签文字取自 titles
 */
public class ShortVideoFragmentAdapter extends FragmentPagerAdapter {
    private ArrayList<? extends Fragment> fragments;
    private ArrayList<String> titles;

    public ShortVideoFragmentAdapter(FragmentManager fm, ArrayList<? extends Fragment> fragments, ArrayList<String> titles, Context context) {
        super(fm);
        this.fragments = fragments;
        this.titles = titles;
    }

    @Override
    public Fragment getItem(int position) {
        return fragments.get(position);
    }

    @Override
    public int getCount() {
        return fragments.size();
    }

    @Override
    public CharSequence getPageTitle(int position) {
        // titles must be at least as long as fragments; with 3 fragments and 2 titles, position 2
        // throws IndexOutOfBoundsException.
        return titles.get(position);
    }
}
