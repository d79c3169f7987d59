/*
 * A NestedScrollView that scrolls itself before its parents when content moves down, and that
 * works with a FixedJSWebView child at its edges. When the child reaches its top, the leftover
 * upward delta is dispatched again from the child so that ancestors receive it. A downward fling
 * from the child is taken by this view while it can still scroll.
 */
package com.mt.trader.app.module.quote.detail;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.core.view.ViewCompat;
import androidx.core.widget.NestedScrollView;

import com.sina.ggt.widget.FixedJSWebView;

public class QuotationNestedScrollView extends NestedScrollView {

    public QuotationNestedScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }


    /**
     * For dy > 0 the unconsumed delta first goes through this view's own onNestedScroll. If that
     * moved scrollY, true is returned and the parents get no pre-scroll at all. Otherwise, and for
     * dy <= 0, the normal dispatch runs.
     */
    @Override
    public boolean dispatchNestedPreScroll(int dx,
                                           int dy,
                                           int[] consumed,
                                           int[] offsetInWindow,
                                           int type) {
        boolean hasNested = false;
        if(dy > 0) {
            int oldScrollY = getScrollY();
            onNestedScroll(this,
                    consumed[0],
                    consumed[1],
                    dx-consumed[0],
                    dy-consumed[1],
                    type,
                    consumed);
            if(oldScrollY != getScrollY()){
                hasNested = true;
            }
        }
        return hasNested || super.dispatchNestedPreScroll(dx,
                dy,
                consumed,
                offsetInWindow,
                type);
    }

    @Override
    public boolean onNestedFling(@NonNull View target, float velocityX, float velocityY, boolean consumed) {
        // Passing consumed as false lets this view fling itself even when the web view reported
        // consuming the fling; only the sign of velocityY matters to canScrollVertically.
        if(target instanceof FixedJSWebView && velocityY>0 && this.canScrollVertically((int) velocityY)){
            return super.onNestedFling(target, velocityX, velocityY, false);
        }
        return super.onNestedFling(target, velocityX, velocityY, consumed);
    }

    @Override
    public void onNestedPreScroll(@NonNull View target, int dx, int dy, @NonNull int[] consumed) {
        super.onNestedPreScroll(target, dx, dy, consumed);
        // The leftover delta is passed on only after super has handled it, and only when the web
        // view cannot scroll any further up.
        if(target instanceof FixedJSWebView && dy<0 && !target.canScrollVertically(dy)){
            ((FixedJSWebView)target).dispatchNestedScroll(consumed[0],consumed[1],dx-consumed[0],dy-consumed[1],null,ViewCompat.TYPE_TOUCH,consumed);
        }
    }

    @Override
    public void onNestedPreScroll(@NonNull View target, int dx, int dy, @NonNull int[] consumed, int type) {
        super.onNestedPreScroll(target, dx, dy, consumed, type);
        if(target instanceof FixedJSWebView && dy<0 && !target.canScrollVertically(dy)){
            ((FixedJSWebView)target).dispatchNestedScroll(consumed[0],consumed[1],dx-consumed[0],dy-consumed[1],null,type,consumed);
        }
    }

    /**
     * Same as the five-argument overload; the literal 0 is the touch input type.
     */
    @Override
    public boolean dispatchNestedPreScroll(int dx, int dy, int[] consumed, int[] offsetInWindow) {
        boolean hasNested = false;
        if(dy > 0) {
            int oldScrollY = getScrollY();
            onNestedScroll(this,
                    consumed[0],
                    consumed[1],
                    dx-consumed[0],
                    dy-consumed[1],
                    0,
                    consumed);
            if(oldScrollY != getScrollY()){
                hasNested = true;
            }
        }
        return hasNested || super.dispatchNestedPreScroll(dx,
                dy,
                consumed,
                offsetInWindow);
    }
}
