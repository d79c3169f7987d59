/*
 * Glide bitmap transformation that crops the centre of the source image by a scale factor,
 * stretches that crop back to the source size, shrinks it by downSampling and then blurs it. The
 * disk cache key and equals both use scale, radius and downSampling, so transformations that
 * differ in any of them are kept apart; hashCode uses only the fixed key string.
 */
package com.soltetec.newstar.liveroom.support.widget

import android.content.Context
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.Rect
import android.os.Build
import android.renderscript.RSRuntimeException
import com.bumptech.glide.load.Key
import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool
import jp.wasabeef.glide.transformations.BitmapTransformation
import jp.wasabeef.glide.transformations.internal.FastBlur
import jp.wasabeef.glide.transformations.internal.RSBlur
import java.security.MessageDigest

/**
 * 中部裁剪的glide高斯模糊
 */
class BlurCropTransformation(private val scale: Float, private val radius: Int, private val downSampling: Int) : BitmapTransformation() {

    /**
     * VERSION is part of the cache key string, so changing it changes every disk cache key this
     * class writes.
     */
    companion object {
        private const val VERSION = 1
        @JvmStatic
        private val CACHE_KEY_STRING = "com.soltetec.newstar.liveroom.support.widget.BlurCropTransformation." + VERSION
        @JvmStatic
        private val CACHE_KEY_BYTES = CACHE_KEY_STRING.toByteArray(Key.CHARSET)
    }

    override fun updateDiskCacheKey(messageDigest: MessageDigest) {
        messageDigest.update(CACHE_KEY_BYTES)
        // Appending the parameters, for example "0.5,25,4", gives each combination its own digest.
        messageDigest.update("$scale,$radius,$downSampling".toByteArray(Key.CHARSET))
    }

    override fun transform(
            context: Context,
            pool: BitmapPool,
            toTransform: Bitmap,
            outWidth: Int,
            outHeight: Int
    ): Bitmap {
        val config = toTransform.config ?: Bitmap.Config.ARGB_8888
        var bitmap = pool.get(toTransform.width, toTransform.height, config)
        bitmap.setHasAlpha(true)
        // With width 1000 and scale 0.5, scaledWidth is 500 and left is 250. The source rect
        // 250..750 is therefore centred, and it is drawn stretched over the full 1000-wide bitmap.
        val scaledWidth = (toTransform.width * scale).toInt()
        val scaledHeight = (toTransform.height * scale).toInt()
        val left = (toTransform.width - scaledWidth) / 2
        val top = (toTransform.height - scaledHeight) / 2
        Canvas(bitmap).drawBitmap(toTransform, Rect(left, top, scaledWidth + left, scaledHeight + top), Rect(0, 0, bitmap.width, bitmap.height), null)
        // With downSampling 4, a 1000x800 crop becomes a 250x200 bitmap; the canvas scale below
        // maps the full-size crop into it.
        var sampled = pool.get((toTransform.width / downSampling), (toTransform.height / downSampling), Bitmap.Config.ARGB_8888)
        var canvas = Canvas(sampled)
        canvas.scale(1f / downSampling, 1f / downSampling)
        val paint = Paint()
        paint.flags = Paint.FILTER_BITMAP_FLAG
        canvas.drawBitmap(bitmap, 0f, 0f, paint)

        // RenderScript is used from API 18, and if it throws RSRuntimeException the CPU FastBlur
        // runs instead. The RenderScript call's return value is not kept, so sampled is used as it
        // is, while FastBlur's result replaces sampled.
        if (Build.VERSION.SDK_INT >= 18) {
            try {
                RSBlur.blur(context, sampled, radius)
            } catch (e: RSRuntimeException) {
                sampled = FastBlur.blur(sampled, radius, true)
            }
        } else {
            sampled = FastBlur.blur(sampled, radius, true)
        }

        return sampled
    }

    override fun equals(other: Any?): Boolean {
        if (other is BlurCropTransformation) {
            return scale == other.scale && radius == other.radius && downSampling == other.downSampling
        }
        return false
    }

    override fun hashCode(): Int {
        return CACHE_KEY_STRING.hashCode()
    }
}
