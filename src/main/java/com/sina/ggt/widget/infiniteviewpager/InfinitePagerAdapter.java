package com.sina.ggt.widget.infiniteviewpager;

import android.view.View;
import android.view.ViewGroup;

public abstract class InfinitePagerAdapter extends RecyclingPagerAdapter {

    /**
     * With 3 items this gives 15 pages. Zero or one item is not repeated, so a single page cannot
     * be swiped.
     */
    @Override
    public final int getCount() {
        // repeat the items five times to simulate endless scrolling
        return getItemCount() <= 1 ? getItemCount() : getItemCount() * 5;
    }

    /**
     * With 3 items, page 7 maps to item 1. Zero items yields no view.
     */
    @Deprecated
    @Override
    protected View getViewInternal(int position, View convertView, final ViewGroup parent) {
        // map the virtual position onto the real item
        return getItemCount() == 0 ? null : getView(position % getItemCount(),
                convertView, parent);
    }

    @Override
    public int getItemViewType(int position) {
        return -1;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        return null;
    }

    public abstract int getItemCount();

}
