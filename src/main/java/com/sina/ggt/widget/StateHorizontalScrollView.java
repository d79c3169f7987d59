/*
 * Reports this horizontal scroll view's state to one listener as it moves between finger dragging,
 * motion after release, and rest. Each move event reports TOUCH_SCROLL and cancels any polling.
 * Lifting the finger starts a main-thread poll that samples scrollX every 50 ms. The poll reports
 * FLING while scrollX keeps changing, and reports IDLE and stops once two samples match.
 * scrollType and currentX are shared by the touch handler and the poll.
 */
package com.sina.ggt.widget;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.HorizontalScrollView;

/**
 * 实时监听滑动状态
 **/
public class StateHorizontalScrollView extends HorizontalScrollView {
    private static final String TAG = "MyHorizontalScrollView";
    private ScrollViewListener mScrollViewListener;
    /**
     * Last scrollX the poll saw; the next sample is compared with it to tell motion from rest.
     */
    private int currentX = -9999999;
    private ScrollType scrollType = ScrollType.IDLE;

    public enum ScrollType {
        IDLE, TOUCH_SCROLL, FLING
    }

    public interface ScrollViewListener {
        void onScrollChanged(StateHorizontalScrollView scrollView,
                             ScrollType scrollType);
    }

    public StateHorizontalScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Example: after release at scrollX 300, with currentX still 120 from an earlier poll, it
     * reports FLING and stores 300. If scrollX is still 300 fifty ms later, it reports IDLE and
     * does not repost.
     */
    private Runnable scrollRunnable = new Runnable() {

        @Override
        public void run() {
            if (getScrollX() == currentX) {
                scrollType = ScrollType.IDLE;
                if (mScrollViewListener != null) {
                    mScrollViewListener.onScrollChanged(
                            StateHorizontalScrollView.this, scrollType);
                }
                mHandler.removeCallbacks(this);
                return;
            } else {
                scrollType = ScrollType.FLING;
                if (mScrollViewListener != null) {
                    mScrollViewListener.onScrollChanged(
                            StateHorizontalScrollView.this, scrollType);
                }
            }

            currentX = getScrollX();

            mHandler.postDelayed(this, 50);
        }
    };

    private Handler mHandler = new Handler(Looper.getMainLooper());

    @Override
    protected void onDetachedFromWindow() {
        // Drops any pending poll so polling stops once the view leaves the window.
        mHandler.removeCallbacksAndMessages(null);
        super.onDetachedFromWindow();
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                break;
            case MotionEvent.ACTION_UP:
                mHandler.post(scrollRunnable);
                break;
            case MotionEvent.ACTION_MOVE:
                scrollType = ScrollType.TOUCH_SCROLL;
                if (mScrollViewListener != null) {
                    mScrollViewListener.onScrollChanged(
                            StateHorizontalScrollView.this, scrollType);
                }
                // Cancels a poll left pending from an earlier release, so a new drag is not
                // reported as FLING or IDLE at the same time.
                mHandler.removeCallbacks(scrollRunnable);
                break;

            default:
                break;
        }
        // The state tracking only observes; every event still goes on to the normal scrolling
        // handling.
        return super.onTouchEvent(ev);
    }

    public void setScrollListener(ScrollViewListener scrollViewListener) {
        this.mScrollViewListener = scrollViewListener;
    }
}
