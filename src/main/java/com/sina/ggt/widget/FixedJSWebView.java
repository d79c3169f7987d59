/*
 * Makes the JS-bridge web view act as a nested-scrolling child: the nested-scrolling methods
 * forward to one NestedScrollingChildHelper, and onTouchEvent drives that helper while nested
 * scrolling is enabled. A gesture starts a vertical nested scroll on down. Each move's delta is
 * offered to the parent before the page scrolls, and drags toward the page top that the page can
 * no longer follow go to the parent as unconsumed scroll. On up the fling is offered to the parent
 * before tracking is cleared. The touch fields carry state from one event to the next within a
 * gesture and are reset when a gesture starts or ends.
 */
package com.sina.ggt.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.ViewConfiguration;

import androidx.annotation.Nullable;
import androidx.core.view.MotionEventCompat;
import androidx.core.view.NestedScrollingChildHelper;
import androidx.core.view.ViewCompat;

import com.nortevio.jsbridge.JsBridgeWebView;

public class FixedJSWebView extends JsBridgeWebView {

    /**
     * Out-arrays reused on every move: index 1 receives the parent's vertical window shift.
     */
    private int mScrollOffset[] = new int[2];
    /**
     * Out-array reused on every move: index 1 receives the dy the parent consumed.
     */
    private int mScrollConsumed[] = new int[2];
    /**
     * Total window shift caused by the parent during the current gesture, added to event copies so
     * velocity uses a stable coordinate frame.
     */
    private int mNestedOffsetY;
    private NestedScrollingChildHelper mChildHelper;
    private final int mTouchSlop;
    private final int mMinimumVelocity;
    private final int mMaximumVelocity;
    private VelocityTracker mVelocityTracker;
    private int mLastY;
    /**
     * Sum of dy the parent consumed in pre-scroll this gesture; on up it decides whether the web
     * view still receives the release.
     */
    private float parentConsumed;

    public FixedJSWebView(Context context) {
        this(context, null);
    }

    public FixedJSWebView(Context context, AttributeSet attrs) {
        this(context, attrs, android.R.attr.webViewStyle);
    }

