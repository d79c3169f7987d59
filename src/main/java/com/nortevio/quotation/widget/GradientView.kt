package com.nortevio.quotation.widget

import android.content.Context
import android.graphics.Canvas
import android.graphics.LinearGradient
import android.graphics.Paint
import android.graphics.Shader
import android.util.AttributeSet
import android.view.View
import com.nortevio.quotation.chart.QuoteColors

/**
 * A band that fades from the rise or fall colour at the top to transparent at the bottom. The
 * colour changes with setGradientColor and shows after refresh.
 */
class GradientView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : View(context, attrs, defStyleAttr) {

    private val paint = Paint(Paint.ANTI_ALIAS_FLAG)
    private var isUp = true

    fun setGradientColor(isUp: Boolean) {
        this.isUp = isUp
    }

    fun refresh() {
        invalidate()
    }

    /** Shows the band and fades it out: the flash of a row whose price just changed. */
    fun startGradientAnimation() {
        animate().cancel()
        alpha = 1f
        refresh()
        animate().alpha(0f).setDuration(1000).start()
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        if (width == 0 || height == 0) {
            return
        }
        val color = QuoteColors.getUpDownColor(if (isUp) 1.0 else -1.0)
        val top = (color and 0x00FFFFFF) or 0x66000000
        val bottom = color and 0x00FFFFFF
        paint.shader = LinearGradient(0f, 0f, 0f, height.toFloat(), top, bottom, Shader.TileMode.CLAMP)
        canvas.drawRect(0f, 0f, width.toFloat(), height.toFloat(), paint)
    }
}
