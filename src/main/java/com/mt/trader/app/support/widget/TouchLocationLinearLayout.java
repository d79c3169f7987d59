/*
 * LinearLayout that reports where each touch gesture starts to an optional listener, then
 * dispatches the event normally so children still handle it.
 */
package com.mt.trader.app.support.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.LinearLayout;

import androidx.annotation.Nullable;

public class TouchLocationLinearLayout extends LinearLayout {

    TouchLocationListener touchLocationListener;

    public interface TouchLocationListener {
        void onTouchLocation(float x, float y);
    }

    public TouchLocationLinearLayout(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Only ACTION_DOWN is reported, with coordinates relative to this layout. The event is
        // passed to super in every case, so reporting never consumes it.
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            if (touchLocationListener != null) {
                touchLocationListener.onTouchLocation(ev.getX(), ev.getY());
            }
        }
        return super.dispatchTouchEvent(ev);
    }

    /**
     * Passing null stops the reports.
     */
    public void setTouchLocCallBack(TouchLocationListener callBack) {
        touchLocationListener = callBack;
    }
}
