/*
 * A RequestOptions subclass that redeclares Glide's builder methods so they return
 * NuggetRequestOptions, letting calls chain without losing the subtype. Each override delegates to
 * RequestOptions and casts the result. The cast holds because Glide returns either this object or
 * a clone of it, and a clone keeps the runtime class.
 */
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

public final class NuggetRequestOptions extends RequestOptions implements Cloneable {

    @CheckResult
    @NonNull
    @Override
    public NuggetRequestOptions fallback(@DrawableRes int resourceId) {
        // Glide shows the fallback drawable when the model to load is null.
        return (NuggetRequestOptions) super.fallback(resourceId);
    }

    @CheckResult
    @NonNull
    @Override
    public NuggetRequestOptions fitCenter() {
        // Scales the image to fit inside the target while keeping its aspect ratio.
        return (NuggetRequestOptions) super.fitCenter();
    }

    @CheckResult
    @NonNull
    @Override
    public NuggetRequestOptions format(@NonNull DecodeFormat decodeFormat) {
        // Overrides the RGB_565 default set in NuggetAppGlideModule for this request only.
        return (NuggetRequestOptions) super.format(decodeFormat);
    }

    @NonNull
    @Override
    public NuggetRequestOptions lock() {
        // super.lock() changes this object in place, so this is returned instead of casting its
        // result.
        super.lock();
        return this;
    }

    @CheckResult
    @NonNull
    @Override
    public NuggetRequestOptions optionalCenterCrop() {
        // The optional transforms apply only where a matching transformation exists for the
        // resource type, and otherwise skip it instead of failing.
        return (NuggetRequestOptions) super.optionalCenterCrop();
    }

    @CheckResult
    @NonNull
    @Override
    public NuggetRequestOptions optionalCenterInside() {
        return (NuggetRequestOptions) super.optionalCenterInside();
    }

    @CheckResult
    @NonNull
    @Override
    public NuggetRequestOptions optionalCircleCrop() {
        // Crops the image to a circle when the resource type supports it.
        return (NuggetRequestOptions) super.optionalCircleCrop();
    }

    @CheckResult
    @NonNull
    @Override
    public NuggetRequestOptions override(int width, int height) {
        // Fixes the load size in pixels; override(100, 100) decodes for 100x100 whatever the size
        // of the target view.
        return (NuggetRequestOptions) super.override(width, height);
    }

    @CheckResult
    @NonNull
    @Override
    public NuggetRequestOptions placeholder(@DrawableRes int resourceId) {
        // Shown while the load is running.
        return (NuggetRequestOptions) super.placeholder(resourceId);
    }

    @CheckResult
    @NonNull
    @Override
    public NuggetRequestOptions placeholder(@Nullable Drawable drawable) {
        return (NuggetRequestOptions) super.placeholder(drawable);
    }

    @CheckResult
    @NonNull
    @Override
    public NuggetRequestOptions priority(@NonNull Priority priority) {
        // Sets the load's Priority value, which orders it against the other loads Glide has
        // queued.
        return (NuggetRequestOptions) super.priority(priority);
    }

    @CheckResult
    @NonNull
    @Override
    public <Y> NuggetRequestOptions set(@NonNull Option<Y> option, @NonNull Y value) {
        // Stores a typed option value that decoders and encoders read by its Option key.
        return (NuggetRequestOptions) super.set(option, value);
    }

    @CheckResult
    @NonNull
    @Override
    public NuggetRequestOptions signature(@NonNull Key signature) {
        // Mixed into the cache key, so changing the signature makes Glide miss entries cached
        // under the old one.
        return (NuggetRequestOptions) super.signature(signature);
    }

    @CheckResult
    @NonNull
    @Override
    public NuggetRequestOptions sizeMultiplier(@FloatRange(from = 0.0, to = 1.0) float sizeMultiplier) {
        // Glide rejects values outside 0 to 1; 0.5 loads at half the target size.
        return (NuggetRequestOptions) super.sizeMultiplier(sizeMultiplier);
    }

    @CheckResult
    @NonNull
    @Override
    public NuggetRequestOptions skipMemoryCache(boolean skipMemoryCache) {
        // true bypasses the memory cache for this load.
        return (NuggetRequestOptions) super.skipMemoryCache(skipMemoryCache);
    }

    @CheckResult
    @NonNull
    @Override
    public NuggetRequestOptions transform(@NonNull Transformation<Bitmap> transformation) {
        // Applies the transformation to Bitmap results.
        return (NuggetRequestOptions) super.transform(transformation);
    }

    @CheckResult
    @NonNull
    @Override
    public NuggetRequestOptions useAnimationPool(boolean useAnimationPool) {
        return (NuggetRequestOptions) super.useAnimationPool(useAnimationPool);
    }

    @CheckResult
    @NonNull
    @Override
    public NuggetRequestOptions apply(@NonNull BaseRequestOptions<?> other) {
        // Copies the options set on other onto this object, replacing any matching values.
        return (NuggetRequestOptions) super.apply(other);
    }

    @NonNull
    @Override
    public NuggetRequestOptions autoClone() {
        // Locks the options, after which further option calls change a copy rather than this
        // object.
        return (NuggetRequestOptions) super.autoClone();
    }

    @CheckResult
    @NonNull
    @Override
    public NuggetRequestOptions centerCrop() {
        return (NuggetRequestOptions) super.centerCrop();
    }

    @CheckResult
    @Override
    public NuggetRequestOptions clone() {
        // The copy is unlocked and can be changed without affecting this object.
        return (NuggetRequestOptions) super.clone();
    }

    @CheckResult
    @NonNull
    @Override
    public NuggetRequestOptions decode(@NonNull Class<?> clazz) {
        // Sets the resource class the load decodes to.
        return (NuggetRequestOptions) super.decode(clazz);
    }

    @CheckResult
    @NonNull
    @Override
    public NuggetRequestOptions diskCacheStrategy(@NonNull DiskCacheStrategy diskCacheStrategy) {
        // Chooses which data Glide writes to and reads from its disk cache.
        return (NuggetRequestOptions) super.diskCacheStrategy(diskCacheStrategy);
    }

    @CheckResult
    @NonNull
    @Override
    public NuggetRequestOptions downsample(@NonNull DownsampleStrategy downsampleStrategy) {
        // Sets how the source is downsampled to the target size.
        return (NuggetRequestOptions) super.downsample(downsampleStrategy);
    }

    @CheckResult
    @NonNull
    @Override
    public NuggetRequestOptions error(@DrawableRes int resourceId) {
        // Shown when the load fails.
        return (NuggetRequestOptions) super.error(resourceId);
    }
}
