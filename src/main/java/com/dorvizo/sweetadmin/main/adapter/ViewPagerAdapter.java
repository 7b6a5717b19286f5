/*
 * Serves a fixed list of SupportFragment pages to a ViewPager through FragmentStatePagerAdapter,
 * returning the list's own instances by position.
 */
package com.dorvizo.sweetadmin.main.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;

import com.dorvizo.sweetadmin.main.ui.activity.SupportFragment;

import java.util.List;

public class ViewPagerAdapter extends FragmentStatePagerAdapter {

    private List<SupportFragment> mFragments;

    public ViewPagerAdapter(FragmentManager fm, List<SupportFragment> fragments) {
        super(fm);
        mFragments = fragments;
    }

    @Override
    public Fragment getItem(int position) {
        return mFragments.get(position);
    }

    @Override
    public int getCount() {
        // A null list yields 0 pages instead of throwing.
        return mFragments == null ? 0 : mFragments.size();
    }
}
