/*
 * Holds the SimilarLabel text and x-index pairs that SimilarXAxisRenderer reads; setLabels stores
 * the caller's list itself, not a copy.
 */
package com.mt.trader.app.support.widget.similarKline

import com.github.mikephil.charting.components.XAxis

/**
 * @className SimilarXAxis
 * @packageName com.mt.trader.app.support.widget.similarKline
 *
 * 类的介绍: 带日期标签的X轴
 */
class SimilarXAxis : XAxis() {
    private var labels = mutableListOf<SimilarLabel>()
    fun getLabels() = labels

    fun setLabels(labels: MutableList<SimilarLabel>) {
        this.labels = labels
    }

    data class SimilarLabel(val label: String, val xIndex: Int)
}
