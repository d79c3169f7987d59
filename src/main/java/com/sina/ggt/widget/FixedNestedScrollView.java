/*
 * Extends NestedScrollView to coordinate with a nested FixedJSWebView. When the user drags up it
 * scrolls itself before the child. When the web page is at its top it scrolls back first on a drag
 * down. Any leftover dy or fling goes to whichever side can still move. A configurable raw-Y band
 * can block touch scrolling once scrollY reaches a threshold. A Handler polls scrollY every 30 ms
 * from the start of a nested scroll until the position settles after the stop, then reports the
 * start and the end to a ScrollStateChangeListener.
 */
package com.sina.ggt.widget;

import android.content.Context;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.core.widget.NestedScrollView;

import java.lang.reflect.Field;

public class FixedNestedScrollView extends NestedScrollView {

    /**
     * Decided once per gesture on ACTION_DOWN in dispatchTouchEvent and read by onTouchEvent for
     * the rest of that gesture.
     */
    private boolean cannotScroll;
    /**
     * rangeStart, rangeEnd and touchOffset start at -1. The no-scroll band is active only when all
     * three are at least 0.
     */
    private float rangeStart = -1;
    private float rangeEnd = -1;
    // 触摸区域位置偏移修正值
    private int touchOffset = -1;
    public ScrollHandler scrollHandler;
    /**
     * scrollY at or beyond which a down inside the band blocks scrolling.
     */
    private int canScrollY;
    /**
     * Set when a nested scroll stops, which tells the poller to watch for the position settling.
     */
    private boolean isStop;
    private int lastScrollY = 0;
    private ScrollStateChangeListener listener;

    public interface ScrollStateChangeListener {
        void onScrollChanged(boolean scrolled);
    }

