/*
 * Draws a white box holding a coloured percentage next to the last point of the "best" and "worst"
 * line data sets, after the normal line rendering. The SKlineSection is taken from the chart once,
 * at construction. drawExtras does nothing until the section's ready flag is true; it then reads
 * stat for the 20-day change values. Each label's position comes from converting the last entry to
 * pixels and hanging the box below and to the left of that point, at the content's right edge,
 * joined to it by a gray line. Only the worst label flips above the point when it would reach the
 * bottom edge.
 */
package com.mt.trader.app.support.widget.similarKline

import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import com.github.mikephil.charting.interfaces.datasets.ILineDataSet
import com.github.mikephil.charting.renderer.LineChartRenderer
import com.github.mikephil.charting.utils.Utils

/**
 * 在best/worst折线的最后一个点旁绘制20日涨跌幅标签
 * RGB是 #FF3D37，#00AA3B，#858585
 */
class BestWorstLabelRenderer : LineChartRenderer {

    /**
     * Set once in the constructor; drawExtras checks its ready flag and stat on every call.
     */
    private var section: SKlineSection

    constructor(chart: com.github.mikephil.charting.interfaces.dataprovider.LineDataProvider, chartAnimator: com.github.mikephil.charting.animation.ChartAnimator, viewPortHandler: com.github.mikephil.charting.utils.ViewPortHandler)
            : super(chart, chartAnimator, viewPortHandler) {
        // The cast requires the provider to be an SKlineChartView; any other chart makes
        // construction throw a ClassCastException.
        section = (chart as SKlineChartView).section
    }

    /**
     * Sizes are converted from dp to pixels once, so every offset used below is in pixels.
     */
    private val arrowSize = Utils.convertDpToPixel(5f)

    private val labelPadding = Utils.convertDpToPixel(4f)

    private val riseColor = Color.parseColor("#FF3D37")
    private val fallColor = Color.parseColor("#00AA3B")
    private val grayColor = Color.parseColor("#858585")

    private val rectPaint: Paint by lazy {
        val p = Paint(Paint.ANTI_ALIAS_FLAG)
        p.color = Color.WHITE
        p
    }
    /**
     * Its color is overwritten just before each label is measured and drawn, so it keeps no fixed
     * color of its own.
     */
    private val textPaint: Paint by lazy {
        val p = Paint(Paint.ANTI_ALIAS_FLAG)
        p.textAlign = Paint.Align.CENTER
        p.textSize = Utils.convertDpToPixel(12f)
        p
    }
    private val linePaint: Paint by lazy {
        val p = Paint(Paint.ANTI_ALIAS_FLAG)
        p.style = Paint.Style.FILL_AND_STROKE
        p.color = grayColor
        p.strokeWidth = Utils.convertDpToPixel(1f)
        p
    }

    /**
     * super.drawExtras runs first, so the labels are painted over anything the base renderer draws
     * as extras.
     */
    override fun drawExtras(canvas: Canvas?) {
        super.drawExtras(canvas)
        if (!section.ready)
            return

        // The data set is looked up by label, ignoring case; if no set has that label, its label
        // is skipped.
        val bestSet: ILineDataSet? = mChart.lineData.getDataSetByLabel("best", true) as ILineDataSet?
        if (bestSet != null) {
            // Only the last entry is used, so the label sits beside the right end of the line.
            val entry = bestSet.getEntryForIndex(bestSet.entryCount - 1)
            val pt = floatArrayOf(entry.x, entry.y)
            // 数值换算坐标
            val trans = mChart.getTransformer(bestSet.axisDependency)
            trans.pointValuesToPixel(pt)

            // stat must be non-null whenever ready is true, or this throws; upDown20day is
            // multiplied by 100 and then formatted as a signed percent with 2 decimals.
            val value = section.stat!!.best.upDown20day * 100
            val label = com.lorneza.numberformat.NumberFormatter.formatSignedPercent(value, 2)
            val lw = Utils.calcTextWidth(textPaint, label)
            val lh = Utils.calcTextHeight(textPaint, label)
            // 正负颜色
            textPaint.color = if (label.startsWith("+")) riseColor else fallColor
            // The box's right edge sits arrowSize left of mViewPortHandler.contentRight(), and its top sits arrowSize
            // below the point. A line joins the point's height at mViewPortHandler.contentRight() to the box corner.
            val rectRight = mViewPortHandler.contentRight() - arrowSize
            // Example at density 1 with contentRight 1000, a point at y 200 and a label 40 px
            // wide: the box spans x 947 to 995 and starts at y 205.
            val rectTop = pt[1] + arrowSize
            val rectLeft = rectRight - lw - labelPadding * 2

            // 剪头指向的点
            canvas?.drawLine(mViewPortHandler.contentRight(), pt[1], rectRight, rectTop, linePaint)
            // 矩形背景，+4 padding
            val textY = rectTop + lh
            // The text baseline is the box's bottom edge, so the box is exactly the measured text
            // height; CENTER alignment at rectLeft + padding + half the width centres the text
            // horizontally.
            canvas?.drawRect(rectLeft, rectTop, rectRight, textY, rectPaint)
            // 文字
            canvas?.drawText(label, rectLeft + lw / 2 + labelPadding, textY, textPaint)
        }

        // Same steps as for best, except that this box can move above the point near the bottom
        // edge.
        val wostSet: ILineDataSet? = mChart.lineData.getDataSetByLabel("worst", true) as ILineDataSet?
        if (wostSet != null) {
            val entry = wostSet.getEntryForIndex(wostSet.entryCount - 1)
            val pt = floatArrayOf(entry.x, entry.y)
            // 数值换算坐标
            val trans = mChart.getTransformer(wostSet.axisDependency)
            trans.pointValuesToPixel(pt)

            val value = section.stat!!.wost.upDown20day * 100
            val label = com.lorneza.numberformat.NumberFormatter.formatSignedPercent(value, 2)
            val lw = Utils.calcTextWidth(textPaint, label)
            val lh = Utils.calcTextHeight(textPaint, label)
            // 正负颜色
            textPaint.color = if (label.startsWith("+")) riseColor else fallColor

            if (canvas != null) {
                // 正常坐标
                val rectRight = mViewPortHandler.contentRight() - arrowSize
                var rectTop = pt[1] + arrowSize
                var inside = true
                // 防止越界
                if (rectTop + lh >= mViewPortHandler.contentBottom()) {
                    // Example: with contentBottom 500, point y 490 and text height 14, 495 + 14
                    // reaches 500, so the line goes up to y 485 and the box is then raised to span
                    // 471 to 485.
                    rectTop = pt[1] - arrowSize
                    inside = false
                }

                val rectLeft = rectRight - lw - labelPadding * 2

                // 剪头指向的点
                canvas.drawLine(mViewPortHandler.contentRight(), pt[1], rectRight, rectTop, linePaint)
                // The line was already drawn to the lower corner of the raised box, so only the
                // box and text move up by one text height.
                if (!inside) {
                    // 上移，避免越界
                    rectTop -= lh
                }
                // 矩形背景，+4 padding
                val textY = rectTop + lh
                canvas?.drawRect(rectLeft, rectTop, rectRight, textY, rectPaint)
                // 文字
                canvas?.drawText(label, rectLeft + lw / 2 + labelPadding, textY, textPaint)
            }
        }
    }

}
