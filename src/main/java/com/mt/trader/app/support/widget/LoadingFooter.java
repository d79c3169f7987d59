/*
 * Inflates the loading footer layout into this LinearLayout and ties startAnimation and
 * stopAnimation to the window lifecycle. Starting happens on attach and when the window gains
 * focus; stopping happens on detach and when focus is lost.
 */
package com.mt.trader.app.support.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.mt.trader.app.R;

public class LoadingFooter extends LinearLayout {

    public LoadingFooter(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public LoadingFooter(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        initView(context);
    }

    private void initView(Context context) {
        // Passing this with attachToRoot true adds the layout's views as direct children of this
        // view.
        LayoutInflater.from(context).inflate(R.layout.widget_loading_footer, this, true);

        TextView ivRefreshFoot = findViewById(R.id.iv_refresh_foot);

    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Logs each attach at debug level before starting.
        Log.d("LoadingFooter", "onAttachedToWindow");
        startAnimation();
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        stopAnimation();
    }

    private void startAnimation() {
    }

    private void stopAnimation() {
    }

    @Override
    public void onWindowFocusChanged(boolean hasWindowFocus) {
        super.onWindowFocusChanged(hasWindowFocus);
        // Focus can change many times while the view stays attached, so start and stop may each
        // run repeatedly.
        if (hasWindowFocus) {
            startAnimation();
        } else {
            stopAnimation();
        }
    }
}
