/*
 * Shows the user's held products in a drop-down popup and reports the tapped one through
 * onItemSelected, then closes. A HoldShareViewModel found through the context supplies the list
 * via its results LiveData. Each showing passes it the popup's secType and calls
 * finishLoading(false) on it. The context must also be a LifecycleOwner, because both observers
 * are bound to it. The inner HoldShareAdapter draws rows: it shows placeholders for products that
 * cannot be traded or lack stock data, and it styles the quantity column by each product's own
 * security type.
 */
package com.velretro.trade.module.order.place

import android.content.Context
import android.util.TypedValue
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.widget.PopupWindow
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.core.widget.PopupWindowCompat
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.nortevio.arch.lifecycle.ViewModelLookup
import com.chad.library.adapter.base.BaseViewHolder
import com.lorneza.numberformat.NumberFormatter
import com.mt.trade.base.data.SecType
import com.mt.trade.base.data.entity.HoldProduct
import com.mt.trade.base.data.entity.TradeCurrency
import com.mt.trade.base.util.PriceFormatter
import com.velretro.quoteutils.QuoteDisplayHelper
import com.velretro.trade.R
import com.velretro.trade.module.main.hold.HoldShareViewModel
import com.sina.ggt.widget.DisplayUtils
import com.sina.ggt.widget.adapter.ExpandableAdapter
import kotlin.math.abs

class HoldProductPopWindow(private val context: Context) : PopupWindow(context) {
    /**
     * Null when the lookup finds none; every use is null-safe, so the list then stays empty and
     * shows the empty layout.
     */
    private val shareViewModel: HoldShareViewModel?
    private val recyclerView: RecyclerView
    private val qtyHeaderView: TextView
    private val nameHeaderView: TextView

    var onItemSelected: ((HoldProduct) -> Unit)? = null
    /**
     * Set this before showAsDropDown, which reads it for the header texts and hands it to the view
     * model.
     */
    var secType: SecType? = null
    private val adapter: HoldShareAdapter


    init {
        shareViewModel = ViewModelLookup.createViewModel(context, HoldShareViewModel::class.java).apply {
            this?.showPlaceholder = false
        }

        contentView = LayoutInflater.from(context).inflate(R.layout.popwin_holdshare, null, false)
        recyclerView = contentView.findViewById(R.id.rv)
        qtyHeaderView = contentView.findViewById(R.id.tv_header_qty)
        nameHeaderView = contentView.findViewById(R.id.tv_header_name)

        recyclerView.layoutManager = LinearLayoutManager(context, RecyclerView.VERTICAL, false)
        adapter = HoldShareAdapter()
        adapter.setEmptyView(R.layout.layout_empty_hold_win, recyclerView)
        recyclerView.adapter = adapter

        // The item is looked up by position at click time, and the popup closes after the callback
        // returns.
        adapter.setOnItemClickListener { _, _, position ->
            onItemSelected?.invoke(adapter.data[position])
            dismiss() }

        setBackgroundDrawable(null)
        // Focusable and outside-touchable together let a back press or a tap outside close the
        // popup.
        isTouchable = true
        isFocusable = true
        isOutsideTouchable = true
        shareViewModel?.bindLifecycle(context)
        // The cast throws if the context is not a LifecycleOwner; only the first element of the
        // result pair is listed, and a null result leaves the current list in place.
        shareViewModel?.results?.observe(context as LifecycleOwner, Observer {
            if (it != null) {
                adapter.setNewData(it.first.toMutableList())
            }
        })
        // The loading value itself is ignored; any change just redraws the rows.
        shareViewModel?.loadingLiveData?.observe(context as LifecycleOwner, Observer {
            adapter.notifyDataSetChanged()
        })
    }

    override fun showAsDropDown(anchor: View?) {
        // Width is the screen width minus 30dp and height is 252dp; for example, a 1080px-wide
        // screen at density 3 gives 1080 - 90 = 990px wide and 756px tall.
        width = DisplayUtils.getScreenSize(context)[0] - DisplayUtils.dip2px(context, 30f)
        height = DisplayUtils.dip2px(context, 252f)
        val yOffset = DisplayUtils.dip2px(context, 5f)
        shareViewModel?.secType = secType
        shareViewModel?.finishLoading(false)

        // Stocks get headers reading held stocks and market value/quantity; any other secType,
        // null included, gets held contracts and quantity only.
        if (secType == SecType.STK) {
            nameHeaderView.text = "持仓股票"
            qtyHeaderView.text = "市值/数量"
        } else {
            nameHeaderView.text = "持仓合约"
            qtyHeaderView.text = "数量"
        }
        // anchor!! throws on a null anchor; the popup drops 5dp below it, and the right gravity
        // aligns the popup's right edge with the anchor's.
        PopupWindowCompat.showAsDropDown(this, anchor!!, 0, yOffset, Gravity.TOP or Gravity.RIGHT)
    }


