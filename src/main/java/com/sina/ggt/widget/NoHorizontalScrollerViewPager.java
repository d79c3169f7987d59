/*
 * Makes a ViewPager answer false to every canScrollHorizontally query, whatever the direction, so
 * callers that check it treat the pager as unable to scroll sideways.
 */
package com.sina.ggt.widget;

import android.content.Context;
import android.util.AttributeSet;

import androidx.viewpager.widget.ViewPager;

public class NoHorizontalScrollerViewPager extends ViewPager {
    public NoHorizontalScrollerViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);

    }

    public NoHorizontalScrollerViewPager(Context context) {
        super(context);

    }

    @Override
    public boolean canScrollHorizontally(int direction) {
        return false;
    }
}
