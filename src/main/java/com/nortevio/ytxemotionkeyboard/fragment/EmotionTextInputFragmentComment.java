/*
 * Comment-mode variant: isCommentMode returns true, and instead of moving the icon container
 * between rows, the overrides just toggle the comment icon row against the send row.
 */
package com.nortevio.ytxemotionkeyboard.fragment;

import android.view.View;

public class EmotionTextInputFragmentComment extends EmotionTextInputFragment {
    @Override
    protected void showIconInTop() {
        commentIconLayout.setVisibility(View.VISIBLE);
        showToSendLayout.setVisibility(View.GONE);
        clearInputFocus();
    }

    @Override
    protected void showIconInBottom() {
        showToSendLayout.setVisibility(View.VISIBLE);
        commentIconLayout.setVisibility(View.GONE);
    }

    @Override
    protected boolean isCommentMode() {
        return true;
    }
}
