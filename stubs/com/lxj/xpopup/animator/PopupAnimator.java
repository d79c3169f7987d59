/*
 * Stands in for XPopup (com.lxj.xpopup.animator.PopupAnimator): moves a popup's content in and out.
 */
package com.lxj.xpopup.animator;

import android.view.View;

import com.lxj.xpopup.enums.PopupAnimation;

public abstract class PopupAnimator {
    public View targetView;
    public PopupAnimation popupAnimation;

    public PopupAnimator(View target, PopupAnimation popupAnimation) {
        this.targetView = target;
        this.popupAnimation = popupAnimation;
    }

    /** Puts the content where the show animation starts (called once laid out). */
    public abstract void initAnimator();

    public abstract void animateShow();

    public abstract void animateDismiss();
}
