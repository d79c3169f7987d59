/*
 * Stands in for XPopup (com.lxj.xpopup.core.BottomPopupView): a popup whose content sits at the window's bottom
 * and slides up from it (with enableDrag off, the custom animator is used instead).
 */
package com.lxj.xpopup.core;

import android.animation.ObjectAnimator;
import android.content.Context;
import android.view.Gravity;
import android.view.View;

import com.lxj.xpopup.XPopup;
import com.lxj.xpopup.animator.PopupAnimator;

/**
 * Nothing here lets the user drag the content: enableDrag only chooses between the slide and the
 * custom animator. In XPopup, enableDrag lets the user drag a bottom popup down to dismiss it.
 */
public class BottomPopupView extends BasePopupView {

    public BottomPopupView(Context context) {
        super(context);
    }

    @Override
    LayoutParams contentLayoutParams() {
        return new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, Gravity.BOTTOM);
    }

    @Override
    boolean useCustomAnimator() {
        return popupInfo == null || !popupInfo.enableDrag;
    }

    @Override
    PopupAnimator defaultAnimator(View target) {
        return new PopupAnimator(target, null) {
            @Override
            public void initAnimator() {
                targetView.setTranslationY(targetView.getMeasuredHeight());
            }

            @Override
            public void animateShow() {
                ObjectAnimator.ofFloat(targetView, "translationY", targetView.getTranslationY(), 0f).setDuration(XPopup.getAnimationDuration()).start();
            }

            @Override
            public void animateDismiss() {
                ObjectAnimator.ofFloat(targetView, "translationY", targetView.getTranslationY(), targetView.getMeasuredHeight()).setDuration(XPopup.getAnimationDuration()).start();
            }
        };
    }
}
