/*
 * Holds one similar-stock match for the list, with its title, ratio, matched section and klines,
 * and returns the adapter's chart item type.
 */
package com.mt.trader.app.module.similarKline.data

import com.chad.library.adapter.base.entity.MultiItemEntity
import com.mt.trader.app.module.similarKline.SimilarKlineAdapter
import com.sina.ggt.httpprovider.data.simk.SimKline
import com.sina.ggt.httpprovider.data.simk.SimSection

data class SimViewData(val title: String, val securityCode: String, val securityName: String,
                       val simRatio: Float, val simSection: SimSection, val klines: List<SimKline>)
    : MultiItemEntity {
    override fun getItemType(): Int {
        return SimilarKlineAdapter.chartType()
    }
}
