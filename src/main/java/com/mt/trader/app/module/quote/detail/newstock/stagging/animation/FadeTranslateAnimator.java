/*
 * Animates a popup view. On init, it records the view's resting translation once, then moves the
 * view just outside its parent on the side named by the popup animation. Show slides the view back
 * to that recorded translation, and dismiss fades alpha to zero without moving it. initAnimator
 * must run before animateShow, because show aims at the stored offsets.
 */
package com.mt.trader.app.module.quote.detail.newstock.stagging.animation;

import android.view.View;

import androidx.interpolator.view.animation.FastOutSlowInInterpolator;

import com.lxj.xpopup.animator.PopupAnimator;

/**
 * Description: 平移进入、淡出退出的弹窗动画
 */
public class FadeTranslateAnimator extends PopupAnimator {
    private float startTranslationX;
    private float startTranslationY;
    /**
     * Keeps later initAnimator calls from recording an offscreen offset as the resting position.
     */
    private boolean hasStoredTranslation = false;

    public FadeTranslateAnimator(View targetView, com.lxj.xpopup.enums.PopupAnimation popupInfo) {
        super(targetView, popupInfo);
    }

    @Override
    public void initAnimator() {
        if (!hasStoredTranslation) {
            startTranslationX = targetView.getTranslationX();
            startTranslationY = targetView.getTranslationY();
            hasStoredTranslation = true;
        }
        applyOffscreenTranslation();
        targetView.getTranslationX();
        targetView.getTranslationY();
        targetView.getMeasuredWidth();
        targetView.getMeasuredHeight();
    }

    // 按弹出方向把视图移到可见区域之外，作为进入动画的起点
    private void applyOffscreenTranslation() {
        switch (popupAnimation) {
            case TranslateFromRight:
                // With a parent width of 1080 and a left of 100, translationX becomes 980, so the
                // view's left edge sits at the parent's right edge.
                targetView.setTranslationX(((View)targetView.getParent()).getMeasuredWidth() - targetView.getLeft());
                break;
            case TranslateFromLeft:
                // Moves the view's right edge to x = 0, so it is fully left of the parent.
                targetView.setTranslationX(-targetView.getRight());
                break;
            case TranslateFromTop:
                targetView.setTranslationY(-targetView.getBottom());
                break;
            case TranslateFromBottom:
                targetView.setTranslationY(((View)targetView.getParent()).getMeasuredHeight() - targetView.getTop());
                break;
            default:
                break;
        }
    }

    @Override
    public void animateShow() {
        targetView.animate()
                .translationX(startTranslationX)
                .translationY(startTranslationY)
                .setInterpolator(new FastOutSlowInInterpolator())
                .setDuration(com.lxj.xpopup.XPopup.getAnimationDuration())
                .withLayer()
                .start();
    }

    @Override
    public void animateDismiss() {
        // Only alpha changes, and nothing here sets it back to 1.
        targetView.animate()
                .alpha(0f)
                .setInterpolator(new FastOutSlowInInterpolator())
                .setDuration(com.lxj.xpopup.XPopup.getAnimationDuration())
                .withLayer()
                .start();
    }
}