    public FixedJSWebView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        ViewConfiguration configuration = ViewConfiguration.get(getContext());
        mTouchSlop = configuration.getScaledTouchSlop();
        mMinimumVelocity = configuration.getScaledMinimumFlingVelocity();
        mMaximumVelocity = configuration.getScaledMaximumFlingVelocity();
        // The helper needs this view as its child and backs every nested-scrolling override below.
        mChildHelper = new NestedScrollingChildHelper(this);
    }

    @Override
    public boolean dispatchNestedFling(float velocityX, float velocityY, boolean consumed) {
        return mChildHelper.dispatchNestedFling(velocityX, velocityY, consumed);
    }

    @Override
    public boolean dispatchNestedPreFling(float velocityX, float velocityY) {
        // Flinging toward the top while the page can still scroll up is not offered to the parent,
        // so the page keeps that fling.
        if (velocityY < 0 && canScrollVertically(-1)) {
            return false;
        }
        return mChildHelper.dispatchNestedPreFling(velocityX, velocityY);
    }

    @Override
    public boolean dispatchNestedPreScroll(int dx, int dy, int[] consumed, int[] offsetInWindow) {
        return mChildHelper.dispatchNestedPreScroll(dx, dy, consumed, offsetInWindow);
    }

    @Override
    public boolean dispatchNestedScroll(int dxConsumed, int dyConsumed, int dxUnconsumed, int dyUnconsumed, int[] offsetInWindow) {
        return mChildHelper.dispatchNestedScroll(dxConsumed, dyConsumed, dxUnconsumed, dyUnconsumed, offsetInWindow);
    }

    protected boolean fling(float velocityY) {
        // Uses the velocity's sign as a direction, so the fling counts as consumed only if the
        // page can scroll that way: 1500 means it can scroll down.
        return canScrollVertically((int) velocityY);
    }

    @Override
    public boolean hasNestedScrollingParent() {
        return mChildHelper.hasNestedScrollingParent();
    }

    @Override
    public boolean isNestedScrollingEnabled() {
        return mChildHelper.isNestedScrollingEnabled();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!isNestedScrollingEnabled()) {
            return super.onTouchEvent(event);
        }
        // Works on a copy so offsetting the location never alters the caller's event; the copy is
        // recycled at the end.
        MotionEvent vtev = MotionEvent.obtain(event);
        int action = MotionEventCompat.getActionMasked(vtev);
        if (action == MotionEvent.ACTION_DOWN) {
            mNestedOffsetY = 0;
            parentConsumed = 0;
        }
        int y = (int) vtev.getY();
        // Shifts the copy by the accumulated window shift so the velocity tracker ignores movement
        // caused by the parent.
        vtev.offsetLocation(0, mNestedOffsetY);
        if (mVelocityTracker == null) {
            mVelocityTracker = VelocityTracker.obtain();
        }
        boolean superResult = false;
        switch (action) {
            case MotionEvent.ACTION_DOWN: {
                superResult = super.onTouchEvent(vtev);
                mLastY = y;
                startNestedScroll(SCROLL_AXIS_VERTICAL);
                mVelocityTracker.addMovement(vtev);
            }
            break;
            case MotionEvent.ACTION_MOVE:
                // Positive when the finger moves up: mLastY 500 and y 480 give deltaY 20. After
                // the parent pre-consumes 8, 12 is left for the page.
                int deltaY = mLastY - y;
                if (dispatchNestedPreScroll(0, deltaY, mScrollConsumed, mScrollOffset)) {
                    deltaY -= mScrollConsumed[1];
                    parentConsumed = parentConsumed + mScrollConsumed[1];
                    // Compensates for the view having moved in the window, otherwise the next
                    // delta would count the parent's shift twice.
                    mLastY = y - mScrollOffset[1];
                    mNestedOffsetY += mScrollOffset[1];
                }
                mVelocityTracker.addMovement(vtev);
                if (deltaY != 0) {
                    // Shifts the copy back by the updated offset before it reaches the WebView.
                    vtev.offsetLocation(0, -mNestedOffsetY);
                    if (deltaY < 0) {
                        if (canScrollVertically(deltaY)) {
                            superResult = super.onTouchEvent(vtev);
                            mLastY = y;
                        } else {
                            // The page is at its top, so the drag goes to the parent as unconsumed
                            // dy. mLastY is left unchanged, so later deltas are measured from the
                            // last position the page handled.
                            mChildHelper.dispatchNestedScroll(0, 0, 0, deltaY, mScrollOffset, ViewCompat.TYPE_TOUCH, mScrollConsumed);
                            superResult = true;
                        }
                    } else {
                        superResult = super.onTouchEvent(vtev);
                        mLastY = y;
                    }
                }
                break;
            case MotionEvent.ACTION_UP:
                int index = MotionEventCompat.getActionIndex(vtev);
                mVelocityTracker.addMovement(vtev);
                // Units of 1000 give pixels per second, capped at the system maximum fling
                // velocity.
                mVelocityTracker.computeCurrentVelocity(1000, mMaximumVelocity);
                // Negated so that a finger moving up at 1500 px/s gives +1500, matching deltaY's
                // sign.
                float initialVelocity = -mVelocityTracker.getYVelocity(MotionEventCompat.getPointerId(vtev, index));
                if ((Math.abs(initialVelocity) > mMinimumVelocity)) {
                    if (!dispatchNestedPreFling(0, initialVelocity)) {
                        dispatchNestedFling(0, initialVelocity, fling(initialVelocity));
                        Log.i("GGTJSWebView", "dispatchNestedFling vY: " + initialVelocity);
                    }
                }
                // Once the parent has taken at least a touch slop of movement, the release is
                // withheld from the WebView.
                if (Math.abs(parentConsumed) < mTouchSlop) {
                    superResult = super.onTouchEvent(vtev);
                }
                resetTouch();
                break;
            case MotionEvent.ACTION_CANCEL:
                superResult = super.onTouchEvent(vtev);
                resetTouch();
                break;
            // Other actions, such as secondary pointers, are not passed to the WebView and report
            // unhandled.
            default:
                superResult = false;
                break;
        }
        vtev.recycle();
        return superResult;
    }

    @Override
    public void setNestedScrollingEnabled(boolean enabled) {
        mChildHelper.setNestedScrollingEnabled(enabled);
    }

    @Override
    public boolean startNestedScroll(int axes) {
        return mChildHelper.startNestedScroll(axes);
    }

    @Override
    public void stopNestedScroll() {
        mChildHelper.stopNestedScroll();
    }

    /**
     * Overload that forwards the touch type and consumed array to the helper's newer dispatch
     * form; onTouchEvent calls the helper's form directly.
     */
    public void dispatchNestedScroll(int dxConsumed, int dyConsumed, int dxUnconsumed, int dyUnconsumed, @Nullable int[] offsetInWindow, int type, @Nullable int[] consumed) {
        mChildHelper.dispatchNestedScroll(dxConsumed, dyConsumed, dxUnconsumed, dyUnconsumed, offsetInWindow, type, consumed);
    }

    /**
     * Clears the velocity samples so the next gesture starts fresh, and ends the nested scroll
     * begun on down.
     */
    private void resetTouch() {
        if (mVelocityTracker != null) {
            mVelocityTracker.clear();
        }
        stopNestedScroll();
    }
}
