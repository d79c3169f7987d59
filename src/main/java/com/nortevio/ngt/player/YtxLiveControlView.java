/*
 * Control overlay for live streams: it shows no play button, progress or navigation, so those
 * hooks are left empty. It only changes how the inherited top and bottom bars appear: in portrait
 * both follow the base behaviour, while in landscape the bottom bar is hidden and only the top bar
 * slides in and out.
 */
package com.nortevio.ngt.player;

import android.content.Context;
import android.content.res.Configuration;
import android.util.AttributeSet;

import androidx.annotation.AttrRes;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

public class YtxLiveControlView extends BaseControlView {
    public YtxLiveControlView(@NonNull Context context) {
        this(context, null);
    }

    public YtxLiveControlView(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public YtxLiveControlView(@NonNull Context context, @Nullable AttributeSet attrs, @AttrRes int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void initUi() {
    }

    @Override protected int getLayoutId() {
        return R.layout.widget_ytx_live_media_controller;
    }

    @Override
    protected void showPlayButton() {
    }

    @Override
    protected void showPauseButton() {
    }

    @Override
    protected void onPlaybackEnded() {

    }

    @Override
    protected void onPlaybackError() {

    }

    @Override
    protected void renderNavigation() {

    }

    @Override
    protected void renderRepeatMode(int repeatMode) {

    }

    @Override
    protected void renderProgress(long position, long bufferedPosition, long duration) {

    }

    @Override
    protected void hideBars() {
        // Before layout the height is 0 and there is nothing to animate, so the call is skipped.
        if (getHeight() == 0) {
            return;
        }
        // Portrait uses the base hiding; landscape slides away only the top bar, as the bottom bar
        // is already gone.
        if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
            super.hideBars();
        } else {
            ViewSlideAnimator.slideFromTop(topLayout, false);
        }
    }

    @Override
    protected void showBars() {
        if (getHeight() == 0) {
            return;
        }
        if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
            // The bottom bar is made visible again, since a landscape phase may have set it GONE,
            // before the base shows both bars.
            bottomLayout.setVisibility(VISIBLE);
            super.showBars();
        } else {
            bottomLayout.setVisibility(GONE);
            ViewSlideAnimator.slideFromTop(topLayout, true);
        }
    }

    @Override
    protected void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Keeps the bottom bar's visibility in step with orientation right away, before the next
        // show or hide of the bars.
        switch (newConfig.orientation) {
            case Configuration.ORIENTATION_LANDSCAPE:
                bottomLayout.setVisibility(GONE);
                break;
            case Configuration.ORIENTATION_PORTRAIT:
                bottomLayout.setVisibility(VISIBLE);
                break;
        }
    }
}
