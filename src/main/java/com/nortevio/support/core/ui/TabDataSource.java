/*
 * Supplies the pages, titles and page count that both pager adapters read by position. It also
 * takes back, through setFragment, the fragment an adapter actually placed.
 */
package com.nortevio.support.core.ui;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

class TabDataSource {
    public void setFragment(int position, Fragment fragment) {
        throw null;
    }

    @Nullable
    public Fragment getFragment(int position) {
        throw null;
    }

    public String getTitle(int position) {
        throw null;
    }

    public int getCount() {
        throw null;
    }

    public Fragment getItem(int position) {
        throw null;
    }
}
