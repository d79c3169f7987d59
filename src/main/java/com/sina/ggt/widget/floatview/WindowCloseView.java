/*
 * A FrameLayout that inflates the close-target layout into itself when constructed.
 */
package com.sina.ggt.widget.floatview;

import android.content.Context;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;

import com.sina.ggt.widget.R;

public class WindowCloseView extends FrameLayout {
    public WindowCloseView(@NonNull Context context) {
        super(context);
        inflate(getContext(), R.layout.layout_close_window, this);
    }
}
