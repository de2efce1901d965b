/*
 * Serves a fixed series of fragments as ViewPager pages, page n being element n of the caller's
 * list.
 */
package com.obrelor.old.router.Anew.Adapter;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import com.obrelor.old.router.Anew.base.BaseFragment;

import java.util.ArrayList;

/**
 * Pages of a ViewPager, one fragment each, in the order given.
 */
public class ViewPagerFragmentAdapter extends FragmentPagerAdapter {
    private final ArrayList<BaseFragment> mFragments;

    /**
     * BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT lets only the page on screen reach the resumed state,
     * while the pages kept beside it stop at started. The list reference is kept as given, so
     * getItem and getCount read that same list.
     */
    public ViewPagerFragmentAdapter(FragmentManager fm, ArrayList<BaseFragment> fragments) {
        super(fm, BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT);
        mFragments = fragments;
    }

    @NonNull
    @Override
    public Fragment getItem(int position) {
        return mFragments.get(position);
    }

    @Override
    public int getCount() {
        return mFragments.size();
    }
}
