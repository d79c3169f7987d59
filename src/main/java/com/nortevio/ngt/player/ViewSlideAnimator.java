/*
 * Slides a view vertically in or out over 300 ms with a linear interpolator, moving it by a
 * multiple of its own height. Both methods build the same animation and differ only in the side
 * the view travels through: a positive fraction lies below its laid-out position and a negative
 * one above. Fill-after is off, so the view snaps back to its layout spot at the end. The listener
 * therefore makes the view visible at the start and sets its final visibility when the slide ends.
 */
package com.nortevio.ngt.player;

import android.view.View;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.TranslateAnimation;

public class ViewSlideAnimator {
    /**
     * With visible true the view starts one full height below its place (fromY 1.0) and rises to
     * 0. With false it drops from 0 to 1.0 and ends INVISIBLE. A null view is ignored.
     */
    static public void slideFromBottom(final View view, final boolean visible) {
        if (view == null) {
            return;
        }
        // Stops any slide still running on this view, so the new slide begins from its own start
        // point.
        view.clearAnimation();

        float y = visible ? 1.0f : 0.0f;
        float toy = visible ? 0.0f : 1.0f;
        TranslateAnimation translateAnimation = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0f,
                Animation.RELATIVE_TO_SELF, 0.0f,
                Animation.RELATIVE_TO_SELF, y,
                Animation.RELATIVE_TO_SELF, toy);
        translateAnimation.setDuration(300);

        translateAnimation.setFillAfter(false);
        translateAnimation.setAnimationListener(new Animation.AnimationListener(){
            @Override
            public void onAnimationStart(Animation animation) {
                view.setVisibility(View.VISIBLE);
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // INVISIBLE rather than GONE, so the hidden view keeps its space in the layout.
                int finalV = visible ? View.VISIBLE : View.INVISIBLE;
                view.setVisibility(finalV);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });

        //插值器
        LinearInterpolator interpolator = new LinearInterpolator();
        translateAnimation.setInterpolator(interpolator);
        view.startAnimation(translateAnimation);
    }

    public static void slideFromTop(final View view, final boolean visible) {
        if (view == null) {
            return;
        }
        view.clearAnimation();

        // Fractions of -1.0 put the start or end one height above the view, so it enters and
        // leaves through the top edge.
        float y = visible ? -1.0f : 0.0f;
        float toy = visible ? 0.0f : -1.0f;
        TranslateAnimation translateAnimation = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0f,
                Animation.RELATIVE_TO_SELF, 0.0f,
                Animation.RELATIVE_TO_SELF, y,
                Animation.RELATIVE_TO_SELF, toy);
        translateAnimation.setDuration(300);

        translateAnimation.setFillAfter(false);
        translateAnimation.setAnimationListener(new Animation.AnimationListener(){
            @Override
            public void onAnimationStart(Animation animation) {
                view.setVisibility(View.VISIBLE);
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                int finalV = visible ? View.VISIBLE : View.INVISIBLE;
                view.setVisibility(finalV);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });

        //插值器
        LinearInterpolator interpolator = new LinearInterpolator();
        translateAnimation.setInterpolator(interpolator);
        view.startAnimation(translateAnimation);
    }
}
