/*
 * A RecyclerView that keeps vertical drags and flings for itself while it can still move that way.
 * It passes them to a nested-scrolling parent only once it reaches the matching edge.
 */
package com.nortevio.stock.chart.widget;

import android.content.Context;
import android.util.AttributeSet;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

public class BigOrderRecyclerView extends RecyclerView {

    public BigOrderRecyclerView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean dispatchNestedPreScroll(int dx, int dy, int[] consumed, int[] offsetInWindow, int type) {
        // Returning false before dispatching gives the parent no pre-scroll offer. For example, a
        // drag with dy 30 while more rows lie below is handled by this list alone.
        if (dy > 0) {
            if (canScrollVertically(1)) {
                return false;
            }
        } else if (dy < 0) {
            if (canScrollVertically(-1)) {
                return false;
            }
        }
        return super.dispatchNestedPreScroll(dx, dy, consumed, offsetInWindow, type);
    }

    @Override
    public boolean dispatchNestedPreScroll(int dx, int dy, int[] consumed, int[] offsetInWindow) {
        if (dy > 0) {
            if (canScrollVertically(1)) {
                return false;
            }
        } else if (dy < 0) {
            if (canScrollVertically(-1)) {
                return false;
            }
        }
        return super.dispatchNestedPreScroll(dx, dy, consumed, offsetInWindow);
    }

    /**
     * Flings follow the same edge rule. A negative velocity checks the top edge and a positive one
     * checks the bottom edge.
     */
    @Override
    public boolean dispatchNestedPreFling(float velocityX, float velocityY) {
        if (velocityY < 0) {
            if (canScrollVertically(-1)) {
                return false;
            }
        } else if (velocityY > 0) {
            if (canScrollVertically(1)) {
                return false;
            }
        }
        return super.dispatchNestedPreFling(velocityX, velocityY);
    }
}
