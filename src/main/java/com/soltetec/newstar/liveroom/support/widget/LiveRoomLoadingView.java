/*
 * Loading indicator that inflates a layout holding a Lottie animation and runs it only while the
 * view is shown and its window has focus. Window focus changes and setVisibility both call
 * playLottie and stopLottie, which share the single lottieView found at inflation.
 */
package com.soltetec.newstar.liveroom.support.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import androidx.annotation.Nullable;

import com.airbnb.lottie.LottieAnimationView;
import com.soltetec.newstar.liveroom.R;

public class LiveRoomLoadingView extends LinearLayout {

    private LottieAnimationView lottieView;

    public LiveRoomLoadingView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    public LiveRoomLoadingView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    private void initView(Context context) {
        // Inflating with attachToRoot true makes the layout's views children of this LinearLayout,
        // so findViewById on this view can reach lottie_view.
        LayoutInflater.from(context).inflate(R.layout.live_room_widget_loading_view, this, true);

        lottieView = findViewById(R.id.lottie_view);
    }

    /**
     * playAnimation() is only called when isAnimating() returns false, and cancelAnimation() only when it returns true. The null
     * check covers a layout without lottie_view.
     */
    private void playLottie() {
        if (lottieView != null && !lottieView.isAnimating()) {
            lottieView.playAnimation();
        }
    }

    private void stopLottie() {
        if (lottieView != null && lottieView.isAnimating()) {
            lottieView.cancelAnimation();
        }
    }

    @Override
    public void onWindowFocusChanged(boolean hasWindowFocus) {
        super.onWindowFocusChanged(hasWindowFocus);
        if (hasWindowFocus) {
            playLottie();
        } else {
            stopLottie();
        }
    }

    @Override
    public void setVisibility(int visibility) {
        super.setVisibility(visibility);
        if (visibility == View.VISIBLE) {
            playLottie();
        }
        // INVISIBLE matches neither check, so the animation keeps its current state; only GONE
        // stops it.
        if (visibility == View.GONE) {
            stopLottie();
        }
    }
}
