/*
 * Stands in for XPopup (com.lxj.xpopup.core.CenterPopupView): a popup whose content sits in the window's centre.
 */
package com.lxj.xpopup.core;

import android.content.Context;
import android.view.Gravity;
import android.view.View;

import com.lxj.xpopup.animator.PopupAnimator;

public class CenterPopupView extends BasePopupView {

    public CenterPopupView(Context context) {
        super(context);
    }

    @Override
    LayoutParams contentLayoutParams() {
        return new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER);
    }

    @Override
    PopupAnimator defaultAnimator(View target) {
        return new FadeAnimator(target);
    }
}
