/*
 * Stands in for XPopup (com.lxj.xpopup.interfaces.OnInputConfirmListener): told the text an input popup confirmed.
 */
package com.lxj.xpopup.interfaces;

public interface OnInputConfirmListener {
    void onConfirm(String text);
}
