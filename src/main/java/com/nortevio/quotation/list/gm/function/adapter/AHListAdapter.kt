/*
 * Binds each AH pair row. Before filling any view, convert recomputes the Hong Kong and A-share
 * change and percent and writes them back onto the QuoteSnapshot. It then fills the price, percent
 * and premium texts and colours each side by its own change. Clicking a row opens the Hong Kong
 * leg's detail page and records a tracking event.
 */
package com.nortevio.quotation.list.gm.function.adapter

import android.view.View
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.nortevio.quotation.R
import com.nortevio.quotation.chart.RouterNavigator
import com.nortevio.quotation.list.model.QuoteSnapshot
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.lorneza.numberformat.FdStockUtils
import com.velretro.quoteutils.QuoteDisplayHelper
import com.velretro.quoteutils.QuoteFormatter
import com.sina.ggt.sensorsdata.SensorsDataHelper

/**
 * Desc: AH股合约列表
 */
class AHListAdapter : BaseQuickAdapter<QuoteSnapshot, BaseViewHolder>(R.layout.item_gg_hsgt_ah) {


    override fun convert(holder: BaseViewHolder?, item: QuoteSnapshot) {
        //港股部分
        item.hkStock.statistics?.let {
            // Prefers the live dynaQuotation last price and falls back to item.hkPrice. Without
            // statistics the whole block is skipped, so hkChange and date keep whatever the item
            // already held.
            val hkPrice =
                if (item.hkStock.dynaQuotation != null) {
                    item.hkStock.dynaQuotation.lastPrice.toFloat()
                } else {
                    item.hkPrice.toFloat()
                }
            item.hkChange =
                FdStockUtils.getUpDrop(hkPrice, it.preClosePrice.toFloat()).toDouble()
            // The percent text is stored in date, which is the field tv_h_percent reads below.
            item.date =
                FdStockUtils.getUpDropPercent(hkPrice, it.preClosePrice.toFloat(), 2)
        }
        //A股部分
        item.stock.statistics?.let {
            val aPrice =
                if (item.stock.dynaQuotation != null) {
                    item.stock.dynaQuotation.lastPrice.toFloat()
                } else {
                    item.price.toFloat()
                }
            // This mirrors the Hong Kong block: the A-share change goes to change, and its percent
            // text goes to currency for tv_a_percent.
            item.change =
                FdStockUtils.getUpDrop(aPrice, it.preClosePrice.toFloat()).toDouble()
            item.currency =
                FdStockUtils.getUpDropPercent(aPrice, it.preClosePrice.toFloat(), 2)
        }

        holder?.setText(R.id.tv_stock_name, item.name)
        // A last price of exactly 0.0 counts as no quote and shows "--". The shown price comes
        // from lastPrice, not from the dynaQuotation price used above.
        if (item.hkStock.lastPrice != 0.0) {
            holder?.setText(
                R.id.tv_h_price,
                QuoteFormatter.formatStockValue(item.hkStock, item.hkStock.lastPrice)
            )
        } else {
            holder?.setText(R.id.tv_h_price, "--")
        }
        // The view is hidden rather than left holding text from a recycled row.
        if (!item.date.isNullOrEmpty()) {
            holder?.setText(R.id.tv_h_percent, item.date)
            holder?.getView<TextView>(R.id.tv_h_percent)!!.visibility = View.VISIBLE
        } else {
            holder?.getView<TextView>(R.id.tv_h_percent)!!.visibility = View.GONE
        }
        if (item.stock.lastPrice != 0.0) {
            holder?.setText(
                R.id.tv_a_price,
                QuoteFormatter.formatStockValue(item.stock, item.stock.lastPrice)
            )
        } else {
            holder?.setText(R.id.tv_a_price, "--")
        }
        if (!item.currency.isNullOrEmpty()) {
            holder?.setText(R.id.tv_a_percent, item.currency)
            holder?.getView<TextView>(R.id.tv_a_percent)!!.visibility = View.VISIBLE
        } else {
            holder?.getView<TextView>(R.id.tv_a_percent)!!.visibility = View.GONE
        }

        holder?.setText(R.id.tv_ah_price, QuoteFormatter.formatSignedPercent(item.volume))
        // A side's price and percent share one colour, taken from the change computed above.
        val hColor = QuoteDisplayHelper.getChangeColor(mContext, item.hkChange)
        val aColor = QuoteDisplayHelper.getChangeColor(mContext, item.change)
        holder?.setTextColor(R.id.tv_h_price, hColor)
        holder?.setTextColor(R.id.tv_h_percent, hColor)
        holder?.setTextColor(R.id.tv_a_price, aColor)
        holder?.setTextColor(R.id.tv_a_percent, aColor)
    }

    override fun onAttachedToRecyclerView(recyclerView: RecyclerView) {
        super.onAttachedToRecyclerView(recyclerView)
        // With no item animator, item updates redraw rows without the default change animation.
        recyclerView.itemAnimator = null
        setOnItemClickListener { _, view, position ->
            val item = getItem(position)
            // For an out-of-range position getItem yields null and the !! throws. Navigation
            // always uses the Hong Kong stock.
            RouterNavigator.jumpToQuotationDetail2(view.context, item!!.hkStock, "market")
            SensorsDataHelper.SensorsDataBuilder()
                .withEventName("market_hsgt_ah_contract")
                .withParam("contract_name", item.name)
                .track()
        }
    }
}
