/*
 * Feeds a TabDataSource into a FragmentStatePagerAdapter. That adapter drops off-screen fragments
 * and rebuilds them from saved state. instantiateItem writes each placed fragment back to the
 * source, so getFragment tracks the current instance for each position.
 */
package com.nortevio.support.core.ui;

import android.view.ViewGroup;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;

public class TabStatePagerAdapter extends FragmentStatePagerAdapter {
    private TabDataSource dataSource;

    protected TabStatePagerAdapter(FragmentManager fm, TabDataSource dataSource) {
        super(fm);
        this.dataSource = dataSource;
    }

    @Nullable
    public Fragment getFragment(int position) {
        return dataSource.getFragment(position);
    }

    @Override
    public Fragment instantiateItem(ViewGroup container, int position) {
        Fragment fragment = (Fragment) super.instantiateItem(container, position);
        Fragment cachedFragment = getFragment(position);
        // A page rebuilt from saved state is a new instance, not the one held by the source.
        // Storing it keeps getFragment in step.
        if (fragment != cachedFragment) {
            dataSource.setFragment(position, fragment);
        }
        return fragment;
    }

    @Override
    public int getCount() {
        return dataSource.getCount();
    }

    @Override
    public Fragment getItem(int position) {
        return dataSource.getItem(position);
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return dataSource.getTitle(position);
    }
}