    /**
     * While scrolling, the poller records scrollY every 30 ms. After the stop it keeps polling
     * until two ticks 30 ms apart see the same scrollY, so a fling that outlives the finger still
     * counts as scrolling. Only then is false reported. With no listener, polling simply ends.
     */
    private Handler checkScrollHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (isStop) {
                if (lastScrollY != getScrollY()) {
                    lastScrollY = getScrollY();
                    sendEmptyMessageDelayed(0, 30);
                } else if (listener != null) {
                    listener.onScrollChanged(false);
                }
            } else {
                lastScrollY = getScrollY();
                sendEmptyMessageDelayed(0, 30);
            }
        }
    };

    public void setCanScrollY(int canScrollY) {
        this.canScrollY = canScrollY;
    }

    public FixedNestedScrollView(Context context) {
        super(context);
    }

    public FixedNestedScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public FixedNestedScrollView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setScrollStateChangeListener(ScrollStateChangeListener listener) {
        this.listener = listener;
    }

    private boolean canHandleScrollUp(){
        if (scrollHandler == null) return true;
        return scrollHandler.canHandleScrollUp();
    }

    private boolean canHandleScrollDown(){
        if (scrollHandler == null) return true;
        return scrollHandler.canHandleScrollDown();
    }

    @Override
    public boolean dispatchNestedPreFling(float velocityX, float velocityY) {
        if (velocityY < 0 && canScrollVertically(-1)) {
            return false;
        }

        return super.dispatchNestedPreFling(velocityX, velocityY);
    }

    @Override
    public boolean dispatchNestedPreScroll(int dx, int dy, int[] consumed, int[] offsetInWindow, int type) {
        boolean result = super.dispatchNestedPreScroll(dx, dy, consumed, offsetInWindow, type);
        // 如果内部消费过了，把剩余没消费完的重新分配
        if (dy > 0) {
            if (consumed[1] > 0) {
                dy = dy - consumed[1];
            }
            if (dy > 0 && (canScrollVertically(-1) || getRetainScrollY() > 0)) {
                int min = Math.min(getRetainScrollY(), dy);
                scrollBy(0, min);
                consumed[1] += min;
            }
        }

        return result;
    }

    /**
     * Distance still scrollable toward the bottom, clamped to 0. A range of 3000, scrollY 1200 and
     * content height 1000 give 800.
     */
    private int getRetainScrollY() {
        int containerHeight = getHeight() - getPaddingBottom() - getPaddingTop();
        int currentScrollY = computeVerticalScrollRange();
        int retainScrollY = currentScrollY - getScrollY() - containerHeight;
        if (retainScrollY <= 0) {
            retainScrollY = 0;
        }
        return retainScrollY;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        if (ev.getAction() == MotionEvent.ACTION_DOWN &&
                rangeStart >= 0 &&
                rangeEnd >= 0 &&
                touchOffset >= 0) {
            // A down at rawY 200, with a band of 100..300 and a touchOffset of 50, is inside the
            // band because the band becomes 150..350 in raw coordinates.
            if (getScrollY() >= canScrollY &&
                    ev.getRawY() >= rangeStart + touchOffset &&
                    ev.getRawY() <= rangeEnd + touchOffset) {
                cannotScroll = true;
            } else {
                cannotScroll = false;
            }
        }
        return super.dispatchTouchEvent(ev);
    }

    @Override
    public void onNestedPreScroll(View target, int dx, int dy, int[] consumed) {
        // On a drag up while this view can still scroll down, it scrolls by whatever the
        // superclass left and claims the whole dy. For example, dy 40 with 10 consumed scrolls 30
        // and reports 40. A FixedJSWebView target that cannot move in dy's direction hands all of
        // it over the same way. consumed[1] is set to dy whatever scrollBy actually moved.
        super.onNestedPreScroll(target, dx, dy, consumed);
        // 上拉
        if (dy > 0 && canScrollVertically(1)) {
            int originalConsumed = consumed[1];
            int canScrollOffset = dy;
            scrollBy(0, canScrollOffset - originalConsumed);
            consumed[1] = canScrollOffset;
        } else if (target instanceof FixedJSWebView && !target.canScrollVertically(dy)) {
            int originalConsumed = consumed[1];
            int canScrollOffset = dy;
            scrollBy(0, canScrollOffset - originalConsumed);
            consumed[1] = canScrollOffset;
        }
    }

    @Override
    public void onNestedPreScroll(@NonNull View target, int dx, int dy, @NonNull int[] consumed, int type) {
        super.onNestedPreScroll(target, dx, dy, consumed, type);
        // 网页已到顶部时，下拉由自身先滚动
        if (target.getClass() == FixedJSWebView.class && dy < 0 && !target.canScrollVertically(-1) && getScrollY() > 0) {
            int min = Math.min(getScrollY(), Math.abs(dy));
            scrollBy(0, min * -1);
            consumed[1] = min * -1;
        }
    }

    @Override
    public boolean onNestedPreFling(View target, float velocityX, float velocityY) {
        // If no ancestor took the fling and this view can move that way, it flings itself at two
        // thirds of the velocity, at least 1000 in magnitude, and returns true so the child does
        // not fling. For example, 900 becomes 1000, 3000 becomes 2000 and -600 becomes -1000. A
        // velocity of 0 returns the superclass result.
        final boolean result = super.onNestedPreFling(target, velocityX, velocityY);
        if (!result) {
            // 未被消费时，若自身在该方向上还能滚动，则由自身处理fling
            if (velocityY > 0) {
                if (!canScrollVertically(1)) {
                    return result;
                }
                fling((int) Math.max(velocityY * 2 / 3, 1000));
            } else {
                if (!(velocityY < 0) || !canScrollVertically(-1)) {
                    return result;
                }
                fling((int) Math.min(velocityY * 2 / 3, -1000));
            }
            return true;
        }
        return result;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        return super.onInterceptTouchEvent(ev);
    }

    @Override
    public void fling(int velocityY) {
        super.fling(velocityY);
    }

    @Override
    public void onNestedScroll(View target, int dxConsumed, int dyConsumed, int dxUnconsumed, int dyUnconsumed) {
        super.onNestedScroll(target, dxConsumed, dyConsumed, dxUnconsumed, dyUnconsumed);
    }

    /**
     * touch 位置偏移修正值
     */
    public void touchOffset(int touchOffset) {
        this.touchOffset = touchOffset;
    }

    /**
     * 在此Y坐标范围内触摸时不滚动
     */
    public void setTouchNoScrollRange(float rangeStart, float rangeEnd) {
        this.rangeStart = rangeStart;
        this.rangeEnd = rangeEnd;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        // With the band active and this gesture's down inside it, events are consumed without
        // scrolling.
        if (rangeStart >= 0 && rangeEnd >= 0 && touchOffset >= 0) {
            if (cannotScroll) {
                return true;
            } else {
                return super.onTouchEvent(ev);
            }
        } else {
            return super.onTouchEvent(ev);
        }

    }

    @Override
    public int computeVerticalScrollRange() {
        final int count = getChildCount();
        final int parentSpace = getHeight() - getPaddingBottom() - getPaddingTop();
        if (count == 0) {
            return parentSpace;
        }

        final View child = getChildAt(0);

        final FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) child.getLayoutParams();
        // The range is the child's bottom plus its bottom margin, extended by any overscroll past
        // either end. Child bottom 2000 and parent space 1000 give an overscrollBottom of 1000, so
        // scrollY 1100 yields 2100 and scrollY -50 yields 2050. The cast requires the child's
        // layout params to be FrameLayout.LayoutParams.
        int scrollRange = child.getBottom() + lp.bottomMargin;
        final int scrollY = getScrollY();
        final int overscrollBottom = Math.max(0, scrollRange - parentSpace);
        if (scrollY < 0) {
            scrollRange -= scrollY;
        } else if (scrollY > overscrollBottom) {
            scrollRange += scrollY - overscrollBottom;
        }

        return scrollRange;
    }

    @Override
    public boolean onStartNestedScroll(View child, View target, int axes) {
        // Every accepted nested scroll restarts polling and reports that scrolling started.
        boolean accepted = super.onStartNestedScroll(child, target, axes);
        if (!accepted) {
            return false;
        }
        isStop = false;
        // Removing pending messages first keeps only one chain of 30 ms polls alive.
        checkScrollHandler.removeCallbacksAndMessages(null);
        lastScrollY = getScrollY();
        checkScrollHandler.sendEmptyMessageDelayed(0, 30);
        if (listener != null) {
            listener.onScrollChanged(true);
        }
        return true;
    }

    @Override
    public void onStopNestedScroll(View target) {
        super.onStopNestedScroll(target);
        isStop = true;
        // Restarts polling in stop mode. The listener hears false only once scrollY holds still
        // between two ticks.
        checkScrollHandler.removeCallbacksAndMessages(null);
        checkScrollHandler.sendEmptyMessageDelayed(0, 30);
    }

    @Override
    public boolean startNestedScroll(int axes) {
        return super.startNestedScroll(axes);
    }

    @Override
    public boolean dispatchNestedPreScroll(int dx, int dy, int[] consumed, int[] offsetInWindow) {
        boolean consumedQueue = super.dispatchNestedPreScroll(dx, dy, consumed, offsetInWindow);
        try {
            // When ancestors consumed the whole nonzero dy, the superclass's private drag flag is
            // set by reflection, so its drag state is on although it scrolled nothing itself. Any
            // reflection failure is printed and the result is returned unchanged.
            if ((dy == consumed[1]) && (dy != 0)) {
                Field field = getClass().getSuperclass().getDeclaredField("mIsBeingDragged");
                field.setAccessible(true);
                field.set(this, true);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return consumedQueue;
    }

    public void handleFixViewHeight(View headView, int frameLayoutHeight,
                                    ViewTreeObserver.OnGlobalLayoutListener onGlobalLayoutListener) {
        //重新修正head的高度
        ViewGroup.LayoutParams layoutParams = headView.getLayoutParams();
        // Fixes the head view's height, then unregisters the given layout listener from this
        // view's observer so it does not run again. The API 16 method name is used where it is
        // available.
        layoutParams.height = frameLayoutHeight;
        headView.setLayoutParams(layoutParams);
        if (Build.VERSION.SDK_INT >= 16) {
            getViewTreeObserver().removeOnGlobalLayoutListener(onGlobalLayoutListener);
        } else {
            getViewTreeObserver().removeGlobalOnLayoutListener(onGlobalLayoutListener);
        }
    }

    public interface ScrollHandler{
        // 是否处理上滑
        boolean canHandleScrollUp();

        // 是否处理下滑
        boolean canHandleScrollDown();
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Drops pending polls so the handler stops checking scrollY once the view has left the
        // window.
        checkScrollHandler.removeCallbacksAndMessages(null);
    }


}
