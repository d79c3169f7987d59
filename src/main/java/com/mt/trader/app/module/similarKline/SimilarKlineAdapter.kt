/*
 * Binds similar-K-line list rows, and init registers one layout per item type. Chart rows get a
 * title, a security name and a similarity percentage. Their chart is styled by configureChart,
 * then filled with candles from buildSimCandleData and the item's similar section. Chart taps go
 * to clickListener.
 */
package com.mt.trader.app.module.similarKline

import android.content.Context
import android.view.View
import android.widget.TextView
import com.nortevio.support.core.utils.DecimalUtils
import com.chad.library.adapter.base.BaseMultiItemQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.chad.library.adapter.base.entity.MultiItemEntity
import com.mt.trader.app.R
import com.mt.trader.app.module.similarKline.data.SimViewData
import com.mt.trader.app.support.widget.similarKline.SimilarKlineChart

class SimilarKlineAdapter(private val context: Context) :
        BaseMultiItemQuickAdapter<MultiItemEntity, SimilarKlineAdapter.SimViewHolder>(null){
    var clickListener: OnChartClickListener? = null

    init {
        addItemType(TYPE_CHART, R.layout.item_sim_kline_chart)
        addItemType(TYPE_FOOTER, R.layout.item_sim_kline_footer)
    }

    /**
     * Only chart items are bound; footer rows keep their layout as inflated.
     */
    override fun convert(holder: SimViewHolder, item: MultiItemEntity) {
        when(item.itemType) {
            TYPE_CHART -> {
                val chartData = item as SimViewData
                holder.titleView?.text = chartData.title
                holder.securityNameView?.text = chartData.securityName
                // Scales simRatio by 100 and formats it to two decimals with a percent sign, e.g.
                // 0.8567 gives 85.67%.
                val format = DecimalUtils.format(
                        DecimalUtils.multiply2(chartData.simRatio.toDouble(), 100.0), 2) + "%"
                holder.similarityView?.text = context.resources.getString(R.string.similarity, format)
                holder.chartView?.let {
                    configureChart(it)
                    it.setSimData(buildSimCandleData(chartData.klines), chartData.simSection)
                }
                // The item is read from the holder's position at tap time, so a moved row reports
                // the item it shows now; a missing or non-chart item is ignored.
                holder.chartView?.setOnClickListener {
                    getItem(holder.adapterPosition)?.let {
                        if (it is SimViewData) {
                            clickListener?.onChartClick(it)
                        }
                    }
                }
            }
        }
    }

    class SimViewHolder(viewItem: View?) : BaseViewHolder(viewItem) {
        val titleView = viewItem?.findViewById<TextView>(com.mt.trade.ib.R.id.tv_title)
        val securityNameView = viewItem?.findViewById<TextView>(R.id.tv_name)
        val similarityView = viewItem?.findViewById<TextView>(R.id.tv_similarity)
        val chartView = viewItem?.findViewById<SimilarKlineChart>(R.id.kline_chart)
    }

    interface OnChartClickListener {
        fun onChartClick(data: SimViewData)
    }

    /**
     * The type constants are private; callers tag their entities through footerType and chartType,
     * so they match the layouts registered in init.
     */
    companion object {
        private val TYPE_CHART = 0
        private val TYPE_FOOTER = 1

        fun footerType() = TYPE_FOOTER

        fun chartType() = TYPE_CHART
    }
}
