/*
 * Draws the x axis of a similarity chart from the SimilarLabel list of a SimilarXAxis. drawLabels
 * puts each label at the pixel of its xIndex and shifts the first and last inward. renderGridLines
 * gets one x boundary from computeSpacing and strokes a dashed border from there to the right
 * edge. With two or more labels it also fills and outlines the region left of that boundary. All
 * drawing uses the base class paints, and mGridPaint keeps the last colour, alpha and style set
 * here.
 */
package com.mt.trader.app.support.widget.similarKline

import android.graphics.Canvas
import android.graphics.Color
import android.graphics.DashPathEffect
import android.graphics.Paint
import android.graphics.Path

import com.github.mikephil.charting.renderer.XAxisRenderer
import com.github.mikephil.charting.utils.MPPointF
import com.github.mikephil.charting.utils.Transformer
import com.github.mikephil.charting.utils.Utils
import com.github.mikephil.charting.utils.ViewPortHandler
import com.mt.trader.app.support.widget.similarKline.SimilarXAxis.SimilarLabel

/**
 * @className SimilarXAxisRenderer
 * @packageName com.mt.trader.app.support.widget.similarKline
 *
 * 类的介绍: 边框
 */
class SimilarXAxisRenderer(
    viewPortHandler: ViewPortHandler,
    private val simXAxis: SimilarXAxis,
    trans: Transformer
) : XAxisRenderer(viewPortHandler, simXAxis, trans) {

    /**
     * 绘制底部日期
     */
    override fun drawLabels(c: Canvas?, lineY: Float, anchor: MPPointF?) {
        val labelRotationAngleDegrees = mXAxis.getLabelRotationAngle()
        val position = floatArrayOf(0f, 0f)

        //绘制底部日期
        val array = simXAxis.getLabels()
        // With no labels, nothing is drawn and the offsets below are never computed.
        if (array == null || array.isEmpty()) return
        val yOffset = lineY + (mViewPortHandler.offsetBottom() - mAxisLabelPaint.getTextSize()) / 2
        val lastLabel = array[array.size - 1]

        // k is half-applied at both ends below, so the end labels move by k / 2 as well as by half
        // a text width.
        val k = getUnitWidth()
        val textWidth = Utils.calcTextWidth(mAxisLabelPaint, "2010/10/01")
        for ((index, label) in array.withIndex()) {
            position[0] = label.xIndex.toFloat()
            mTrans.pointValuesToPixel(position)
            if (mViewPortHandler.isInBoundsX(position[0])) {
                var posX = position[0]
                if (index == 0) {
                    // A point at 100, k 20 and textWidth 60 give 100 - 10 + 30 = 120.
                    posX = position[0] - k / 2 + textWidth / 2
                } else if (index == array.size - 1) {
                    if (index != 1) {//最后一个 且 索引不是1，即array.size 为2的时候，index为1的时候，不偏移
                        // A point at 700 with the same values gives 700 + 10 - 30 = 680.
                        posX = position[0] + k / 2 - textWidth / 2
                    }
                }
                drawLabel(c, label.label, posX, yOffset, anchor, labelRotationAngleDegrees)
            }
        }
    }

    override fun renderAxisLine(c: Canvas?) {
        super.renderAxisLine(c)
    }

    /**
     * perX is the left end of the top and bottom sides; no left side is drawn.
     */
    private fun drawBorder(c: Canvas, perX: Float) {
        //绘制边框
        mGridPaint.apply {
            mGridPaint.pathEffect = DashPathEffect(floatArrayOf(10f, 10f), 0f)
            mGridPaint.color = Color.parseColor("#ffcccccc")
            mGridPaint.strokeWidth = mXAxis.getGridLineWidth()
            mGridPaint.style = Paint.Style.STROKE
            val realRect = Path().apply {
                moveTo(perX, mViewPortHandler.contentTop())
                lineTo(mViewPortHandler.contentRight(), mViewPortHandler.contentTop())
                lineTo(mViewPortHandler.contentRight(), mViewPortHandler.contentBottom())
                lineTo(perX, mViewPortHandler.contentBottom())
            }
            c.drawPath(realRect, this)
        }
    }

    private fun drawFilledRegion(c: Canvas, perX: Float) {
        //绘制高亮区域
        mGridPaint.apply {
            mGridPaint.pathEffect = DashPathEffect(floatArrayOf(10f, 10f), 0f)
            mGridPaint.color = mXAxis.getGridColor()
            // The alpha is set after the colour, because setColor also replaces the alpha; the
            // fill uses 25 and the outline 255.
            mGridPaint.alpha = 25
            mGridPaint.style = Paint.Style.FILL
            val realRect = Path().apply {
                moveTo(mViewPortHandler.contentLeft(), mViewPortHandler.contentBottom())
                lineTo(mViewPortHandler.contentLeft(), mViewPortHandler.contentTop())
                lineTo(perX, mViewPortHandler.contentTop())
                lineTo(perX, mViewPortHandler.contentBottom())
                lineTo(mViewPortHandler.contentLeft(), mViewPortHandler.contentBottom())
                close()
            }
            c.drawPath(realRect, this)
            mGridPaint.color = mXAxis.getGridColor()
            mGridPaint.alpha = 255
            mGridPaint.strokeWidth = mXAxis.getGridLineWidth()
            mGridPaint.style = Paint.Style.STROKE
            c.drawPath(realRect, this)
        }
    }

    /**
     * 计算边框左边界的x坐标
     */
    private fun computeSpacing(array: MutableList<SimilarLabel>): Float {
        // This uses the second label's xIndex, or the first if it is the only one. For example,
        // xIndex 19, getDisplayCount() 40 and contentWidth() 800 give (19 + 1) / 40 * 800 = 400. A zero getDisplayCount() gives Infinity
        // or NaN, since this is float division.
        return if (array.size == 1) {//只有1个点的情况
            (array[0].xIndex.toFloat() + 1) / mTrans.getDisplayCount() * mViewPortHandler.contentWidth()
        } else {
            (array[1].xIndex.toFloat() + 1) / mTrans.getDisplayCount() * mViewPortHandler.contentWidth()
        }
    }

    override fun renderGridLines(c: Canvas) {
        //画边框和高亮区域
        if (mXAxis.isDrawGridLinesEnabled() && mXAxis.isEnabled()) {
            val array = simXAxis.getLabels() ?: return
            if (array.isEmpty()) return

            // Both the border and the fill start or end at this x, so they meet at the same line.
            val perX = computeSpacing(array)
            drawBorder(c, perX)
            if (array.size > 1) {//多于1个点时绘制高亮区域
                drawFilledRegion(c, perX)
            }
        }
    }
}
