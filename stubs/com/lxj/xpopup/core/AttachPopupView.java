/*
 * Stands in for XPopup (com.lxj.xpopup.core.AttachPopupView): a popup whose content shows just below the Builder's
 * atView (moved by offsetY).
 */
package com.lxj.xpopup.core;

import android.content.Context;
import android.view.Gravity;
import android.view.View;

import com.lxj.xpopup.animator.PopupAnimator;

/**
 * The content always sits just below atView, at atView's left edge. XPopup itself places an attach
 * popup above atView when there is too little room below.
 */
public class AttachPopupView extends BasePopupView {

    public AttachPopupView(Context context) {
        super(context);
    }

    @Override
    LayoutParams contentLayoutParams() {
        LayoutParams lp = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.TOP | Gravity.START);
        if (popupInfo != null && popupInfo.atView != null) {
            int[] location = new int[2];
            popupInfo.atView.getLocationInWindow(location);
            lp.leftMargin = location[0];
            lp.topMargin = location[1] + popupInfo.atView.getMeasuredHeight() + popupInfo.offsetY;
        }
        return lp;
    }

    @Override
    PopupAnimator defaultAnimator(View target) {
        return new FadeAnimator(target);
    }
}