    /**
     * Inner, so the rows are drawn by this popup's own adapter instance.
     */
    inner class HoldShareAdapter : ExpandableAdapter<HoldProduct, BaseViewHolder>(R.layout.item_pop_holdshare) {
        private val emptyText = "- -"

        override fun convert(holder: BaseViewHolder?, product: HoldProduct?) {
            // With a null holder or product the row keeps whatever it showed from an earlier bind.
            if (holder == null || product == null) {
                return
            }
            // HKD products get the Hong Kong market icon; any other currency, null included, gets
            // the US icon.
            if (product.ccy == TradeCurrency.HKD) {
                holder.setImageResource(R.id.iv_market_type, QuoteDisplayHelper.getMarketIcon(holder.itemView.context, QuoteDisplayHelper.getHkMarketId(), false))
            } else {
                holder.setImageResource(R.id.iv_market_type, QuoteDisplayHelper.getMarketIcon(holder.itemView.context, QuoteDisplayHelper.getUsMarketId(), false))
            }

            // The stock symbol is preferred, and the product code is used only when there is no
            // stock.
            holder.setText(R.id.tv_code, product.stock?.symbol ?: product.code)

            // Untradable products blank the name too, not just the figures.
            if (!product.supportTrade()) {
                //不支持交易
                holder.setText(R.id.tv_name, emptyText)
                bindPlaceholders(holder, product)

            } else {
                holder.setText(R.id.tv_name, product.productName)
                // With no stock, the remaining fields show the placeholder in the neutral color.
                if (product.stock == null) {
                    bindPlaceholders(holder, product)
                    return
                }
                holder.setText(R.id.tv_gain_loss, NumberFormatter.formatSigned(product.hold, 2))
                holder.setText(R.id.tv_gain_loss_percent, NumberFormatter.formatSignedPercent(product.changePercent, 2))
                holder.setText(R.id.tv_price, PriceFormatter.formatHoldPrice(product))
                // Futures-exchange stocks show "--" for market value instead of a formatted price.
                holder.setText(R.id.tv_market_value, if (product.stock!!.isFuExchange) "--" else PriceFormatter.formatPriceByType(product.showMarketPrice, 2))
                // setGone takes a visible flag, so futures show the direction icon: ic_duo for a
                // positive quantity, and ic_kong for zero or below.
                if (product.stock!!.isFuExchange) {
                    holder.setGone(R.id.iv_direction, true)
                    holder.setImageResource(R.id.iv_direction, if (product.qty > 0) R.mipmap.ic_duo else R.mipmap.ic_kong)
                } else {
                    holder.setGone(R.id.iv_direction, false)
                }
                // The quantity is shown unsigned, so -200 shows as 200; on futures the sign shows
                // only through the direction icon.
                holder.setText(R.id.tv_market_value_count, abs(product.qty).toString())
                holder.setText(R.id.tv_cost, PriceFormatter.formatPriceByType(product.avgCostVal, product.stock!!.type))

                // Both gain/loss texts take their color from changePercent, so profit and percent
                // always share one color.
                val color = QuoteDisplayHelper.getPriceColorOrDefault(holder.itemView.context, product.changePercent)
                holder.getView<TextView>(R.id.tv_gain_loss_percent).setTextColor(color)
                holder.getView<TextView>(R.id.tv_gain_loss).setTextColor(color)

                bindQtyStyle(holder, product)
            }
        }

        /** Every field but the name shows the placeholder in the neutral color; the quantity stays, unsigned. */
        private fun bindPlaceholders(holder: BaseViewHolder, product: HoldProduct) {
            holder.setText(R.id.tv_gain_loss, emptyText)
            holder.setText(R.id.tv_gain_loss_percent, emptyText)
            holder.setText(R.id.tv_price, emptyText)
            holder.setText(R.id.tv_market_value, emptyText)
            holder.setText(R.id.tv_market_value_count, abs(product.qty).toString())
            holder.setText(R.id.tv_cost, emptyText)

            val color = QuoteDisplayHelper.getPriceColorOrDefault(holder.itemView.context, 0.0)
            holder.getView<TextView>(R.id.tv_gain_loss_percent).setTextColor(color)
            holder.getView<TextView>(R.id.tv_gain_loss).setTextColor(color)
            // The flag false hides the direction icon here, since no direction is shown for
            // placeholders.
            holder.setGone(R.id.iv_direction, false)
            bindQtyStyle(holder, product)
        }

        /**
         * This uses the product's own secType, not the popup's. Stocks keep the market-value line
         * and show an 11dp quantity in the secondary color. Other types hide market value and show
         * a 15dp quantity in the primary color, which matches their single quantity header.
         */
        private fun bindQtyStyle(holder: BaseViewHolder, product: HoldProduct) {
            val qtyView = holder.getView<TextView>(R.id.tv_market_value_count)
            if (product.secType == SecType.STK) {
                holder.setGone(R.id.tv_market_value, true)
                qtyView.setTextColor(ContextCompat.getColor(holder.itemView.context, R.color.common_text_3))
                qtyView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 11f)
            } else {
                holder.setGone(R.id.tv_market_value, false)
                qtyView.setTextColor(ContextCompat.getColor(holder.itemView.context, R.color.common_text_1))
                qtyView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 15f)
            }
        }
    }
}
