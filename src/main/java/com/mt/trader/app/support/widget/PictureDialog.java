/*
 * Full-screen dialog for one web picture. showPicture keeps the address, opens the dialog and
 * loads the image with Glide, showing the loading view until the load ends either way. The save
 * text loads the same address again as a bitmap and writes it into the device's image store, then
 * shows a toast saying whether that worked. A tap on the close icon or on the picture dismisses
 * the dialog.
 */
package com.mt.trader.app.support.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatDialog;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.CustomTarget;
import com.bumptech.glide.request.target.Target;
import com.bumptech.glide.request.transition.Transition;
import com.mt.trader.app.R;
import com.sina.ggt.widget.LoadingView;
import com.sina.ggt.widget.ToastUtils;

import butterknife.ButterKnife;

/**
 * Full-screen picture from a web page: shows a loading view until the image is in, closes on the
 * close icon and saves the image to the gallery on the save text.
 */
public class PictureDialog extends AppCompatDialog {

    TextView saveVew;
    ImageView pictureView;
    ImageView closeView;
    LoadingView loadingView;

    private String url;

    public PictureDialog(Context context) {
        // The platform's full-screen black theme hides both the title and the status bar.
        super(context, android.R.style.Theme_Black_NoTitleBar_Fullscreen);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        supportRequestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_picture);
        ButterKnife.bind(this, getWindow().getDecorView());
        if (getWindow() != null) {
            // Makes the window fill the screen instead of wrapping the dialog's content.
            getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        }
        closeView.setOnClickListener(v -> dismiss());
        saveVew.setOnClickListener(v -> savePicture());
        // The picture itself also closes the dialog, as the close icon does.
        pictureView.setOnClickListener(v -> dismiss());
    }

    /**
     * Shows the dialog and loads the picture at url into it.
     */
    public void showPicture(String url) {
        // Kept for savePicture, which loads the image from this address again.
        this.url = url;
        // show() runs onCreate the first time, so the views exist before loadingView and
        // pictureView are used below.
        show();
        loadingView.setVisibility(View.VISIBLE);
        Glide.with(getContext()).load(url).listener(new RequestListener<Drawable>() {
            @Override
            public boolean onLoadFailed(@Nullable GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                loadingView.setVisibility(View.GONE);
                // Returning false lets Glide go on with its own handling of the failure on
                // pictureView.
                return false;
            }

            @Override
            public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                loadingView.setVisibility(View.GONE);
                // Returning false lets Glide put the drawable into pictureView itself.
                return false;
            }
        }).into(pictureView);
    }

    private void savePicture() {
        // Nothing has been shown yet, so there is nothing to save.
        if (TextUtils.isEmpty(url)) {
            return;
        }
        Glide.with(getContext()).asBitmap().load(url).into(new CustomTarget<Bitmap>() {
            @Override
            public void onResourceReady(@NonNull Bitmap resource, @Nullable Transition<? super Bitmap> transition) {
                // insertImage returns the new image's address, or null if it could not be stored;
                // the current time in milliseconds is used as its title.
                String saved = MediaStore.Images.Media.insertImage(getContext().getContentResolver(), resource,
                        String.valueOf(System.currentTimeMillis()), null);
                ToastUtils.show(getContext().getString(saved != null ? R.string.app_core_picture_saved : R.string.app_core_picture_save_failed));
            }

            @Override
            public void onLoadFailed(@Nullable Drawable errorDrawable) {
                ToastUtils.show(getContext().getString(R.string.app_core_picture_save_failed));
            }

            // The bitmap is not held after the save, so nothing has to be released here.
            @Override
            public void onLoadCleared(@Nullable Drawable placeholder) {
            }
        });
    }
}
