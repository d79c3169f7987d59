/*
 * A Glide transformation that circle-crops an image and, when withBadge is true, paints a badge
 * bitmap into the bottom-right corner of the result. transform runs CircleCrop first and then
 * draws onto its output; equals, hashCode and updateDiskCacheKey all include withBadge, so badged
 * and plain results are cached apart.
 */
package com.soltetec.newstar.liveroom.support.widget

import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.Rect
import com.nortevio.logutil.LogUtil
import com.bumptech.glide.load.Key
import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool
import com.bumptech.glide.load.resource.bitmap.CircleCrop
import com.soltetec.newstar.liveroom.R
import app.util.DensityUtils
import java.security.MessageDigest

/**
 *
 * 在图片右下角绘制 V 标的变换
 */
class HeaderVTransformation(private var withBadge: Boolean,
                            val context: Context) : CircleCrop() {

    override fun transform(pool: BitmapPool, toTransform: Bitmap, outWidth: Int, outHeight: Int): Bitmap {
        val bitmap = super.transform(pool, toTransform, outWidth, outHeight)
        if (withBadge) {
            drawBadge(bitmap)
        }
        return bitmap;
    }

    /**
     * Context is not part of equality, so instances that differ only in context count as the same
     * transformation for caching.
     */
    override fun equals(other: Any?): Boolean {
        return other is HeaderVTransformation && other.withBadge == withBadge
    }

    override fun hashCode(): Int {
        return javaClass.name.hashCode() * 31 + withBadge.hashCode()
    }

    override fun updateDiskCacheKey(messageDigest: MessageDigest) {
        messageDigest.update((javaClass.name + withBadge).toByteArray(Key.CHARSET))
    }

    private val paint: Paint by lazy { Paint() }

    /**
     * Decoded once per instance, on the first badge draw.
     */
    private val badgeBitmap: Bitmap by lazy {
        BitmapFactory.decodeResource(context.resources, R.mipmap.ic_live_room_v)
    }

    fun drawBadge(oldBimap: Bitmap): Bitmap {
        val width = oldBimap.width
        val height = oldBimap.height
        val badgeSize = DensityUtils.dp2px(context, 7f); //徽章
        try {
            val canvas = Canvas(oldBimap)
            val src = Rect(0, 0, badgeBitmap.width, badgeBitmap.height)
            // The badge is scaled into a square of badgeSize pixels at the corner: for a 100x100
            // bitmap and a 21-pixel badge, dst is (79, 79, 100, 100).
            val dst = Rect(width - badgeSize, height - badgeSize, width, height)
            canvas.drawBitmap(badgeBitmap, src, dst, paint)
            // Detaching the bitmap ends drawing; the same bitmap is returned even when drawing
            // failed and was only logged.
            canvas.setBitmap(null)
        } catch (e: Exception) {
            LogUtil.e("HeaderVTransformation", e)
        }
        return oldBimap
    }

}
