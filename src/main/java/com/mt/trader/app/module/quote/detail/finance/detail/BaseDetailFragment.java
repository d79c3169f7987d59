/*
 * Keeps a date row and its data columns aligned while either one scrolls sideways. The two touch
 * listeners and two scroll listeners share the fields below, so a subclass calls syncRecyclerViews
 * once, after both lists exist.
 */
package com.mt.trader.app.module.quote.detail.finance.detail;

import android.view.MotionEvent;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.mt.trader.app.provider.framework.NBBaseFragment;
import com.mt.trader.app.provider.framework.NBAppPresenter;

public abstract class BaseDetailFragment<T extends NBAppPresenter> extends NBBaseFragment<T> {

    /**
     * After any touch exactly one flag is true. Both start false, so no scroll is mirrored before
     * the first touch.
     */
    private boolean isFirstListTouched;
    private boolean isSecondListTouched;

    // Mirrors horizontal scrolling between the two lists, driven by whichever list was touched last.
    protected void syncRecyclerViews(final RecyclerView view, final RecyclerView other) {
        view.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                isFirstListTouched = true;
                isSecondListTouched = false;
                // A new press halts a fling still running on the other list, which would otherwise
                // keep moving after the user took over here.
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    other.stopScroll();
                }
                // Returning false leaves the event to the RecyclerView's own scrolling.
                return false;
            }
        });
        other.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                isFirstListTouched = false;
                isSecondListTouched = true;
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    view.stopScroll();
                }
                return false;
            }
        });

        view.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                // The flag check stops a loop: dragging the first list by 30 px calls
                // other.scrollBy(30, 0), whose own onScrolled sees isSecondListTouched false and
                // forwards nothing back.
                if (isFirstListTouched) {
                    other.scrollBy(dx, 0);
                }
            }
        });

        other.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                if (isSecondListTouched) {
                    view.scrollBy(dx, 0);
                }
            }
        });
    }
}
