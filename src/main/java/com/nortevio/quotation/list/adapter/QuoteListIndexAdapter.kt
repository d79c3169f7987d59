/*
 * Binds rows where each item is a list of SimpleQuote, laid out into fixed cells of one
 * ConstraintLayout. convert places quotes in order into children from position six on and fills in
 * each cell's name, price, change, percent, arrow and background. updateQuote copies live price
 * fields into every matching quote and then redraws all rows. Clicks go through a per-cell
 * listener to clickListener, which must be assigned first.
 */
package com.nortevio.quotation.list.adapter

import android.content.Context
import android.util.TypedValue
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import com.nortevio.quotation.R
import com.nortevio.quotation.list.model.SimpleQuote
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.velretro.quoteutils.QuoteDisplayHelper
import com.velretro.quoteutils.QuoteFormatter

class QuoteListIndexAdapter : BaseQuickAdapter<List<SimpleQuote>, BaseViewHolder>(R.layout.item_quote_list_index, arrayListOf()) {

    /**
     * This must be set before any cell is clicked; reading it unset throws
     * UninitializedPropertyAccessException.
     */
    lateinit var clickListener: (SimpleQuote) -> Unit

    override fun convert(helper: BaseViewHolder, item: List<SimpleQuote>) {
        val context = helper.itemView.context
        // This counts quotes in list order, so the second quote (receiveIndex 1) goes into child
        // 7.
        var receiveIndex = 0
        item.forEach {
            val llItemContainer = helper.getView<ConstraintLayout>(R.id.ll_item_container)
            // quote cells come after the container's first six children
            val itemContainer = llItemContainer.getChildAt(receiveIndex + 6)
            val tvStockName = itemContainer.findViewById<TextView>(R.id.tv_stock_name)
            val ivStatus = itemContainer.findViewById<ImageView>(R.id.iv_direction)
            val tvCurrentPrice = itemContainer.findViewById<TextView>(R.id.tv_stock_price)
            val tvProfits = itemContainer.findViewById<TextView>(R.id.tv_stock_diff)
            val tvProfitPerc = itemContainer.findViewById<TextView>(R.id.tv_stock_profit)
            // A fresh listener is built on each bind and holds this quote, so a click reports the
            // quote from the latest bind.
            itemContainer.setOnClickListener(QuoteItemClickListener(it, this, helper, context))
            // Names longer than six characters shrink to 11dp, so a seven-character name uses 11
            // and a six-character one uses 13.
            tvStockName.setTextSize(TypedValue.COMPLEX_UNIT_DIP, if (it.name.length > 6) 11f else 13f)
            tvStockName.text = it.name
            // When there is no price, all three values show "--" in the neutral color, the arrow
            // is hidden and the background is built from 0.0.
            if (it.hasNoPrice()){
                tvCurrentPrice.text = "--"
                tvProfits.text = "--"
                tvProfitPerc.text = "--"
                val neutral = context.resources.getColor(R.color.common_text_2)
                tvCurrentPrice.setTextColor(neutral)
                tvProfits.setTextColor(neutral)
                tvProfitPerc.setTextColor(neutral)
                ivStatus.visibility = View.GONE
                itemContainer?.background = QuoteDisplayHelper.getPercentBackground(context, 0.0)
            }else {
                tvCurrentPrice.text = QuoteFormatter.formatPrice(it.exchange, it.price)
                tvProfits.text = QuoteFormatter.formatSignedChangeByExchange(it.exchange, it.change)
                tvProfitPerc.text = QuoteFormatter.formatSignedPercent(it.percent)
                ivStatus.visibility = View.VISIBLE
                // The sign of percent picks color and arrow: -0.5 gives the die color with the
                // down icon, and exactly zero uses the neutral color with no arrow.
                if (it.percent > 0) {
                    val zhang = context.resources.getColor(R.color.common_zhang)
                    tvCurrentPrice.setTextColor(zhang)
                    tvProfits.setTextColor(zhang)
                    tvProfitPerc.setTextColor(zhang)
                    ivStatus.setImageResource(R.drawable.icon_optional_index_up)
                } else if (it.percent < 0) {
                    val die = context.resources.getColor(R.color.common_die)
                    tvCurrentPrice.setTextColor(die)
                    tvProfits.setTextColor(die)
                    tvProfitPerc.setTextColor(die)
                    ivStatus.setImageResource(R.drawable.icon_optional_index_down)
                } else {
                    val di = context.resources.getColor(R.color.common_text_2)
                    tvCurrentPrice.setTextColor(di)
                    tvProfits.setTextColor(di)
                    tvProfitPerc.setTextColor(di)
                    ivStatus.visibility = View.GONE
                }
                // The background is chosen from change, while the text colors come from percent.
                itemContainer?.background = QuoteDisplayHelper.getPercentBackground(context, it.change)
            }
            receiveIndex++
        }
    }

    /**
     * Scans every quote in every row and compares codes ignoring case, so "ab" matches "AB".
     * Duplicate codes are all updated, and name is left unchanged. notifyDataSetChanged runs even
     * when nothing matched.
     */
    fun updateQuote(quote: SimpleQuote) {
        data.forEach {
            it.forEach {
                if (it.code.equals(quote.code, ignoreCase = true)) {
                    it.price = quote.price
                    it.change = quote.change
                    it.percent = quote.percent
                }
            }
        }
        notifyDataSetChanged()
    }

    /**
     * Only quote and adapter are kept as properties; a click forwards the quote to the adapter's
     * clickListener.
     */
    private class QuoteItemClickListener(val quote : SimpleQuote, val adapter: QuoteListIndexAdapter, holder: BaseViewHolder, context: Context) : View.OnClickListener {
        override fun onClick(v: View?) {
            adapter.clickListener(quote)
        }

    }

}
