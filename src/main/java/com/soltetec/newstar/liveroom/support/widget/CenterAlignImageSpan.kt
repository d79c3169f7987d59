/*
 * ImageSpan that draws its bitmap vertically centred on the text line's font metrics instead of
 * sitting on the baseline.
 */
package com.soltetec.newstar.liveroom.support.widget

import android.content.Context
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.drawable.Drawable
import android.text.style.ImageSpan
import com.nortevio.logutil.LogUtil

/**
 * 展示居中图片的ImageSpan
 */
class CenterAlignImageSpan(context: Context, bitmap: Bitmap) : ImageSpan(context, bitmap) {

    public override fun draw(canvas: Canvas, text: CharSequence?, start: Int, end: Int, x: Float, top: Int, y: Int, bottom: Int, paint: Paint) {
        // Any exception while drawing is logged and the image is skipped, so the rest of the text
        // still renders.
        try {
            val b: Drawable = drawable
            val fm = paint.fontMetricsInt
            // The midpoint of ascent and descent around baseline y, minus half the drawable
            // height, gives the image's top. For example, y 100, ascent -30 and descent 10 give a
            // midpoint of 90, so a 40px-tall drawable starts at 70.
            val transY = (y + fm.descent + y + fm.ascent) / 2 - b.bounds.bottom / 2
            canvas.save()
            canvas.translate(x, transY.toFloat())
            b.draw(canvas)
            canvas.restore()
        } catch (e: Exception) {
            LogUtil.e("CenterAlignImageSpan", e)
        }
    }
}
