/*
 * Inflates a layout holding a Lottie animation into this LinearLayout and plays the animation when
 * the window gains focus or the view is made visible. Losing focus or setting the view GONE clears
 * the animation, while INVISIBLE changes nothing.
 */
package com.sina.ggt.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import androidx.annotation.Nullable;

import com.airbnb.lottie.LottieAnimationView;

public class LoadingView extends LinearLayout {
    private LottieAnimationView gifImageView;

    public LoadingView(Context context) {
        this(context, null);
    }

    public LoadingView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public LoadingView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private void init(Context context) {
        // Attaches the inflated layout to this view, so the Lottie view can be found as a child
        // right after.
        LayoutInflater.from(context).inflate(R.layout.widget_loading_view, this, true);
        gifImageView = (LottieAnimationView) findViewById(R.id.deafault_logo);
    }


    /**
     * Does nothing while gifImageView is null. A running animation is cleared before playAnimation
     * is called again.
     */
    private void start() {
        if (gifImageView != null) {
            if(gifImageView.isAnimating()){
                gifImageView.clearAnimation();
            }

            gifImageView.playAnimation();


        }
    }

    private void stop() {
        if (gifImageView != null) {
            gifImageView.clearAnimation();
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
        if (visibility == View.VISIBLE) {
            start();
        }
        if(visibility == View.GONE){
            stop();
        }
    }
}
