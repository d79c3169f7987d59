/*
 * Frame layout that spots taps on its area without taking over touch handling: it watches events
 * on their way to its children and calls a listener when a press ends close to where it began.
 */
package com.nortevio.stock.chart.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

public class TouchLayout extends FrameLayout {
    private float downX;
    private float downY;

    public TouchLayout(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // The result always comes from the default implementation, so this check never changes
        // which view handles the touch.
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            downX = ev.getX();
            downY = ev.getY();
        }
        if (ev.getAction() == MotionEvent.ACTION_UP) {
            float upX = ev.getX();
            float upY = ev.getY();
            // Counts as a tap when the up point is within 8 pixels of the down point on both axes:
            // down at (100, 200) and up at (105, 196) fires the listener, while up at (109, 200)
            // does not.
            if (Math.abs(upY - downY) < 8 && Math.abs(upX - downX) < 8) {
                if (touchListener != null) {
                    touchListener.onTouched();
                }
            }
        }
        return super.onInterceptTouchEvent(ev);
    }

    public interface OnTouchedListener {
        void onTouched();
    }

    public void setOnTouchedListener(OnTouchedListener touchListener) {
        this.touchListener = touchListener;
    }


    private OnTouchedListener touchListener;
}
