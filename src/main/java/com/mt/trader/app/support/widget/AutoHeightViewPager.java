/*
 * A ViewPager whose height follows one cached page view and whose swiping can be switched off.
 * onMeasure measures the page stored under currentPosition with an unbounded height and then
 * forces the pager to exactly that height. The touch overrides let drags reach the pager only
 * while scrollable is true.
 */
package com.mt.trader.app.support.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import androidx.viewpager.widget.ViewPager;

import java.util.HashMap;

public class AutoHeightViewPager extends ViewPager {

    /**
     * Defaults to false, so swiping stays off until setScrollble(true) is called.
     */
    private boolean scrollable;
    private int currentPosition = 0;//当前页面的Fragment位置
    private int currentHeight = 0; //当前页面的高度
    private HashMap<Integer, View> pageViews = new HashMap<>();

    public AutoHeightViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setScrollble(boolean scroll){
        scrollable=scroll;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // 测量当前页面的高度
        if (pageViews.size() > currentPosition) {
            // With no page cached at that position the previous currentHeight is reused, which is
            // 0 before any page has been measured.
            View child = pageViews.get(currentPosition);
            child.measure(widthMeasureSpec,
                    MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
            int h = child.getMeasuredHeight();
            currentHeight = h;
        }
        //update the height of parent viewpager
        super.onMeasure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(currentHeight,MeasureSpec.EXACTLY));
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // When scrolling is off, drags are never intercepted from children.
        if (!scrollable) {
            return false;
        }
        return super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (!scrollable) {
            return true;
        } else {
            return super.onTouchEvent(ev);
        }
    }
}
