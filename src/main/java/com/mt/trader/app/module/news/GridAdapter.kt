/*
 * Binds a list of Stock into recommended-stock cells for a RecyclerView, one cell per stock. For
 * each cell, onBindViewHolder sets the end margin from columnCount and picks one of three private
 * style methods from the sign of the stock's change value. It then fills in the name and percent
 * change and makes the cell open the quotation detail screen. The stocks list and columnCount are
 * public and are read on every bind.
 */
package com.mt.trader.app.module.news

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import com.nortevio.ngt.quotation.utils.PriceUtils
import com.chad.library.adapter.base.BaseViewHolder
import com.lorneza.numberformat.StockColorHelper
import com.lorneza.data.Stock
import com.mt.trader.app.R
import com.mt.trader.app.module.quote.detail.QuotationDetailActivity
import com.soltetec.android.kotlin.ext.dp2px
import com.soltetec.android.kotlin.ext.click
import com.sina.ggt.widget.AutoFontTextView

/**
 * 推荐个股列表
 */
class GridAdapter(list: List<Stock>, isTopic: Boolean) : RecyclerView.Adapter<BaseViewHolder>() {
    /**
     * Read by getItemCount and on every bind and click, so after replacing it the rows only match
     * once they are rebound.
     */
    var stocks = list
    /**
     * Cells per row, used only by the end-margin rule; 0 turns the margin off for every cell.
     */
    var columnCount: Int = 1


    override fun getItemCount(): Int {
        return stocks.size
    }

    override fun onDetachedFromRecyclerView(recyclerView: RecyclerView) {
        super.onDetachedFromRecyclerView(recyclerView)

    }

    override fun onBindViewHolder(holder: BaseViewHolder, position: Int) {
        // The cast holds because onCreateViewHolder inflates with the parent and attachToRoot
        // false, so the RecyclerView supplies these layout params. Every cell but the last in a
        // row gets an 8dp end margin: with columnCount 2, position 0 gives 1 % 2 = 1 and gets 8dp,
        // and position 1 gives 2 % 2 = 0 and gets none. With the default of 1, no cell gets a
        // margin.
        val lp = holder.itemView.layoutParams
        (lp as RecyclerView.LayoutParams).marginEnd = if (columnCount != 0 && (position + 1) % columnCount != 0) 8.dp2px() else 0

        val stock = stocks[position]
        stock.name?.apply {
            holder.getView<AutoFontTextView>(R.id.tv_stock_name).text = this
        }

        when {
            // Each style sets both text colors, hides the icon and replaces the container
            // background, so a recycled cell does not keep the previous stock's colors.
            StockColorHelper.getChangeValue(stock) > 0 -> {
                applyRiseStyle(holder)
            }
            StockColorHelper.getChangeValue(stock) < 0 -> {
                applyFallStyle(holder)
            }
            else -> {
                applyNeutralStyle(holder)
            }
        }

        // Prefers astatic.name and falls back to name, replacing the text set above.
        holder.getView<AutoFontTextView>(R.id.tv_stock_name).text = (stock.astatic?.name
                ?: stock.name)
        // A missing last price or previous close price is passed as 0f rather than skipping the
        // call.
        holder.getView<AutoFontTextView>(R.id.tv_stock_range).text = com.lorneza.numberformat.FdStockUtils.getUpDropPercent(stock.dynaQuotation?.lastPrice?.toFloat()
                ?: 0f, stock.statistics?.preClosePrice?.toFloat() ?: 0f, 2)

        // The listener reads stocks at click time with the position captured at bind, and passes
        // "topic" as the source.
        holder.itemView.click {
            holder.itemView.context.startActivity(QuotationDetailActivity.createIntent(holder.itemView.context, stocks[position], "topic"))
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): BaseViewHolder {
        val inflate = LayoutInflater.from(parent.context).inflate(R.layout.item_recommend_stock, parent, false)
        return BaseViewHolder(inflate)
    }

    /**
     * The icon image is set here but the icon stays hidden.
     */
    private fun applyRiseStyle(holder: BaseViewHolder) {
        holder.getView<AutoFontTextView>(R.id.tv_stock_range).setTextColor(holder.itemView.context.resources.getColor(R.color.common_zhang))
        holder.getView<TextView>(R.id.tv_stock_name).setTextColor(holder.itemView.context.resources.getColor(R.color.common_zhang))
        holder.getView<ImageView>(R.id.iv_stock_range).visibility = View.GONE
        holder.getView<ImageView>(R.id.iv_stock_range).setImageResource(R.drawable.ic_real_time_red)
        holder.getView<FrameLayout>(R.id.fl_container).background = ContextCompat.getDrawable(holder.itemView.context, R.drawable.bg_common_stock_zhang_10_2dp)
    }

    private fun applyFallStyle(holder: BaseViewHolder) {
        holder.getView<AutoFontTextView>(R.id.tv_stock_range).setTextColor(holder.itemView.context.resources.getColor(R.color.common_die))
        holder.getView<TextView>(R.id.tv_stock_name).setTextColor(holder.itemView.context.resources.getColor(R.color.common_die))
        holder.getView<ImageView>(R.id.iv_stock_range).visibility = View.GONE
        holder.getView<ImageView>(R.id.iv_stock_range).setImageResource(R.drawable.ic_real_time_green)
        holder.getView<FrameLayout>(R.id.fl_container).background = ContextCompat.getDrawable(holder.itemView.context, R.drawable.bg_common_stock_die_10_2dp)
    }

    /**
     * Unlike the rise and fall styles, this leaves the icon image as it was and only hides it.
     */
    private fun applyNeutralStyle(holder: BaseViewHolder) {
        holder.getView<AutoFontTextView>(R.id.tv_stock_range).setTextColor(holder.itemView.context.resources.getColor(R.color.common_text_6))

        holder.getView<TextView>(R.id.tv_stock_name).setTextColor(holder.itemView.context.resources.getColor(R.color.common_text_6))
        holder.getView<ImageView>(R.id.iv_stock_range).visibility = View.GONE
        holder.getView<FrameLayout>(R.id.fl_container).background = ContextCompat.getDrawable(holder.itemView.context, R.drawable.bg_common_stock_ping_10_2dp)
    }

}
