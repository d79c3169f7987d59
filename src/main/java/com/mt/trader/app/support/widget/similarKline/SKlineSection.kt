/*
 * Holds the state of one similar-kline section: the fixed int array and total count passed at
 * construction, plus mutable fields for stat, labels, the time label, and the ready and enabled
 * flags. equals and hashCode cover all seven fields, including the mutable ones.
 */
package com.mt.trader.app.support.widget.similarKline

import com.sina.ggt.httpprovider.data.simk.SKlineStat

class SKlineSection(val simSection: IntArray, val totalCount: Int) {

    /**
     * BestWorstLabelRenderer dereferences this with !! once ready is true, so it must be assigned
     * before ready is set.
     */
    var stat: SKlineStat? = null

    val labels = mutableListOf<String>()

    /**
     * K线区域的时间显示
     */
    var label = ""
    /**
     * 相似K线是否检测完毕
     */
    var ready = false

    /**
     * 是否启用相似K线
     */
    var enabled = true

    override fun toString(): String {
        return "SKlineSection(simSection=${simSection.toList()}, totalCount=$totalCount)"
    }

    /**
     * Because the mutable fields take part, two sections stop being equal once either one's ready,
     * label, labels or stat changes.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (javaClass != other?.javaClass) return false
        other as SKlineSection

        // contentEquals compares the array elements; the != operator would compare only array
        // identity.
        if (!simSection.contentEquals(other.simSection)) return false
        if (totalCount != other.totalCount) return false
        if (labels != other.labels) return false
        if (label != other.label) return false
        if (ready != other.ready) return false
        if (enabled != other.enabled) return false
        if (stat != other.stat) return false
        return true
    }

    /**
     * Hashes the same fields as equals, in the same order, with the usual multiplier of 31; a null
     * stat adds 0.
     */
    override fun hashCode(): Int {
        var result = simSection.contentHashCode()
        result = 31 * result + totalCount
        result = 31 * result + labels.hashCode()
        result = 31 * result + label.hashCode()
        result = 31 * result + ready.hashCode()
        result = 31 * result + enabled.hashCode()
        result = 31 * result + (stat?.hashCode() ?: 0)
        return result
    }
}
