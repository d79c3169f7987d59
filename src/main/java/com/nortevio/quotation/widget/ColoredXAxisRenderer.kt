package com.nortevio.quotation.widget

import android.graphics.Canvas
import com.github.mikephil.charting.components.XAxis
import com.github.mikephil.charting.renderer.XAxisRenderer
import com.github.mikephil.charting.utils.MPPointF
import com.github.mikephil.charting.utils.Transformer
import com.github.mikephil.charting.utils.ViewPortHandler

/**
 * An x axis whose labels each take their own colour: label i is drawn in colors[i], going round
 * when there are more labels than colours. No colours keeps the axis text colour.
 */
class ColoredXAxisRenderer(
    viewPortHandler: ViewPortHandler,
    xAxis: XAxis,
    trans: Transformer,
    private val colors: List<Int>
) : XAxisRenderer(viewPortHandler, xAxis, trans) {

    override fun drawLabels(c: Canvas, pos: Float, anchor: MPPointF) {
        val count = mXAxis.mEntryCount
        val positions = FloatArray(count * 2)
        for (i in 0 until count) {
            positions[i * 2] = mXAxis.mEntries[i]
        }
        mTrans.pointValuesToPixel(positions)
        for (i in 0 until count) {
            val x = positions[i * 2]
            if (mViewPortHandler.isInBoundsX(x)) {
                if (colors.isNotEmpty()) {
                    mAxisLabelPaint.color = colors[i % colors.size]
                }
                drawLabel(c, mXAxis.getFormattedLabel(i), x, pos, anchor, 0f)
            }
        }
    }
}
