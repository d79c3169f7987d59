/*
 * A pull-to-refresh header built in code: a hidden spinner followed by a hint text. The refresh
 * layout calls onPullingDown while the user drags, onStartAnimator when the refresh begins, and
 * onFinish when it ends. Each call sets the spinner's visibility and the hint text, so the view
 * needs no other state.
 */
package com.sina.ggt.widget;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.scwang.smartrefresh.layout.api.RefreshHeader;
import com.scwang.smartrefresh.layout.api.RefreshLayout;

/**
 * The pull-to-refresh header of the app's refresh layouts: a hint that follows the pull ("pull",
 * "release", "refreshing", "done") and a spinner while refreshing. The dark header is for dark
 * screens.
 */
public class HeaderRefreshView extends LinearLayout implements RefreshHeader {
    private final TextView hintView;
    private final ProgressBar progressBar;

    public HeaderRefreshView(Context context) {
        this(context, false);
    }

    public HeaderRefreshView(Context context, boolean dark) {
        super(context);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER);
        // The 12dp top and bottom padding gives the header its height around the 18dp spinner.
        int padding = DisplayUtils.dip2px(context, 12);
        setPadding(0, padding, 0, padding);
        if (dark) {
            setBackgroundColor(getResources().getColor(R.color.widgets_dark_background));
        }
        progressBar = new ProgressBar(context);
        // The spinner is an 18dp square with a 6dp gap before the hint, and stays hidden until a
        // refresh starts.
        int size = DisplayUtils.dip2px(context, 18);
        LayoutParams barParams = new LayoutParams(size, size);
        barParams.rightMargin = DisplayUtils.dip2px(context, 6);
        progressBar.setVisibility(GONE);
        addView(progressBar, barParams);
        hintView = new TextView(context);
        hintView.setTextSize(13);
        // Light gray text on the dark background, otherwise common_text_3.
        hintView.setTextColor(getResources().getColor(dark ? R.color.common_txt_light_gray : R.color.common_text_3));
        hintView.setText(R.string.widgets_refresh_pull);
        addView(hintView, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
    }

    @NonNull
    @Override
    public View getView() {
        return this;
    }

    @Override
    public void onPullingDown(float percent, int offset, int headerHeight, int extendHeight) {
        progressBar.setVisibility(GONE);
        // percent reaches 1 once the pull passes the header height; for example, 0.8 shows the
        // pull hint and 1.2 shows the release hint.
        hintView.setText(percent >= 1 ? R.string.widgets_refresh_release : R.string.widgets_refresh_pull);
    }

    @Override
    public void onStartAnimator(@NonNull RefreshLayout layout, int headerHeight, int extendHeight) {
        progressBar.setVisibility(VISIBLE);
        hintView.setText(R.string.widgets_refresh_refreshing);
    }

    @Override
    public int onFinish(@NonNull RefreshLayout layout, boolean success) {
        progressBar.setVisibility(GONE);
        hintView.setText(success ? R.string.widgets_refresh_done : R.string.widgets_refresh_failed);
        // The refresh layout keeps the done or failed hint visible for this many milliseconds
        // before closing the header.
        return 300;
    }
}
