/*
 * Shows a grid of stock tiles, each with a name and a percent change computed from the last price
 * and the previous close, both coloured by the up/down colour. The background is either a rounded
 * drawable tinted by the price change or plain white, depending on whiteBackground. Tapping a tile
 * opens the quote detail screen for that stock. The stocks list is public and read at bind time,
 * so changes appear once the adapter is notified.
 */
package com.mt.trader.app.module.news

import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.nortevio.ngt.quotation.utils.PriceUtils
import com.nortevio.quotation.chart.QuoteColors
import com.chad.library.adapter.base.BaseViewHolder
import com.lorneza.numberformat.StockColorHelper
import com.lorneza.data.Stock
import com.mt.trader.app.R
import com.mt.trader.app.module.quote.detail.QuotationDetailActivity
import com.velretro.quoteutils.QuoteDisplayHelper
import com.soltetec.android.kotlin.ext.click
import org.jetbrains.anko.backgroundColor

class GridAHtdapter(
    val stocks: ArrayList<Stock>,
    private val whiteBackground: Boolean
) : RecyclerView.Adapter<BaseViewHolder>() {
    override fun getItemCount(): Int {
        return stocks.size
    }


    override fun onBindViewHolder(holder: BaseViewHolder, position: Int) {

        if (stocks[position].name != null) {
            holder.getView<TextView>(R.id.stock_name).text = stocks[position].name
        }
        // If dynaQuotation is missing, the last price falls back to 0f.
        val lastPrice =
            stocks[position].dynaQuotation?.let {
                stocks[position].dynaQuotation.lastPrice.toFloat()
            } ?: 0f
        // The previous close falls back to 0f in the same way when statistics is null.
        val preClosePrice =
            stocks[position].statistics?.let {
                stocks[position].statistics.preClosePrice.toFloat()
            } ?: 0f

        holder.getView<TextView>(R.id.stock_percent).text =
            com.lorneza.numberformat.FdStockUtils.getUpDropPercent(lastPrice, preClosePrice, 2)

        // The colour comes from the stock's change value and is applied to both the name and the
        // percent text.
        StockColorHelper.getChangeValue(stocks[position]).run {
            QuoteColors.getUpDownColor(this).also {
                holder.getView<TextView>(R.id.stock_name).setTextColor(it)
                holder.getView<TextView>(R.id.stock_percent).setTextColor(it)
            }
        }

        if (!whiteBackground) {
            // The background is tinted by the raw price change; for example, a last price of 10.5
            // against a close of 10 passes 0.5.
            holder.getView<LinearLayout>(R.id.stock_container)
                .background =
                QuoteDisplayHelper.getRoundPercentBackground(holder.itemView.context, (lastPrice - preClosePrice).toDouble())
        } else {
            holder.getView<LinearLayout>(R.id.stock_container)
                .backgroundColor = holder.itemView.context.resources.getColor(R.color.white)
        }

        // Opens the quote detail screen for this row's stock with the "market" tag.
        holder.itemView.click {
            holder.itemView.context.startActivity(
                QuotationDetailActivity.createIntent(
                    holder.itemView.context,
                    stocks[position],
                    "market"
                )
            )
        }
    }

    /**
     * Inflates without attaching to the parent, as RecyclerView expects.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): BaseViewHolder {
        return BaseViewHolder(
            LayoutInflater.from(parent.context).inflate(
                R.layout.item_home_ht_new_page_grid_item,
                parent,
                false
            )
        )
    }
}
