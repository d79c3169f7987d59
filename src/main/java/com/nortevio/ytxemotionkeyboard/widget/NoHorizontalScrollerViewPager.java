/*
 * A ViewPager the user cannot swipe: both touch hooks return false, so pages change only through
 * setCurrentItem calls. The one-argument setCurrentItem animates unless setImmediateScroll(true)
 * has been called, in which case it jumps straight to the page.
 */
package com.nortevio.ytxemotionkeyboard.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.viewpager.widget.ViewPager;

public class NoHorizontalScrollerViewPager extends ViewPager {

    private boolean immediateScroll = false;

    public NoHorizontalScrollerViewPager(Context context, AttributeSet attrs) {
        super(context,attrs);
    }

    @Override
    public void setCurrentItem(int item) {
        // Only this overload reads the flag; the two-argument setCurrentItem is inherited and
        // ignores it.
        super.setCurrentItem(item,!immediateScroll);
    }

    /**
     * 设置切换tab时是否进行viewpager缓慢切换
     * @param immediateScroll 若为true，取消viewpager缓慢切换
     */
    public void setImmediateScroll(boolean immediateScroll) {
        this.immediateScroll = immediateScroll;
    }
    /**
     * TouchEvent事件
     */
    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        return false;
    }

    /**
     * 是否拦截事件
     */
    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        return false;
    }
}
