/*
 * Shows a progress bar, inflated from its own layout, whenever the view gains window focus or is
 * set VISIBLE. It hides the bar again on focus loss or when the view is set GONE.
 */
package com.sina.ggt.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import androidx.annotation.Nullable;

public class DarkLoadingView extends LinearLayout {
    private ProgressBar refreshView;

    public DarkLoadingView(Context context) {
        this(context, null);
    }

    public DarkLoadingView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public DarkLoadingView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private void init(Context context) {
        LayoutInflater.from(context).inflate(R.layout.dark_loading_view, this, true);
        // May be null if the layout lacks this id, which is why start and stop check it before
        // use.
        refreshView = findViewById(R.id.pb_refresh);
    }

    private void start() {
        if (refreshView != null) {
            refreshView.setVisibility(VISIBLE);
        }
    }

    private void stop() {
        if (refreshView != null) {
            refreshView.setVisibility(GONE);
        }
    }

    @Override
    public void onWindowFocusChanged(boolean hasWindowFocus) {
        super.onWindowFocusChanged(hasWindowFocus);
        if (hasWindowFocus) {
            start();
        } else {
            stop();
        }
    }

    @Override
    public void setVisibility(int visibility) {
        super.setVisibility(visibility);
        // INVISIBLE matches neither branch, so the progress bar keeps whatever visibility it had.
        if (visibility == View.VISIBLE) {
            start();
        }
        if (visibility == View.GONE) {
            stop();
        }
    }
}
