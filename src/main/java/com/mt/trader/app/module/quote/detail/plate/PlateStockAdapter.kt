/*
 * Lists stocks in a RecyclerView, one row each with a market badge, name, symbol, last price and
 * change text. setStocks replaces the whole list and redraws every row. onBindViewHolder looks the
 * stock up by position, hands it to the view holder's three bind methods, and sets a row click
 * that passes that stock to the listener. Colors come from the IThemeResource passed in, which the
 * adapter shares with each holder.
 */
package com.mt.trader.app.module.quote.detail.plate

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import com.nortevio.quotedata.rate.StockUtils
import com.lorneza.numberformat.FdStockUtils
import com.lorneza.data.Stock
import com.mt.trader.app.R
import com.mt.trader.app.module.NBApplication
import com.velretro.quoteutils.QuoteDisplayHelper
import com.sina.ggt.skin.IThemeResource
import kotlinx.android.extensions.LayoutContainer
import kotlinx.android.synthetic.main.plate_stock_rv_item.*

class PlateStockAdapter(private val themeResource: IThemeResource) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    // Starts empty, so the list shows no rows until setStocks is called with a non-null list.
    private var stocks: List<Stock> = emptyList()
    // May be null, and then row clicks do nothing.
    private var onItemClickListener: ((Stock) -> Unit)? = null

    fun setStocks(stocks: List<Stock>?) {
        // A null list is ignored and the current rows stay.
        if (stocks == null) {
            return
        }
        this.stocks = stocks
        // Redraws all rows, because no diff against the old list is computed.
        notifyDataSetChanged()
    }

    fun getOnItemClickListener(): ((Stock) -> Unit)? = onItemClickListener

    fun setOnItemClickListener(clickListener: ((Stock) -> Unit)?) {
        this.onItemClickListener = clickListener
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val viewRoot = LayoutInflater.from(parent.context).inflate(R.layout.plate_stock_rv_item, parent, false)
        return PlateStockViewHolder(parent.context, viewRoot, themeResource)
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        if (holder is PlateStockViewHolder) {
            // The stock is looked up again when the row is clicked. If the position is then out of
            // range, the click is ignored.
            holder.itemView.setOnClickListener {
                val stock = getStock(position)
                stock ?: return@setOnClickListener
                getOnItemClickListener()?.invoke(stock)
            }
            getStock(position)?.also {
                holder.bindMarketLogo(it)
                holder.bindNameAndCode(it)
                holder.bindChangeRate(it)
            }
        }
    }

    override fun getItemCount() = stocks.size

    // Returns null for any position outside the list instead of throwing.
    fun getStock(position: Int): Stock? {
        return if (position in stocks.indices) stocks[position] else null
    }

    // containerView must not be null, because it is unwrapped with !! for the base ViewHolder.
    class PlateStockViewHolder(context: Context?, override val containerView: View?, private val themeResource: IThemeResource) : RecyclerView.ViewHolder(containerView!!), LayoutContainer {

        fun bindMarketLogo(stock: Stock?) {
            // The first match wins, so the US and HK checks take precedence. When no branch
            // matches, the image is cleared.
            when {
                stock != null && stock.isUsExchange -> iv.setImageResource(R.mipmap.ggt_item_label_us)
                stock != null && stock.isHkExchange -> iv.setImageResource(R.mipmap.ggt_item_label_hk)
                StockUtils.isShStock(stock) -> iv.setImageResource(R.mipmap.ggt_item_label_sh)
                StockUtils.isShenzhenStock(stock) -> iv.setImageResource(R.mipmap.ggt_item_label_sz)
                else -> iv.setImageDrawable(null)
            }
        }

        fun bindNameAndCode(stock: Stock?) {
            if (stock == null) {
                return
            }
            tv_stock_name.text = stock.name
            tv_stock_id.text = stock.symbol
            // A missing quotation or last price is shown as 0.0.
            tv_lastest_quoted_price.text = com.nortevio.ngt.quotation.utils.PriceUtils.formatNumber(stock.dynaQuotation?.lastPrice ?: 0.0, false, 3)
        }

        fun bindChangeRate(stock: Stock?) {
            if (stock == null) {
                return
            }
            // Any other status shows the change percent, colored from the stock.
            when(stock.status) {
                // 以下状态显示退市文案
                17, 16,
                20, 18, 21,
                6 -> {
                    // The delisted text is shown in a fixed gray, not a theme color.
                    tv_quoted_price_change.text = tv_quoted_price_change.context?.resources?.getString(R.string.text_optional_stock_delist)
                    tv_quoted_price_change.setTextColor(ContextCompat.getColor(tv_quoted_price_change.context, R.color.op_s_list_item_gray_text_color))
                }
                else -> {
                    tv_quoted_price_change.setTextColor(themeResource.getThemeColor(QuoteDisplayHelper.getStockColorRes(NBApplication.getInstance(), stock)))
                    // A missing last price or previous close is passed on as 0, and the result
                    // then depends on getUpDropPercent.
                    tv_quoted_price_change.text = FdStockUtils.getUpDropPercent((stock.dynaQuotation?.lastPrice ?: 0.0).toFloat(), stock.statistics?.preClosePrice?.toFloat()
                            ?: 0f, 2)
                }
            }
        }
    }
}
