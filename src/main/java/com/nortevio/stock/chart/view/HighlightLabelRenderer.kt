/*
 * Draws the highlight labels for a line chart as rounded pills with centred text, replacing the
 * parent renderer's bottom-axis and index label drawing. The constructor prepares two anti-aliased
 * white text paints at 9dp. Each draw call takes its background and text colours from the data
 * set. Both labels share `mHighlightIndexBgPaint`, so its colour is set again on every call.
 */
package com.nortevio.stock.chart.view

import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.RectF
import com.github.mikephil.charting.animation.ChartAnimator
import com.github.mikephil.charting.interfaces.dataprovider.LineDataProvider
import com.github.mikephil.charting.interfaces.datasets.ILineScatterCandleRadarDataSet
import com.github.mikephil.charting.renderer.LineChartRenderer
import com.github.mikephil.charting.utils.Utils

class HighlightLabelRenderer(chart: LineDataProvider, animator: ChartAnimator, viewPortHandler: com.github.mikephil.charting.utils.ViewPortHandler) : LineChartRenderer(chart, animator, viewPortHandler) {

    init {
        val fontSize = Utils.convertDpToPixel(9f)
        mHighlightIndexTextPaint = Paint()
        mHighlightIndexTextPaint.isAntiAlias = true
        mHighlightIndexTextPaint.textSize = fontSize
        mHighlightIndexTextPaint.color = Color.WHITE

        mHighlightBottomTextPaint = Paint()
        mHighlightBottomTextPaint.isAntiAlias = true
        mHighlightBottomTextPaint.textSize = fontSize
        mHighlightBottomTextPaint.color = Color.WHITE
    }

    override fun drawHighlightBottomLabel(c: Canvas?, label: String?, x: Float, y: Float, set: ILineScatterCandleRadarDataSet<*>?) {
        label ?: return
        if (label.isEmpty()) {
            return
        }

        val labelLineHeight = Utils.calcTextHeight(mHighlightBottomTextPaint, label)

        // Adds one HIGH_LIGHT_LABEL_SPACE of padding on each side of the width from
        // getBottomLabelWidth.
        val labelWidth = getBottomLabelWidth(label) + HIGH_LIGHT_LABEL_SPACE * 2

        var rectHeight = labelLineHeight
        // Uses the larger of the text height and mViewPortHandler.getChartHeight() - contentBottom(). For example, text 12
        // and difference 20 give 20; difference 8 keeps 12.
        if (!(mViewPortHandler.getChartHeight() - mViewPortHandler.contentBottom() < rectHeight)) {
            rectHeight = mViewPortHandler.getChartHeight() - mViewPortHandler.contentBottom()
        }

        mHighlightIndexBgPaint.color = set!!.getHighLightLabelBgColor()
        // The pill starts 2×SPACE left of x and HIGH_LIGHT_LABEL_TOP below y. A corner radius of
        // half the height rounds both ends fully.
        val rect = RectF(x - 2 * HIGH_LIGHT_LABEL_SPACE, y + HIGH_LIGHT_LABEL_TOP, x + labelWidth, y + rectHeight)
        c!!.drawRoundRect(rect, rectHeight / 2.0f, rectHeight / 2.0f, mHighlightIndexBgPaint)

        mHighlightBottomTextPaint.color = set.getHighLightLabelColor()
        // The text is centred in labelWidth and then moved left by SPACE. With SPACE 8px,
        // labelWidth 60 and text width 36, it starts at x + (12 − 8) = x + 4.
        c.drawText(label, x + ((labelWidth - Utils.calcTextWidth(mHighlightBottomTextPaint, label)) / 2f - HIGH_LIGHT_LABEL_SPACE),
                y + (Utils.calcCenterBaseline(rectHeight.toInt(), mHighlightBottomTextPaint) + HIGH_LIGHT_LABEL_TOP / 2f),
                mHighlightBottomTextPaint)

    }

    override fun drawHighlightIndexLabel(c: Canvas?, label: String?, x: Float, y: Float, set: ILineScatterCandleRadarDataSet<*>?, paddingLeft: Float): RectF? {
        label ?: return null
        if (label.isEmpty()) {
            return null
        }

        // A nonzero paddingLeft becomes the index text size, and the paint keeps that size for
        // later calls because this class never resets it.
        if (paddingLeft != 0f) {
            mHighlightIndexTextPaint.textSize = paddingLeft
        }

        val labelLineHeight = Utils.calcTextHeight(mHighlightIndexTextPaint, label)

        val labelWidth = getIndexLabelWidth(label, HIGH_LIGHT_LABEL_SPACE.toInt())

        var rectHeight = labelLineHeight
        // rectHeight becomes the larger of the text height and mHighlightLabelHeight plus twice
        // PADDING_TOP. For example, text 14, label height 20 and padding 2 give 24.
        if (!((mHighlightLabelHeight + 2 * HIGH_LIGHT_LABEL_PADDING_TOP) < rectHeight)) {
            rectHeight = mHighlightLabelHeight + 2 * HIGH_LIGHT_LABEL_PADDING_TOP
        }

        mHighlightIndexBgPaint.color = set!!.getHighLightLabelBgColor()

        // The rectangle is returned so the caller gets the bounds that were drawn. Its top sits
        // 2×PADDING_TOP above y.
        val rect = RectF(x, y - 2 * HIGH_LIGHT_LABEL_PADDING_TOP, x + labelWidth, y + rectHeight)
        c!!.drawRoundRect(rect, rectHeight / 2.0f, rectHeight / 2.0f, mHighlightIndexBgPaint)

        mHighlightIndexTextPaint.color = set.getHighLightLabelColor()

        // Horizontal centring works like this: with labelWidth 50 and text width 30, drawing
        // starts at x + 10.
        c.drawText(label, x + (labelWidth - Utils.calcTextWidth(mHighlightIndexTextPaint, label)) / 2,
                y + Utils.calcCenterBaseline(rectHeight.toInt(), mHighlightIndexTextPaint) - HIGH_LIGHT_LABEL_PADDING_TOP,
                mHighlightIndexTextPaint)

        return rect
    }

    companion object {
        /**
         * These are converted from dp to pixels once, when the companion is initialised.
         */
        private val HIGH_LIGHT_LABEL_SPACE = Utils.convertDpToPixel(4f)
        private val HIGH_LIGHT_LABEL_PADDING_TOP = Utils.convertDpToPixel(1f)
        private val HIGH_LIGHT_LABEL_TOP = Utils.convertDpToPixel(5f)
    }

}
