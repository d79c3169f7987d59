package com.sina.ggt.widget;

import android.content.Context;
import android.util.Log;

import androidx.annotation.NonNull;

import com.sina.ggt.widget.floatview.FloatWindowManager;

/**
 * Offers to turn on floating playback: the right button opens the system page where the app may
 * be allowed to draw over other apps.
 */
public class FloatPlayDialog extends BaseDialog {
    private static final String TAG = "FloatPlayDialog";

    public FloatPlayDialog(@NonNull Context context) {
        super(context);
        setLeftText(context.getString(R.string.widgets_float_play_later));
        setRightText(context.getString(R.string.widgets_float_play_open));
    }

    @Override
    protected void onRightAction() {
        super.onRightAction();
        try {
            FloatWindowManager.commonROMPermissionApplyInternal(getContext());
        } catch (Exception e) {
            Log.e(TAG, String.valueOf(e));
        }
    }
}
