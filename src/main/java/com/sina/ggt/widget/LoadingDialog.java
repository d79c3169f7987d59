/*
 * Shows a dialog that touching outside does not dismiss, with a frame-by-frame loading animation
 * that runs while it is shown. show starts the animation after the base show has created the
 * content view, and dismiss stops it.
 */
package com.sina.ggt.widget;

import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.StyleRes;

public class LoadingDialog extends Dialog {
    private ImageView loadingImage;

    public LoadingDialog(@NonNull Context context) {
        this(context, R.style.LoadingDialog);
    }

    public LoadingDialog(@NonNull Context context, @StyleRes int themeResId) {
        super(context, themeResId);
        setCanceledOnTouchOutside(false);
    }

    /**
     * Runs after super.show, which calls onCreate on the first show, so loadingImage is found by
     * then. If the image has no drawable, anim_loading is set; the drawable is then cast to
     * AnimationDrawable and started only if it is not already running.
     */
    private void start() {
        if (loadingImage != null) {
            if (loadingImage.getDrawable() == null) {
                loadingImage.setImageResource(R.drawable.anim_loading);
            }
            if (!((AnimationDrawable) loadingImage.getDrawable()).isRunning()) {
                ((AnimationDrawable) loadingImage.getDrawable()).start();
            }
        }
    }

    /**
     * Stops the animation only when both the view and its drawable exist; dismiss calls it after
     * super.dismiss.
     */
    private void stop() {
        if (loadingImage != null && loadingImage.getDrawable() != null) {
            ((AnimationDrawable) loadingImage.getDrawable()).stop();
        }
    }

    @Override
    public void dismiss() {
        super.dismiss();
        stop();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.widget_loading_dialog_view);
        loadingImage = (ImageView) findViewById(R.id.iv_loading);
    }

    @Override
    public void show() {
        super.show();
        start();
    }
}
