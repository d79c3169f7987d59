/*
 * Turns touches on the player view into GestureCallback calls: a double tap toggles playback, a
 * single tap toggles the controls, and a scroll acts by the third of the screen where it began,
 * with the left third for brightness, the middle for volume and the right for progress; live
 * controllers skip the playback toggle and the volume change.
 */
package com.nortevio.ngt.player;

import android.content.Context;
import android.view.GestureDetector;
import android.view.MotionEvent;

public class PlayerGestureListener extends GestureDetector.SimpleOnGestureListener {
    private Context context;
    private GestureCallback callback = null;
    private YtxPlayerView playerView;
    /**
     * Progress movement not yet accepted: it grows while adjustProgress returns false and goes
     * back to zero once it returns true.
     */
    private float accumulatedScroll = 0f;

    public PlayerGestureListener(YtxPlayerView playerView, GestureCallback callback) {
        this.playerView = playerView;
        this.context = playerView.getContext();
        this.callback = callback;
    }

    @Override
    public boolean onDoubleTap(MotionEvent e) {
        if (playerView.isLiveController()) {
            return super.onDoubleTap(e);
        }
        this.callback.togglePlayback();
        return super.onDoubleTap(e);
    }

    @Override public boolean onScroll(MotionEvent e1, MotionEvent e2, float dx, float dy) {
        int w = com.nortevio.support.core.utils.ScreenUtils.getScreenWidth(context);
        float fromX = e1.getX();
        float fromY = e1.getY();
        float toX = e2.getX();
        float toY = e2.getY();

        // Integer division sets the bounds, so a 1080 px width gives 360 and 720; every delta is
        // then divided by that same width.
        if (fromX <= w / 3) {
            callback.adjustBrightness(dy / w);

        } else if (fromX < w * 2 / 3) {
            // 直播控件不处理音量调整
            if (playerView.isLiveController()){
                return super.onScroll(e1, e2, dx, dy);
            }
            callback.adjustVolume(-dx / w);
        } else {
            // With width 1080 and dy 10 per event, about 0.0093 is offered first; if that is
            // refused, about 0.0185 is offered next.
            if (!callback.adjustProgress(accumulatedScroll + dy / w)) {
                accumulatedScroll += dy / w;
            } else {
                accumulatedScroll = 0.0f; // always resets once it adjusted the progress
            }
        }

        return super.onScroll(e1, e2, dx, dy);
    }

    @Override public boolean onSingleTapUp(MotionEvent e) {
        callback.toggleControls();
        return super.onSingleTapUp(e);
    }

    @Override public boolean onDown(MotionEvent e) {
        return true;
    }

    public interface GestureCallback {
        boolean adjustVolume(float percent);

        boolean adjustProgress(float percent);

        boolean togglePlayback();

        boolean adjustBrightness(float percent);

        boolean toggleControls();
    }
}
