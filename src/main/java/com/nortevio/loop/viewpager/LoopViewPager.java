package com.nortevio.loop.viewpager;

import android.content.Context;
import android.util.AttributeSet;

import androidx.annotation.NonNull;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import java.util.ArrayList;
import java.util.List;

/**
 * A ViewPager whose pages go round: turning past the last page shows the first and back past the
 * first shows the last. Adapter, positions and page listeners all see the real pages only;
 * setCurrentItem(count) goes on to the first page and setCurrentItem(-1) back to the last.
 */
public class LoopViewPager extends ViewPager {

    private LoopPagerAdapterWrapper adapterWrapper;
    private boolean add = true;
    private final List<OnPageChangeListener> listeners = new ArrayList<>();
    private OnPageChangeListener singleListener;

    private final OnPageChangeListener innerListener = new OnPageChangeListener() {
        private int lastRealPosition = -1;

        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            if (adapterWrapper == null) {
                return;
            }
            int realPosition = adapterWrapper.toRealPosition(position);
            if (positionOffset == 0f && adapterWrapper.isLooping()
                    && (position == 0 || position == adapterWrapper.getCount() - 1)) {
                // Resting on an end copy: move to the real page without animation.
                setCurrentItemInner(adapterWrapper.toInnerPosition(realPosition), false);
            }
            for (OnPageChangeListener listener : allListeners()) {
                // On the last real page, the page being dragged in is the first one again.
                if (realPosition != adapterWrapper.getRealCount() - 1) {
                    listener.onPageScrolled(realPosition, positionOffset, positionOffsetPixels);
                } else if (positionOffset > 0.5f) {
                    listener.onPageScrolled(0, 0, 0);
                } else {
                    listener.onPageScrolled(realPosition, 0, 0);
                }
            }
        }

        @Override
        public void onPageSelected(int position) {
            if (adapterWrapper == null) {
                return;
            }
            int realPosition = adapterWrapper.toRealPosition(position);
            if (lastRealPosition != realPosition) {
                lastRealPosition = realPosition;
                for (OnPageChangeListener listener : allListeners()) {
                    listener.onPageSelected(realPosition);
                }
            }
        }

        @Override
        public void onPageScrollStateChanged(int state) {
            if (adapterWrapper != null && state == SCROLL_STATE_IDLE && adapterWrapper.isLooping()) {
                int position = LoopViewPager.super.getCurrentItem();
                if (position == 0 || position == adapterWrapper.getCount() - 1) {
                    setCurrentItemInner(adapterWrapper.toInnerPosition(adapterWrapper.toRealPosition(position)), false);
                }
            }
            for (OnPageChangeListener listener : allListeners()) {
                listener.onPageScrollStateChanged(state);
            }
        }
    };

    public LoopViewPager(@NonNull Context context) {
        super(context);
        super.addOnPageChangeListener(innerListener);
    }

    public LoopViewPager(@NonNull Context context, AttributeSet attrs) {
        super(context, attrs);
        super.addOnPageChangeListener(innerListener);
    }

    private List<OnPageChangeListener> allListeners() {
        List<OnPageChangeListener> all = new ArrayList<>(listeners);
        if (singleListener != null) {
            all.add(singleListener);
        }
        return all;
    }

    private void setCurrentItemInner(int position, boolean smoothScroll) {
        super.setCurrentItem(position, smoothScroll);
    }

    /**
     * Whether the end copies are added, so the pages go round (the default). A page can't be shown
     * twice when it is a fragment, so a pager of fragment pages turns this off and then holds only
     * its own pages: a swipe stops at either end. Applies to the adapter already set, too.
     */
    public void setAdd(boolean add) {
        this.add = add;
        if (adapterWrapper != null) {
            setAdapter(adapterWrapper.getRealAdapter());
        }
    }

    @Override
    public void setAdapter(PagerAdapter adapter) {
        adapterWrapper = adapter == null ? null : new LoopPagerAdapterWrapper(adapter, add);
        super.setAdapter(adapterWrapper);
        if (adapterWrapper != null) {
            setCurrentItemInner(adapterWrapper.getFirstInnerPosition(), false);
        }
    }

    /**
     * The adapter that was set, not the wrapper around it.
     */
    @Override
    public PagerAdapter getAdapter() {
        return adapterWrapper == null ? null : adapterWrapper.getRealAdapter();
    }

    @Override
    public int getCurrentItem() {
        return adapterWrapper == null ? 0 : adapterWrapper.toRealPosition(super.getCurrentItem());
    }

    @Override
    public void setCurrentItem(int item) {
        setCurrentItem(item, true);
    }

    @Override
    public void setCurrentItem(int item, boolean smoothScroll) {
        if (adapterWrapper == null) {
            super.setCurrentItem(item, smoothScroll);
            return;
        }
        int realCount = adapterWrapper.getRealCount();
        int inner;
        if (adapterWrapper.isLooping() && (item == realCount || item == -1)) {
            // One step past an end: scroll onto the end copy, which then settles on the real page.
            inner = item == realCount ? adapterWrapper.getCount() - 1 : 0;
        } else if (realCount > 0) {
            inner = adapterWrapper.toInnerPosition(((item % realCount) + realCount) % realCount);
        } else {
            inner = 0;
        }
        setCurrentItemInner(inner, smoothScroll);
    }

    @SuppressWarnings("deprecation")
    @Override
    public void setOnPageChangeListener(OnPageChangeListener listener) {
        singleListener = listener;
    }

    @Override
    public void addOnPageChangeListener(@NonNull OnPageChangeListener listener) {
        listeners.add(listener);
    }

    @Override
    public void removeOnPageChangeListener(@NonNull OnPageChangeListener listener) {
        listeners.remove(listener);
    }

    @Override
    public void clearOnPageChangeListeners() {
        listeners.clear();
        singleListener = null;
    }
}
