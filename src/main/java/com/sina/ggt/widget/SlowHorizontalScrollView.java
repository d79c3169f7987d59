/*
 * A horizontal scroller that cuts every fling's velocity before handing it to
 * HorizontalScrollView. It also forwards every scroll position change to one optional listener,
 * for example so other rows can follow this one.
 */
package com.sina.ggt.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.HorizontalScrollView;

/**
 * A HorizontalScrollView whose flings travel a quarter of the usual distance, for wide quote
 * rows scrolled together, and which reports each scroll to a ScrollListener.
 */
public class SlowHorizontalScrollView extends HorizontalScrollView {
    /**
     * Divisor for the fling velocity: 4000 px/s becomes 1000. Integer division rounds toward zero,
     * so a velocity of 3 becomes 0.
     */
    private static final int FLING_SLOWDOWN = 4;
    private ScrollListener scrollListener;

    public SlowHorizontalScrollView(Context context) {
        super(context);
    }

    public SlowHorizontalScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SlowHorizontalScrollView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public void fling(int velocityX) {
        super.fling(velocityX / FLING_SLOWDOWN);
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
        // Runs after super, so the view's own scroll state is already updated when the listener
        // sees it.
        if (scrollListener != null) {
            scrollListener.onScrollChanged(l, t, oldl, oldt);
        }
    }

    public void setScrollListener(ScrollListener scrollListener) {
        this.scrollListener = scrollListener;
    }

    public interface ScrollListener {
        void onScrollChanged(int scrollX, int scrollY, int oldX, int oldY);
    }
}
