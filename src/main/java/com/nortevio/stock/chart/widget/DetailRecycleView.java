/*
 * A RecyclerView used by DetailView. For positive dy it keeps the drag while it can still scroll
 * that way, and otherwise lets the nested parent pre-scroll first. Zero or negative dy always goes
 * to the parent first.
 */
package com.nortevio.stock.chart.widget;

import android.content.Context;
import android.util.AttributeSet;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

public class DetailRecycleView extends RecyclerView {

    /**
     * Flag that DetailView sets through setEnableDispatch.
     */
    private boolean enableDispatch = false;

    public DetailRecycleView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public DetailRecycleView(Context context, @Nullable AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public boolean isEnableDispatch() {
        return enableDispatch;
    }

    public void setEnableDispatch(boolean enableDispatch) {
        this.enableDispatch = enableDispatch;
    }

    @Override
    public boolean dispatchNestedPreScroll(int dx, int dy, int[] consumed, int[] offsetInWindow, int type) {
        if (dy > 0) {
            // Returning false skips the parent's pre-scroll, so this list takes the drag itself.
            if (!canScrollVertically(dy)) {
                return super.dispatchNestedPreScroll(dx, dy, consumed, offsetInWindow, type);
            } else {
                return false;
            }
        }
        return super.dispatchNestedPreScroll(dx, dy, consumed, offsetInWindow, type);
    }

    @Override
    public boolean dispatchNestedPreScroll(int dx, int dy, int[] consumed, int[] offsetInWindow) {
        if (dy > 0) {
            if (!canScrollVertically(dy)) {
                return super.dispatchNestedPreScroll(dx, dy, consumed, offsetInWindow);
            } else {
                return false;
            }
        }
        return super.dispatchNestedPreScroll(dx, dy, consumed, offsetInWindow);
    }
}
