package com.sina.ggt.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewParent;

import androidx.viewpager.widget.ViewPager;

/**
 * A ViewPager inside a vertically scrolling parent: while the user drags it sideways, the parent
 * is asked not to take the touch, so the page swipe is not lost to the parent's scroll.
 */
public class ViewPagerDeal extends ViewPager {
    private float downX;
    private float downY;

    public ViewPagerDeal(Context context) {
        super(context);
    }

    public ViewPagerDeal(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        ViewParent parent = getParent();
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                downX = ev.getX();
                downY = ev.getY();
                if (parent != null) {
                    parent.requestDisallowInterceptTouchEvent(true);
                }
                break;
            case MotionEvent.ACTION_MOVE:
                if (parent != null) {
                    boolean sideways = Math.abs(ev.getX() - downX) >= Math.abs(ev.getY() - downY);
                    parent.requestDisallowInterceptTouchEvent(sideways);
                }
                break;
            default:
                if (parent != null) {
                    parent.requestDisallowInterceptTouchEvent(false);
                }
                break;
        }
        return super.dispatchTouchEvent(ev);
    }
}
