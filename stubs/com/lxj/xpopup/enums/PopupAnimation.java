/*
 * Stands in for XPopup (com.lxj.xpopup.enums.PopupAnimation): how a popup comes in.
 */
package com.lxj.xpopup.enums;

public enum PopupAnimation {
    TranslateFromLeft,
    TranslateFromRight,
    TranslateFromTop,
    TranslateFromBottom,
    NoAnimation
}
