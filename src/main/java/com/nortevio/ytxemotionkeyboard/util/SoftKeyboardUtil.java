package com.nortevio.ytxemotionkeyboard.util;

import android.app.Activity;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

/**
 * Lets a full-screen activity shrink for the soft keyboard: a full-screen window ignores
 * SOFT_INPUT_ADJUST_RESIZE, so the content's height is set to the visible part of the window
 * whenever that changes (keyboard shown or hidden).
 */
public class SoftKeyboardUtil {

    public static void adjustForKeyboard(Activity activity) {
        FrameLayout content = activity.findViewById(android.R.id.content);
        if (content == null || content.getChildCount() == 0) {
            return;
        }
        final View child = content.getChildAt(0);
        child.getViewTreeObserver().addOnGlobalLayoutListener(new android.view.ViewTreeObserver.OnGlobalLayoutListener() {
            private int lastHeight;

            @Override
            public void onGlobalLayout() {
                Rect visible = new Rect();
                child.getWindowVisibleDisplayFrame(visible);
                int height = visible.bottom;
                if (height != lastHeight && height > 0) {
                    ViewGroup.LayoutParams params = child.getLayoutParams();
                    params.height = height;
                    child.requestLayout();
                    lastHeight = height;
                }
            }
        });
    }
}
