package com.nortevio.loop.viewpager;

import android.database.DataSetObserver;
import android.os.Parcelable;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.viewpager.widget.PagerAdapter;

/**
 * Shows the pages of an adapter with one extra page at each end: a copy of the last page before
 * the first and a copy of the first after the last, so the pager can turn past either end.
 * With fewer than two pages, or when the pager adds no copies, nothing is added.
 */
class LoopPagerAdapterWrapper extends PagerAdapter {

    private final PagerAdapter adapter;
    private final boolean add;

    LoopPagerAdapterWrapper(PagerAdapter adapter, boolean add) {
        this.adapter = adapter;
        this.add = add;
        adapter.registerDataSetObserver(new DataSetObserver() {
            @Override
            public void onChanged() {
                notifyDataSetChanged();
            }
        });
    }

    PagerAdapter getRealAdapter() {
        return adapter;
    }

    int getRealCount() {
        return adapter.getCount();
    }

    boolean isLooping() {
        return add && getRealCount() > 1;
    }

    /**
     * Position in this adapter to position in the real one.
     */
    int toRealPosition(int position) {
        int realCount = getRealCount();
        if (!isLooping()) {
            return position;
        }
        int realPosition = (position - 1) % realCount;
        return realPosition < 0 ? realPosition + realCount : realPosition;
    }

    /**
     * Position in the real adapter to position in this one.
     */
    int toInnerPosition(int realPosition) {
        return isLooping() ? realPosition + 1 : realPosition;
    }

    int getFirstInnerPosition() {
        return toInnerPosition(0);
    }

    @Override
    public int getCount() {
        return isLooping() ? getRealCount() + 2 : getRealCount();
    }

    @NonNull
    @Override
    public Object instantiateItem(@NonNull ViewGroup container, int position) {
        return adapter.instantiateItem(container, toRealPosition(position));
    }

    @Override
    public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
        adapter.destroyItem(container, toRealPosition(position), object);
    }

    @Override
    public boolean isViewFromObject(@NonNull android.view.View view, @NonNull Object object) {
        return adapter.isViewFromObject(view, object);
    }

    @Override
    public void startUpdate(@NonNull ViewGroup container) {
        adapter.startUpdate(container);
    }

    @Override
    public void finishUpdate(@NonNull ViewGroup container) {
        adapter.finishUpdate(container);
    }

    @Override
    public void setPrimaryItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
        adapter.setPrimaryItem(container, toRealPosition(position), object);
    }

    @Override
    public int getItemPosition(@NonNull Object object) {
        return POSITION_NONE;
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return adapter.getPageTitle(toRealPosition(position));
    }

    @Override
    public float getPageWidth(int position) {
        return adapter.getPageWidth(toRealPosition(position));
    }

    @Override
    public Parcelable saveState() {
        return adapter.saveState();
    }

    @Override
    public void restoreState(Parcelable state, ClassLoader loader) {
        adapter.restoreState(state, loader);
    }
}
