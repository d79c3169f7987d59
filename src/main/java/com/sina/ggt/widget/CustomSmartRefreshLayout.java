/*
 * Extends the library refresh layout with a switch that hands every touch to the children, and
 * keeps the refresh indicator on screen for a minimum time.
 */
package com.sina.ggt.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import com.scwang.smartrefresh.layout.SmartRefreshLayout;

/**
 * 修改最后刷新成功时加载的过程
 */
public class CustomSmartRefreshLayout extends com.scwang.smartrefresh.layout.SmartRefreshLayout {

    private boolean forceChildTouch = false;


    public CustomSmartRefreshLayout(Context context) {
        super(context);
    }

    public CustomSmartRefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CustomSmartRefreshLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        return super.dispatchTouchEvent(ev);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // super still runs on every event, but its result is ignored while forceChildTouch is set,
        // so children receive the whole gesture.
        boolean b = super.onInterceptTouchEvent(ev);
        return forceChildTouch ? false : b;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        return super.onTouchEvent(ev);
    }

    public void setForceChildTouchEvent(boolean forceChildTouch) {
        this.forceChildTouch = forceChildTouch;
        // The layout is also disabled while children own the touches, and re-enabled when the
        // switch is cleared.
        setEnabled(!forceChildTouch);
    }

    /**
     * 刷新状态至少保持2秒后才结束
     */
    @Override
    public SmartRefreshLayout finishRefresh() {
        // The delay is 2000 ms minus the time since the inherited mLastRefreshingTime, floored at
        // zero. A refresh started 500 ms ago ends after 1500 ms; one started 3000 ms ago gives
        // -1000, which becomes 0, so it ends at once.
        return finishRefresh(Math.max(0, 2000 - ((int) (System.currentTimeMillis() - mLastRefreshingTime))));
    }
}
