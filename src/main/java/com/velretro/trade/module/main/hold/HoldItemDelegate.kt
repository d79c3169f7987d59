/*
 * Base for the row binders of the holdings list: subclasses supply a layout map and a convert
 * method and call the shared helpers from it. bindCommon sets the row to 120dp when expanded and
 * 58dp when collapsed, uses the HK market icon for HKD rows and the US icon for every other
 * currency, and shows the action container only when expanded. openPlaceOrder passes a
 * PlaceOrderParams to TradeClient under the key "placeParams".
 */
package com.velretro.trade.module.main.hold

import android.content.Context
import com.chad.library.adapter.base.BaseViewHolder
import com.mt.trade.base.data.entity.HoldProduct
import com.mt.trade.base.data.entity.PlaceOrderParams
import com.mt.trade.base.data.entity.TradeCurrency
import com.mt.trade.base.interceptor.TradeClient
import com.velretro.quoteutils.QuoteDisplayHelper
import com.velretro.trade.R
import com.sina.ggt.widget.DisplayUtils

/**
 * The adapter is kept so that subclasses can read its data and toggle rows from their click
 * handlers.
 */
abstract class HoldItemDelegate(val adapter: HoldShareAdapter) {
    protected val emptyText = "- -"
    abstract fun getLayoutMap(): Map<Int, Int>

    protected fun bindCommon(helper: BaseViewHolder, item: HoldProduct, isExpand: Boolean) {
        helper.itemView.run {
            layoutParams.height = if (isExpand) {
                DisplayUtils.dip2px(helper.itemView.context, 120f)
            } else {
                DisplayUtils.dip2px(helper.itemView.context, 58f)
            }
        }

        // A null currency falls to the else branch as well and gets the US icon.
        if (item.ccy == TradeCurrency.HKD) {
            helper.setImageResource(
                R.id.iv_market_type,
                QuoteDisplayHelper
                    .getMarketIcon(
                        helper.itemView.context,
                        QuoteDisplayHelper.getHkMarketId(),
                        false
                    )
            )
        } else {
            helper.setImageResource(
                R.id.iv_market_type,
                QuoteDisplayHelper
                    .getMarketIcon(
                        helper.itemView.context,
                        QuoteDisplayHelper.getUsMarketId(),
                        false
                    )
            )
        }

        helper.setGone(R.id.ll_open_container, isExpand)
    }

    protected fun openPlaceOrder(context: Context, params: PlaceOrderParams) {
        // The number is passed to TradeClient unchanged, and the block attaches the order
        // parameters to that request.
        TradeClient.sendWithInit(context, 16) {
            putParam("placeParams", params)
        }
    }

    abstract fun convert(helper: BaseViewHolder, item: HoldProduct, isExpand: Boolean)
}
