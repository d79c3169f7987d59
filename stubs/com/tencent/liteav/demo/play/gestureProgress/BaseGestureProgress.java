/* Stand-in for the Tencent player demo UI (com.tencent.liteav.demo.play): base of the seek-progress overlay shown during a drag. */
package com.tencent.liteav.demo.play.gestureProgress;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

public abstract class BaseGestureProgress extends RelativeLayout {

    protected static final long HIDE_DELAY = 1000;

    protected Runnable mHideRunnable;

    public BaseGestureProgress(Context context) {
        super(context);
    }

    public BaseGestureProgress(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public BaseGestureProgress(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public abstract void setDisplayTime(long currentTime, long duration);

    public abstract void setProgress(int progress);

    public abstract void setProgressVisibility(boolean visible);

    /** Shows the overlay and hides it again after a second. */
    protected void show() {
        setVisibility(VISIBLE);
        if (mHideRunnable != null) {
            removeCallbacks(mHideRunnable);
            postDelayed(mHideRunnable, HIDE_DELAY);
        }
    }

    public class HideRunnable implements Runnable {
        @Override
        public void run() {
            setVisibility(GONE);
        }
    }
}
