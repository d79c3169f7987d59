/*
 * An ImageView that clips its drawing to a rounded rectangle before the image draws. onLayout
 * records the view size, and onDraw builds the path with quadratic corners of radius 4dp. Clipping
 * is skipped until onLayout has stored a width of at least radius and a height above it.
 */
package com.soltetec.newstar.liveroom.support.widget

import android.content.Context
import android.content.res.Resources
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.PaintFlagsDrawFilter
import android.graphics.Path
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatImageView

class LiveRoomAlphaImageView:AppCompatImageView {
    @JvmOverloads
    constructor(context: Context,set: AttributeSet?=null,defStyleAttr:Int=0):super(context,set,defStyleAttr)

    /**
     * These float copies shadow View.width and View.height; they are set in onLayout and stay 0
     * before the first layout.
     */
    var width = 0f
    var height = 0f
    var radius = 4 * Resources.getSystem().displayMetrics.density
    override fun onDraw(canvas: Canvas?) {
        // With radius 8px, a 100x60 view gets a path from (8,0) to (92,0) that curves to (100,8),
        // and likewise around all four corners.
        if (width >= radius && height > radius!!) {
            canvas?.drawFilter =
                    PaintFlagsDrawFilter(0, Paint.ANTI_ALIAS_FLAG or Paint.FILTER_BITMAP_FLAG)
            // 按圆角矩形裁剪绘制区域
            val path = Path()
            path.moveTo(radius!!, 0f)
            path.lineTo(width - radius!!, 0f)
            path.quadTo(width, 0f, width, radius!!)
            path.lineTo(width, height - radius!!)
            path.quadTo(width, height, width - radius!!, height)
            path.lineTo(radius!!, height)
            path.quadTo(0f, height, 0f, height - radius!!)
            path.lineTo(0f, radius!!)
            path.quadTo(0f, 0f, radius!!, 0f)
            canvas?.clipPath(path)
        }
        super.onDraw(canvas)
    }

    override fun onLayout(changed: Boolean, left: Int, top: Int, right: Int, bottom: Int) {
        width = getWidth().toFloat()
        height = getHeight().toFloat()
        super.onLayout(changed, left, top, right, bottom)
    }
}
