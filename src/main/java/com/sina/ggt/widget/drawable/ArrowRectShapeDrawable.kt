/*
 * Draws a single-color rounded rectangle with a small triangular arrow rising from its top edge.
 * The shape, built once in init, leaves a 6dp strip at the top for the arrow and fills everything
 * below it with a rectangle of 4dp corner radius. getPadding reports that strip as top padding, so
 * content sits below the arrow.
 */
package com.sina.ggt.widget.drawable

import android.content.res.Resources
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.Path
import android.graphics.Rect
import android.graphics.RectF
import android.graphics.drawable.ShapeDrawable
import android.graphics.drawable.shapes.Shape

class ArrowRectShapeDrawable(
        val align: Int = ALIGN_LEFT,
        val space: Int,
        val backgroundColor: Int
) : ShapeDrawable() {

    private var mPadding = Rect()

    init {
        val rectTop = dp2px(6f)
        val radius = dp2px(4f)
        val shape: Shape = object : Shape() {
            override fun draw(canvas: Canvas, paint: Paint) {
                paint.color = backgroundColor
                paint.style = Paint.Style.FILL

                canvas.drawRoundRect(RectF(0f, rectTop, width, height), radius, radius, paint)

                // x of the arrow tip, measured from the aligned edge
                val x: Float
                // Any align other than ALIGN_LEFT is measured from the right edge. Example at
                // density 2: rectTop is 12.5, so ALIGN_LEFT with space 10 puts the tip at x 22.5
                // and the base from 10 to 35.
                x = if (align == ALIGN_LEFT) {
                    rectTop + space
                } else {
                    width - space - rectTop
                }

                val trianglePath = Path().apply {
                    moveTo(x, 0f)
                    lineTo(x + rectTop, rectTop)
                    lineTo(x - rectTop, rectTop)
                    close()
                }

                canvas.drawPath(trianglePath, paint)
            }
        }
        setShape(shape)
        mPadding.set(0, rectTop.toInt(), 0, 0)
    }

    fun dp2px(value: Float): Float {
        // The added 0.5 stays in the Float result, since nothing here rounds it.
        return Resources.getSystem().displayMetrics.density * value + 0.5f
    }

    override fun getPadding(padding: Rect): Boolean {
        // The strip height replaces only the top padding; the other sides keep what the superclass
        // wrote.
        super.getPadding(padding)
        padding.set(padding.left, mPadding.top, padding.right, padding.bottom)
        return true
    }

    companion object {
        const val ALIGN_LEFT = 0
        const val ALIGN_RIGHT = 1
    }
}
