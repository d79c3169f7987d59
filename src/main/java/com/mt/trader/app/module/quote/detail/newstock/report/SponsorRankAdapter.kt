package com.mt.trader.app.module.quote.detail.newstock.report

import android.widget.TextView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.mt.trader.app.R
import com.sina.ggt.httpprovider.data.TradStockbrokersRank

/**
 * Binds ranking rows: the agent name, rk in the participation column, and avgpx as a percentage.
 * avgpx is multiplied by 100 before it goes into the two-decimal percent string, so 0.1234 becomes
 * 12.34. A null avgpx is shown as 0.0. If the holder or the item is null, the row is left
 * untouched.
 */
class SponsorRankAdapter :
    BaseQuickAdapter<TradStockbrokersRank, BaseViewHolder>(R.layout.item_new_stock_report_sponsor_rank) {

    override fun convert(helper: BaseViewHolder?, item: TradStockbrokersRank?) {
        helper?.let { holder ->
            item?.let {
                val tvName = holder.getView<TextView>(R.id.tv_name)
                tvName.text = it.agentName

                val tvParticipateCount = holder.getView<TextView>(R.id.tv_participate)
                tvParticipateCount.text = it.rk.toString()

                val tvRise = holder.getView<TextView>(R.id.tv_rise)
                tvRise.text =
                    holder.itemView.context.resources.getString(
                        R.string.two_decimal_places_percent,
                        it.avgpx?.times(100) ?: 0.0
                    )
            }
        }
    }
}
