/*
 * Binds one Stock to a list row: its name, symbol, last price, change percent, market icon, a tag
 * for symbols starting with "main", and a click callback. When isFuExchange is true, the change is
 * measured against preSettlementPrice, and both the price and the change text are colored by the
 * sign of lastPrice minus preSettlementPrice. Otherwise preClosePrice is the base and no color is
 * set. bind fills the row, and setBottomCutLineVisible is called on its own.
 */
package com.mt.trader.app.module.quote.quote.viewholder

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.lorneza.numberformat.FdStockUtils
import com.lorneza.data.Stock
import com.mt.trader.app.R
import com.mt.trader.app.module.NBApplication
import com.velretro.quoteutils.QuoteDisplayHelper
import com.sina.ggt.skin.IThemeResource
import com.sina.ggt.widget.ViewHolder
import org.jetbrains.anko.setTextColorResource

/**
 * A null clickListener makes row clicks do nothing.
 */
class FhsCommonQuoteHolder(itemView: View, val clickListener: ((Stock) -> Unit)?, private val themeResource: IThemeResource) : ViewHolder(NBApplication.getInstance(), itemView) {
    private val stockNameView: TextView = itemView.findViewById(R.id.tv_stock_name)
    private val latestPriceView: TextView = itemView.findViewById(R.id.tv_lastest_quoted_price)
    private val stockIdView: TextView = itemView.findViewById(R.id.tv_stock_id)
    private val priceChangeView: TextView = itemView.findViewById(R.id.tv_quoted_price_change)
    private val iconView: ImageView = itemView.findViewById(R.id.iv)
    private val bottomCutLine: View //底部分割线
    private val mainTagView: ImageView

    init {
        this.bottomCutLine = itemView.findViewById(R.id.v_bottom_cut_line)
        this.mainTagView = itemView.findViewById(R.id.fu_main)
    }

    /**
     * Rebinding replaces the listener, so a recycled row reports the stock it currently shows.
     */
    private fun bindClick(stock: Stock) {
        itemView.setOnClickListener { clickListener?.invoke(stock) }
    }

    /**
     * A missing dynaQuotation or lastPrice gives an empty string, which is displayed as "0". Color
     * is applied only for isFuExchange stocks with both quotation and statistics present. Other
     * rows leave the color unchanged.
     */
    private fun bindPrice(view: TextView?, stock: Stock?) {
        val price: CharSequence =
                if (stock?.dynaQuotation?.lastPrice != null)
                    com.nortevio.ngt.quotation.utils.PriceUtils.formatNumber(stock?.dynaQuotation?.lastPrice ?: 0.0, stock!!.isFuExchange, stock.decimalDigits)
                else
                    ""
        if (price.length == 0) {
            view?.text = "0"
        } else {
            view?.text = price
        }
        if (stock != null && stock.isFuExchange && stock.dynaQuotation != null && stock.statistics != null) {
            com.velretro.quoteutils.QuoteDisplayHelper.getChangeColorRes(view!!.context, (stock.dynaQuotation!!.lastPrice - stock.statistics!!.preSettlementPrice).toFloat()).let {
                view?.setTextColorResource(it)
            }
        }
    }

    private fun bindExchangeIcon(view: ImageView?, stock: Stock?) {
                // The match ignores case, so a symbol like "MAIN01" also shows the tag. This sets
                // mainTagView directly, not the view parameter.
                if (stock?.symbol?.startsWith("main", true) ?: false) {
                    mainTagView.visibility = View.VISIBLE
                } else {
                    mainTagView.visibility = View.GONE
                }
                // The icon is looked up by exchange, or by market when exchange is null. A stock
                // with neither must not reach here, because of the !! on market.
                if (stock?.exchange != null) {
                    view?.setImageResource(QuoteDisplayHelper.getMarketIconByExchange(itemView.context, stock?.exchange!!,
                            stock?.market.toString(), false))
                } else {
                    view?.setImageResource(QuoteDisplayHelper.getMarketIconByExchange(itemView.context, stock?.market!!,
                            stock?.market.toString(), false))
                }
    }


    fun bind(stock: Stock) {
        stockNameView.text = stock.name
        stockIdView.text = stock.symbol
        bindPrice(latestPriceView, stock)
        bindExchangeIcon(iconView, stock)
        // Computed to 2 decimals. A missing last price or base price is passed as 0f.
        priceChangeView.text = if (stock.isFuExchange) FdStockUtils.getUpDropPercent(stock.dynaQuotation?.lastPrice?.toFloat() ?: 0f, stock.statistics?.preSettlementPrice?.toFloat() ?: 0f, 2)
            else FdStockUtils.getUpDropPercent(stock.dynaQuotation?.lastPrice?.toFloat() ?: 0f, stock.statistics?.preClosePrice?.toFloat() ?: 0f, 2)

        if (stock.isFuExchange && stock.dynaQuotation != null && stock.statistics != null) {
            com.velretro.quoteutils.QuoteDisplayHelper.getChangeColorRes(latestPriceView.context, (stock.dynaQuotation!!.lastPrice - stock.statistics!!.preSettlementPrice).toFloat()).let {
                priceChangeView?.setTextColorResource(it)
            }
        }
        if (stock.isFuExchange) {
            // Only isFuExchange rows turn a "--" change text into "0.00%".
            if(priceChangeView.text == "--"){
                priceChangeView.text = "0.00%"
            }
        }
        bindClick(stock)
    }

    /**
     * 设置底部分割线 隐藏/显示
     *
     * @param hide 是否隐藏底部分割线
     */
    fun setBottomCutLineVisible(hide: Boolean) {
        if (bottomCutLine != null) {
            // INVISIBLE keeps the divider's space in the layout, so the row height does not change
            // when it is hidden.
            bottomCutLine.visibility = if (hide) View.INVISIBLE else View.VISIBLE
        }
    }
}
