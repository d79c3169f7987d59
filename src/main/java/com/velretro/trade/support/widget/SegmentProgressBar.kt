/*
 * Draws a horizontal track with one dot per stage, a title above and a text below each dot.
 * setProgressData stores the data and invalidates, and onDraw works out every position from the
 * view's current size on each pass. Without data, or with no stages, nothing is drawn.
 */
package com.velretro.trade.support.widget

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.util.AttributeSet
import android.util.TypedValue
import android.view.View

/**
 * A line through the stages of a SegmentProgressData, a dot at each stage, the stage's title above
 * and its text below; the part of the line up to the progress and the dots reached are highlighted.
 */
class SegmentProgressBar @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyle: Int = 0) : View(context, attrs, defStyle) {

    private var data: SegmentProgressData? = null
    private val paint = Paint(Paint.ANTI_ALIAS_FLAG)
    private val activeColor = Color.parseColor("#2F6FF0")
    private val idleColor = Color.parseColor("#DDDDDD")
    private val titleColor = Color.parseColor("#333333")
    private val textColor = Color.parseColor("#999999")

    fun setProgressData(data: SegmentProgressData) {
        this.data = data
        invalidate()
    }

    private fun dp(value: Float) = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value, resources.displayMetrics)

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        // Asks for 64dp of height unless the parent's spec fixes or caps it; the width is whatever
        // the parent offers.
        val height = resolveSize(dp(64f).toInt(), heightMeasureSpec)
        setMeasuredDimension(getDefaultSize(suggestedMinimumWidth, widthMeasureSpec), height)
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        val progressData = data ?: return
        val count = progressData.stages.size
        if (count == 0) return
        val textSize = dp(11f)
        paint.textSize = textSize
        paint.textAlign = Paint.Align.CENTER
        val radius = dp(4f)
        val lineY = height / 2f
        // Half a slot of width/count is left before the first dot and after the last. For example,
        // width 600, 3 stages and no padding give left 100, right 500 and step 200.
        val left = paddingLeft + width / (count * 2f)
        val right = width - paddingRight - width / (count * 2f)
        val step = if (count > 1) (right - left) / (count - 1) else 0f
        // Clamping keeps the highlight on the track: in that example progress 1.3 ends it at 360,
        // while -1 or 7 stops it at the first or last dot.
        val reachedX = left + step * progressData.progress.coerceIn(0f, (count - 1).toFloat())

        paint.strokeWidth = dp(2f)
        paint.color = idleColor
        canvas.drawLine(left, lineY, right, lineY, paint)
        paint.color = activeColor
        canvas.drawLine(left, lineY, reachedX, lineY, paint)

        for (i in 0 until count) {
            val x = left + step * i
            // A dot is lit once progress reaches its index, so 1.3 lights dots 0 and 1.
            paint.color = if (i <= progressData.progress) activeColor else idleColor
            canvas.drawCircle(x, lineY, radius, paint)
            paint.color = titleColor
            canvas.drawText(progressData.stages[i].first, x, lineY - radius - dp(6f), paint)
            paint.color = textColor
            // The baseline is pushed down by one text size so that the text's top, not its
            // baseline, sits about 6dp below the dot.
            canvas.drawText(progressData.stages[i].second, x, lineY + radius + dp(6f) + textSize, paint)
        }
    }
}
