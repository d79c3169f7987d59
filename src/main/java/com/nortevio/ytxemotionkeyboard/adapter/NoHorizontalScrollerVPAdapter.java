/*
 * Serves a fixed list of fragments to a view pager, where each page index is the list index.
 */
package com.nortevio.ytxemotionkeyboard.adapter;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import java.util.List;

/**
 * Pages of the emotion panel's view pager, one fragment each.
 */
public class NoHorizontalScrollerVPAdapter extends FragmentPagerAdapter {
    /**
     * Kept as passed, not copied.
     */
    private final List<Fragment> fragments;

    public NoHorizontalScrollerVPAdapter(FragmentManager fm, List<Fragment> fragments) {
        super(fm);
        this.fragments = fragments;
    }

    @Override
    public Fragment getItem(int position) {
        return fragments.get(position);
    }

    @Override
    public int getCount() {
        // A null list gives zero pages, so getItem is never asked for a page.
        return fragments == null ? 0 : fragments.size();
    }
}
