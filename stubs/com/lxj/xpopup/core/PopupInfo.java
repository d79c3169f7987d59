/*
 * Stands in for XPopup (com.lxj.xpopup.core.PopupInfo): the settings a Builder gives a popup.
 */
package com.lxj.xpopup.core;

import android.view.View;

import com.lxj.xpopup.animator.PopupAnimator;
import com.lxj.xpopup.enums.PopupAnimation;

public class PopupInfo {
    public View atView = null;
    public Boolean hasShadowBg = true;
    public Boolean dismissOnTouchOutside = true;
    public Boolean dismissOnBackPressed = true;
    public boolean enableDrag = true;
    public PopupAnimation popupAnimation = null;
    public PopupAnimator customAnimator = null;
    public int offsetY;
}
