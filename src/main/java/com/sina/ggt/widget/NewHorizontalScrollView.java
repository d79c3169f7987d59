/*
 * Restores a shared horizontal scroll position from the ScrollViewManager singleton on every
 * layout pass, and reports scrolling to two optional callbacks. The ScrollEvent callback is told
 * whether the view sits at the left edge, and the ScrollListener receives the raw offsets. Lifting
 * a finger also schedules an upScrollView call 300 ms later.
 */
package com.sina.ggt.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.HorizontalScrollView;

import com.sina.ggt.widget.interfaces.ScrollEvent;

public class NewHorizontalScrollView extends HorizontalScrollView {
    private ScrollEvent mScrollEvent;
    ScrollListener scrollListener;

    public NewHorizontalScrollView(Context context) {
        super(context);
    }

    public NewHorizontalScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public NewHorizontalScrollView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        // The stored position is read before super.onLayout, and the view scrolls only when its
        // offset differs, so each layout pass returns it to that position.
        int lastX = ScrollViewManager.getInstance().getLastXPosition();
        super.onLayout(changed, l, t, r, b);
        if (lastX != getScrollX()) {
            scrollTo(lastX, 0);
        }
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
        // 在滚动中加入事件
        if (getScrollX() == 0) {
            if (mScrollEvent != null) {
                mScrollEvent.upScrollView();
            }
        } else {
            if (mScrollEvent != null) {
                mScrollEvent.downScrollView();
            }
        }
        if (scrollListener != null) {
            scrollListener.onScrollChanged(l, t, oldl, oldt);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        // After the finger lifts, upScrollView is sent 300 ms later whatever the offset; the event
        // still goes to super so normal touch handling runs.
        if (ev.getAction() == MotionEvent.ACTION_UP) {
            if (mScrollEvent != null) {
                postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        mScrollEvent.upScrollView();
                    }
                }, 300);
            }

        }
        return super.onTouchEvent(ev);
    }

    public void setScrollEvent(ScrollEvent scrollEvent) {
        this.mScrollEvent = scrollEvent;
    }

    public void setScrollListener(ScrollListener scrollListener) {
        this.scrollListener = scrollListener;
    }

    public interface ScrollListener {
        void onScrollChanged(int l, int t, int oldl, int oldt);
    }
}
