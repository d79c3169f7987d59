/*
 * Draws the x axis of a segment-mode chart. MPAndroidChart calls drawLabels, which puts each entry
 * of section.labels at the pixel x of the matching section.simSection value. It then writes
 * section.label between the left content edge and the last of those points, and centres a fixed
 * "20日" text in the space to the right. A line with an arrowhead at each end runs through the
 * bottom band on either side of that text. When grid lines are enabled, renderGridLines strokes a
 * dashed border and then the highlighted region up to simSection[1]. Both draw with the base class
 * paints mAxisLabelPaint and mGridPaint, whose colour and style are changed in place.
 */
package com.mt.trader.app.support.widget.similarKline

import android.graphics.Canvas
import android.graphics.Color
import android.graphics.DashPathEffect
import android.graphics.Paint
import android.graphics.Path

import com.nortevio.ytxemotionkeyboard.util.StringUtils2
import com.github.mikephil.charting.components.XAxis
import com.github.mikephil.charting.renderer.XAxisRenderer
import com.github.mikephil.charting.utils.MPPointF
import com.github.mikephil.charting.utils.Transformer
import com.github.mikephil.charting.utils.Utils
import com.github.mikephil.charting.utils.ViewPortHandler

/**
 * @className SectionAxisRenderer
 * @packageName com.mt.trader.app.support.widget.similarKline
 *
 * 类的介绍: 线段模式绘制
 */
