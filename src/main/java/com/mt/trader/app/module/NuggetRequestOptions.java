package com.mt.trader.app.module;

import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;

import androidx.annotation.CheckResult;
import androidx.annotation.DrawableRes;
import androidx.annotation.FloatRange;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.bumptech.glide.Priority;
import com.bumptech.glide.load.DecodeFormat;
import com.bumptech.glide.load.Key;
import com.bumptech.glide.load.Option;
import com.bumptech.glide.load.Transformation;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.resource.bitmap.DownsampleStrategy;
import com.bumptech.glide.request.BaseRequestOptions;
import com.bumptech.glide.request.RequestOptions;

/**
 * Each override only narrows the return type, so chained calls keep the NuggetRequestOptions type
 * without casting at the call site. Every method delegates to RequestOptions unchanged, so
 * behavior, defaults and validation are the parent's. The casts rely on the parent returning this
 * object or a copy of the same class. Any new parent option added here must follow the same
 * pattern to keep chains typed.
 */
public final class NuggetRequestOptions extends RequestOptions implements Cloneable {

    @CheckResult
    @NonNull
    @Override
    public NuggetRequestOptions i(@DrawableRes int resourceId) {
        return (NuggetRequestOptions) super.i(resourceId);
    }

    @CheckResult
    @NonNull
    @Override
    public NuggetRequestOptions j() {
        return (NuggetRequestOptions) super.j();
    }

    @CheckResult
    @NonNull
    @Override
    public NuggetRequestOptions format(@NonNull DecodeFormat decodeFormat) {
        return (NuggetRequestOptions) super.format(decodeFormat);
    }

    @NonNull
    @Override
    public NuggetRequestOptions O() {
        // super.O() changes this object in place, so this is returned instead of casting its
        // result.
        super.O();
        return this;
    }

    @CheckResult
    @NonNull
    @Override
    public NuggetRequestOptions P() {
        return (NuggetRequestOptions) super.P();
    }

    @CheckResult
    @NonNull
    @Override
    public NuggetRequestOptions Q() {
        return (NuggetRequestOptions) super.Q();
    }

    @CheckResult
    @NonNull
    @Override
    public NuggetRequestOptions R() {
        return (NuggetRequestOptions) super.R();
    }

    @CheckResult
    @NonNull
    @Override
    public NuggetRequestOptions override(int width, int height) {
        return (NuggetRequestOptions) super.override(width, height);
    }

    @CheckResult
    @NonNull
    @Override
    public NuggetRequestOptions V(@DrawableRes int resourceId) {
        return (NuggetRequestOptions) super.V(resourceId);
    }

    @CheckResult
    @NonNull
    @Override
    public NuggetRequestOptions W(@Nullable Drawable drawable) {
        return (NuggetRequestOptions) super.W(drawable);
    }

    @CheckResult
    @NonNull
    @Override
    public NuggetRequestOptions priority(@NonNull Priority priority) {
        return (NuggetRequestOptions) super.priority(priority);
    }

    @CheckResult
    @NonNull
    @Override
    public <Y> NuggetRequestOptions set(@NonNull Option<Y> option, @NonNull Y value) {
        return (NuggetRequestOptions) super.set(option, value);
    }

    @CheckResult
    @NonNull
    @Override
    public NuggetRequestOptions signature(@NonNull Key signature) {
        return (NuggetRequestOptions) super.signature(signature);
    }

    @CheckResult
    @NonNull
    @Override
    public NuggetRequestOptions sizeMultiplier(@FloatRange(from = 0.0, to = 1.0) float sizeMultiplier) {
        return (NuggetRequestOptions) super.sizeMultiplier(sizeMultiplier);
    }

    @CheckResult
    @NonNull
    @Override
    public NuggetRequestOptions f0(boolean skipMemoryCache) {
        return (NuggetRequestOptions) super.f0(skipMemoryCache);
    }

    @CheckResult
    @NonNull
    @Override
    public NuggetRequestOptions g0(@NonNull Transformation<Bitmap> transformation) {
        return (NuggetRequestOptions) super.g0(transformation);
    }

    @CheckResult
    @NonNull
    @Override
    public NuggetRequestOptions l0(boolean isTransformationRequired) {
        return (NuggetRequestOptions) super.l0(isTransformationRequired);
    }

    @CheckResult
    @NonNull
    @Override
    public NuggetRequestOptions apply(@NonNull BaseRequestOptions<?> other) {
        return (NuggetRequestOptions) super.apply(other);
    }

    @NonNull
    @Override
    public NuggetRequestOptions b() {
        return (NuggetRequestOptions) super.b();
    }

    @CheckResult
    @NonNull
    @Override
    public NuggetRequestOptions c() {
        return (NuggetRequestOptions) super.c();
    }

    @CheckResult
    @Override
    public NuggetRequestOptions clone() {
        // Returns a copy typed as NuggetRequestOptions, so changing the copy leaves the original
        // options alone.
        return (NuggetRequestOptions) super.clone();
    }

    @CheckResult
    @NonNull
    @Override
    public NuggetRequestOptions decode(@NonNull Class<?> clazz) {
        return (NuggetRequestOptions) super.decode(clazz);
    }

    @CheckResult
    @NonNull
    @Override
    public NuggetRequestOptions diskCacheStrategy(@NonNull DiskCacheStrategy diskCacheStrategy) {
        return (NuggetRequestOptions) super.diskCacheStrategy(diskCacheStrategy);
    }

    @CheckResult
    @NonNull
    @Override
    public NuggetRequestOptions downsample(@NonNull DownsampleStrategy downsampleStrategy) {
        return (NuggetRequestOptions) super.downsample(downsampleStrategy);
    }

    @CheckResult
    @NonNull
    @Override
    public NuggetRequestOptions h(@DrawableRes int resourceId) {
        return (NuggetRequestOptions) super.h(resourceId);
    }
}
