/*
 * Each call binds Glide to the passed context and loads the url into the view. Album covers and
 * grid cells decode at fixed sizes and are center-cropped, while the preview reports loading start
 * and end to the picker's callback. The engine has no fields, so the one static instance serves
 * every caller.
 */
package com.nortevio.support.core.utils;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.DrawableImageViewTarget;
import com.luck.picture.lib.engine.ImageEngine;
import com.luck.picture.lib.listener.OnImageCompleteCallback;
import com.luck.picture.lib.widget.longimage.SubsamplingScaleImageView;

/**
 * The picture picker's image loader (PictureSelector draws no picture itself): thumbnails, album covers and
 * previews are loaded with Glide. One shared instance.
 */
public final class GlideEngine implements ImageEngine {

    /**
     * No fields are held, so every caller gets this one instance.
     */
    private static final GlideEngine INSTANCE = new GlideEngine();

    private GlideEngine() {
    }

    public static GlideEngine createGlideEngine() {
        return INSTANCE;
    }

    @Override
    public void loadImage(@NonNull Context context, @NonNull String url, @NonNull ImageView imageView) {
        // Plain load with no size override or crop.
        Glide.with(context).load(url).into(imageView);
    }

    /**
     * The preview: the callback shows the picker's loading state until the picture arrives or fails.
     */
    @Override
    public void loadImage(@NonNull Context context, @NonNull String url, @NonNull ImageView imageView,
                          SubsamplingScaleImageView longImageView, final OnImageCompleteCallback callback) {
        Glide.with(context).load(url).into(new DrawableImageViewTarget(imageView) {
            @Override
            public void onLoadStarted(@Nullable Drawable placeholder) {
                // Each override calls super first, so DrawableImageViewTarget still sets the
                // placeholder, error drawable or result on the view.
                super.onLoadStarted(placeholder);
                if (callback != null) {
                    callback.onShowLoading();
                }
            }

            @Override
            public void onLoadFailed(@Nullable Drawable errorDrawable) {
                super.onLoadFailed(errorDrawable);
                if (callback != null) {
                    callback.onHideLoading();
                }
            }

            @Override
            protected void setResource(@Nullable Drawable resource) {
                super.setResource(resource);
                // A null resource, as when the target is cleared, leaves loading shown; only a
                // delivered drawable or a failure hides it.
                if (resource != null && callback != null) {
                    callback.onHideLoading();
                }
            }
        });
    }

    @Override
    public void loadFolderImage(@NonNull Context context, @NonNull String url, @NonNull ImageView imageView) {
        // The override is in pixels: covers decode at 180 by 180 and grid cells at 200 by 200, and
        // centerCrop fills that square.
        Glide.with(context).load(url).override(180, 180).centerCrop().into(imageView);
    }

    @Override
    public void loadGridImage(@NonNull Context context, @NonNull String url, @NonNull ImageView imageView) {
        Glide.with(context).load(url).override(200, 200).centerCrop().into(imageView);
    }
}