class SectionAxisRenderer(
    private var section: SKlineSection,
    viewPortHandler: ViewPortHandler,
    xAis: XAxis,
    trans: Transformer
) : XAxisRenderer(viewPortHandler, xAis, trans) {

    //底部日期所用到的画笔
    private var tickPaint: Paint = Paint(Paint.ANTI_ALIAS_FLAG)
    //日期文字颜色
    private val dimTextColor: Int = Color.parseColor("#3C3C3C")

    /**
     * Used for tickPaint and to put mAxisLabelPaint back after the dim section label is drawn.
     */
    private var textColor: Int = Color.parseColor("#CCCCCC")

    /**
     * tickPaint is only used for the arrow lines in drawLabels, so its 1.5 px stroke width sets
     * their thickness.
     */
    init {
        tickPaint.textSize = mAxisLabelPaint.getTextSize()
        tickPaint.setColor(textColor) // textColor 文字颜色
        tickPaint.textAlign = Paint.Align.CENTER
        tickPaint.style = Paint.Style.FILL_AND_STROKE
        tickPaint.strokeWidth = 1.5f
    }

    override fun drawLabels(c: Canvas?, lineY: Float, anchor: MPPointF?) {
        val labelRotationAngleDegrees = mXAxis.getLabelRotationAngle()
        val position = floatArrayOf(0f, 0f)
        // Centres the text in the bottom offset band; lineY 500, offsetBottom 40 and text size 20
        // give 500 + (40 - 20) / 2 = 510.
        val yOffset = lineY + (mViewPortHandler.offsetBottom() - mAxisLabelPaint.getTextSize()) / 2

        //绘制底部日期
        val array = section.labels
        // The width of a sample date is used to shift the first and last labels inward by half a
        // label.
        val textWidth = Utils.calcTextWidth(mAxisLabelPaint, "2010/10/10")
        for ((index, displayTxt) in array.withIndex()) {
            // simSection must have at least as many entries as labels, or this index throws.
            position[0] = section.simSection[index].toFloat()
            mTrans.pointValuesToPixel(position)
            // Labels outside the visible x range are skipped, but position[0] still holds their
            // pixel x.
            if (mViewPortHandler.isInBoundsX(position[0])) {
                var posX = position[0]
                // A point at 100 px with a 60 px textWidth puts the first label's centre at 130,
                // so it starts at the point. A single label takes this branch, not the last-label
                // one.
                if (index == 0) {
                    posX = position[0] + textWidth / 2
                } else if (index == array.size - 1) {
                    posX = position[0] - textWidth / 2
                }
                drawLabel(c, displayTxt, posX, yOffset, anchor, labelRotationAngleDegrees)
            }
        }

        //绘制底部黑色日期
        if (!StringUtils2.isEmpty(section.label)) {
            mAxisLabelPaint.setColor(dimTextColor) // textColor 文字颜色
            // A label longer than five characters keeps its first five and gains "...".
            val text: String = if (section.label.length > 5) {
                section.label.substring(0, 5) + "..."
            } else {
                section.label
            }
            drawLabel(c, text, (position[0] + mViewPortHandler.contentLeft()) / 2, yOffset, anchor, labelRotationAngleDegrees)
        }

        mAxisLabelPaint.setColor(textColor) // textColor 文字颜色
        // A last point at 300 px and contentRight 700 put the text at 500.
        val midX = (mViewPortHandler.contentRight() + position[0]) / 2 //最右边可区域的一半
        drawLabel(c, "20日", midX, yOffset, anchor, labelRotationAngleDegrees)
        //绘观察周期的三角状图形
        val textLen = Utils.calcTextWidth(mAxisLabelPaint, "20日")
        // The middle of the band between contentBottom and the full chart height.
        val midY = (mViewPortHandler.getChartHeight() + mViewPortHandler.contentBottom()) / 2 //底部最下边实际K区域的一半
        val triangleRadius = Utils.convertDpToPixel(2f)
        // Stops at the left edge of the "20日" text, leaving a gap for it.
        c!!.drawLine(position[0], midY, midX - textLen / 2, midY, tickPaint)
        // These two short strokes of triangleRadius open to the right and form an arrowhead at
        // position[0]. The pair at contentRight() below mirrors it.
        c.drawLine(
            position[0],
            midY,
            position[0] + triangleRadius,
            midY - triangleRadius,
            tickPaint
        )
        c.drawLine(
            position[0],
            midY,
            position[0] + triangleRadius,
            midY + triangleRadius,
            tickPaint
        )
        c.drawLine(midX + textLen / 2, midY, mViewPortHandler.contentRight(), midY, tickPaint)
        c.drawLine(
            mViewPortHandler.contentRight(),
            midY,
            mViewPortHandler.contentRight() - triangleRadius,
            midY - triangleRadius,
            tickPaint
        )
        c.drawLine(
            mViewPortHandler.contentRight(),
            midY,
            mViewPortHandler.contentRight() - triangleRadius,
            midY + triangleRadius,
            tickPaint
        )
    }

    /**
     * The path is left open, so only the top, right and bottom sides are stroked; inside apply,
     * this is mGridPaint.
     */
    private fun drawBorder(c: Canvas) {
        //绘制边框
        mGridPaint.apply {
            mGridPaint.pathEffect = DashPathEffect(floatArrayOf(10f, 10f), 0f)
            mGridPaint.color = Color.parseColor("#ffcccccc")
            mGridPaint.strokeWidth = mXAxis.getGridLineWidth()
            mGridPaint.style = Paint.Style.STROKE
            val realRect = Path().apply {
                moveTo(mViewPortHandler.contentLeft(), mViewPortHandler.contentTop())
                lineTo(mViewPortHandler.contentRight(), mViewPortHandler.contentTop())
                lineTo(mViewPortHandler.contentRight(), mViewPortHandler.contentBottom())
                lineTo(mViewPortHandler.contentLeft(), mViewPortHandler.contentBottom())
            }
            c.drawPath(realRect, this)
        }
    }

    /**
     * simSection needs at least two entries; the zone runs from contentLeft to the pixel x of
     * simSection[1].
     */
    private fun drawHighlightZone(c: Canvas) {
        //高亮区域的右边界
        val highLightRect = floatArrayOf(section.simSection[1].toFloat(), 0f)
        mTrans.pointValuesToPixel(highLightRect)

        //绘制高亮区域
        mGridPaint.apply {
            mGridPaint.pathEffect = DashPathEffect(floatArrayOf(10f, 10f), 0f)
            mGridPaint.color = Color.parseColor("#FFECEE")
            mGridPaint.style = Paint.Style.FILL
            val realRect = Path().apply {
                moveTo(mViewPortHandler.contentLeft(), mViewPortHandler.contentBottom())
                lineTo(mViewPortHandler.contentLeft(), mViewPortHandler.contentTop())
                lineTo(highLightRect[0], mViewPortHandler.contentTop())
                lineTo(highLightRect[0], mViewPortHandler.contentBottom())
                lineTo(mViewPortHandler.contentLeft(), mViewPortHandler.contentBottom())
                close()
            }
            c.drawPath(realRect, this)
            // The same closed path is stroked after the fill, and the dash effect set above
            // applies to this outline. mGridPaint keeps these settings after return.
            mGridPaint.color = Color.parseColor("#FF3333")
            mGridPaint.alpha = 255
            mGridPaint.strokeWidth = mXAxis.getGridLineWidth()
            mGridPaint.style = Paint.Style.STROKE
            c.drawPath(realRect, this)
        }
    }

    /**
     * This replaces the base grid lines; the zone is drawn second, so it sits on top of the border
     * where they overlap.
     */
    override fun renderGridLines(c: Canvas) {
        //画边框和高亮区域
        if (mXAxis.isDrawGridLinesEnabled() && mXAxis.isEnabled()) {
            drawBorder(c)
            drawHighlightZone(c)
        }

    }
}
