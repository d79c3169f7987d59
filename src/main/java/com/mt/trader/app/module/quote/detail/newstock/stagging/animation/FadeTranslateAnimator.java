package com.mt.trader.app.module.quote.detail.newstock.stagging.animation;

import android.view.View;

import androidx.interpolator.view.animation.FastOutSlowInInterpolator;

import com.lxj.xpopup.b.c_2;

/**
 * Description: 平移进入、淡出退出的弹窗动画
 */
public class FadeTranslateAnimator extends c_2 {
    private float startTranslationX;
    private float startTranslationY;
    private boolean hasStoredTranslation = false;

    public FadeTranslateAnimator(View targetView, com.lxj.xpopup.c.c_2 popupInfo) {
        super(targetView, popupInfo);
    }

    @Override
    public void c() {
        // Record the resting translation only once. A second call would otherwise store the
        // offscreen offset applied below, and the slide-in would end off screen.
        if (!hasStoredTranslation) {
            startTranslationX = a_4.getTranslationX();
            startTranslationY = a_4.getTranslationY();
            hasStoredTranslation = true;
        }
        applyOffscreenTranslation();
        a_4.getTranslationX();
        a_4.getTranslationY();
        a_4.getMeasuredWidth();
        a_4.getMeasuredHeight();
    }

    // 按弹出方向把视图移到可见区域之外，作为进入动画的起点
    private void applyOffscreenTranslation() {
        switch (b_4) {
            case TranslateFromRight:
                // Puts the left edge at the parent's right edge. For example, parent width 1080
                // and left 200 give translationX 880.
                a_4.setTranslationX(((View)a_4.getParent()).getMeasuredWidth() - a_4.getLeft());
                break;
            case TranslateFromLeft:
                // Moves the right edge to x = 0, just past the parent's left edge.
                a_4.setTranslationX(-a_4.getRight());
                break;
            case TranslateFromTop:
                a_4.setTranslationY(-a_4.getBottom());
                break;
            case TranslateFromBottom:
                a_4.setTranslationY(((View)a_4.getParent()).getMeasuredHeight() - a_4.getTop());
                break;
            default:
                break;
        }
    }

    @Override
    public void b() {
        // Slides back to the translation recorded before the offscreen offset.
        a_4.animate()
                .translationX(startTranslationX)
                .translationY(startTranslationY)
                .setInterpolator(new FastOutSlowInInterpolator())
                .setDuration(com.lxj.xpopup.a.a())
                .withLayer()
                .start();
    }

    @Override
    public void a() {
        // Only alpha changes here; translation stays where it is.
        a_4.animate()
                .alpha(0f)
                .setInterpolator(new FastOutSlowInInterpolator())
                .setDuration(com.lxj.xpopup.a.a())
                .withLayer()
                .start();
    }
}
