/*
 * Binds the rows of the STK holdings list, which are currency group headers and individual holding
 * rows. convert routes each HoldProduct by itemType: header rows go to bindGroupHeader and all
 * others to bindItem. bindItem runs bindCommon first and then either the tradable binder or the
 * reduced one for untradable rows. Button taps on a row toggle its expansion through the adapter,
 * open the matching screen and send a Sensors Data event via reportClick.
 */
package com.velretro.trade.module.main.hold

import android.graphics.Color
import android.text.Spannable
import android.text.SpannableStringBuilder
import android.text.style.ForegroundColorSpan
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import com.chad.library.adapter.base.BaseViewHolder
import com.lorneza.numberformat.NumberFormatter
import com.lorneza.data.Stock
import com.mt.trade.base.component.getTradeAccount
import com.mt.trade.base.data.entity.HoldProduct
import com.mt.trade.base.data.entity.PlaceOrderParams
import com.mt.trade.base.data.entity.Portfolio
import com.mt.trade.base.data.entity.TradeCurrency
import com.mt.trade.base.interceptor.AppNavigator
import com.mt.trade.base.module.portfolio.HoldingCalculator
import com.mt.trade.base.util.PriceFormatter
import com.mt.trade.base.util.TradeUtils
import com.velretro.quoteutils.QuoteDisplayHelper
import com.velretro.trade.R
import app.market.constants.MarketType
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented
import com.sina.ggt.sensorsdata.SensorsDataHelper
import kotlin.math.abs

internal class StockHoldDelegate(
    adapter: HoldShareAdapter,
) : HoldItemDelegate(adapter) {
    /**
     * Keys are item types: 2 for a holding row and 1 for a currency group header, matching the
     * itemType test in convert.
     */
    override fun getLayoutMap(): Map<Int, Int> = mapOf(
        2 to R.layout.item_stk_holdshare,
        1 to R.layout.layout_stk_hold_group_header
    )

    override fun convert(helper: BaseViewHolder, item: HoldProduct, expanded: Boolean) {
        // Only itemType 1 is a header; every other value, not just 2, is bound as a holding row.
        if (item.itemType == 1) {
            bindGroupHeader(item, helper, expanded)
        } else {
            bindItem(helper, expanded, item)
        }
    }

    private fun bindGroupHeader(
        item: HoldProduct,
        helper: BaseViewHolder,
        expanded: Boolean
    ) {
        // A header item must carry a portfolio, since the !! throws if it is null. A null product
        // list counts as zero holdings.
        val portfolio = item.portfolio!!
        val holdProductSize = portfolio.product?.size ?: 0
        // The empty-state text gets its listener on every bind, even when it is hidden below.
        helper.getView<TextView>(R.id.tv_empty_txt)
            .setOnClickListener(
                PortfolioTabClickListener(
                    portfolio
                )
            )
        // Any currency other than HKD is labelled as US holdings with the USD icon.
        if (portfolio.currency == TradeCurrency.HKD) {
            helper.setText(R.id.tv_ccy_name, "港股持仓")
            helper.setText(R.id.tv_ccy, "(HKD)")
            helper.setImageResource(R.id.iv_ccy, R.drawable.td_icon_hkd)
        } else {
            helper.setText(R.id.tv_ccy_name, "美股持仓")
            helper.setText(R.id.tv_ccy, "(USD)")
            helper.setImageResource(R.id.iv_ccy, R.drawable.td_icon_usd)
        }
        // The color comes from the sign of the total floating gain. It always tints the total, but
        // it tints the percent only in the else branch.
        val colorHex =
            QuoteDisplayHelper.getPriceColorFloat(helper.itemView.context, portfolio.holdChangeVal.toFloat())
        helper.setTextColor(R.id.tv_total_change, colorHex) // 持仓总浮动盈亏
        // For currencies in the adapter's currencies set, the percent becomes emptyText in dark
        // gray and only the absolute total is shown.
        if (adapter.currencies.contains(portfolio.currency)) {
            helper.setText(
                R.id.tv_total_change,
                TradeUtils.formatSignedValue(portfolio.holdChangeVal, 2)
            )
            helper.setText(R.id.tv_total_percent, emptyText)
            helper.setTextColor(
                R.id.tv_total_percent,
                helper.itemView.context.resources.getColor(R.color.td_txt_dark_gray)
            )
        } else {
            helper.setText(
                R.id.tv_total_change,
                TradeUtils.formatSignedValue(portfolio.holdChangeVal, 2)
            ) // 持仓总盈亏
            val changePercent = TradeUtils.formatSignedPercent(portfolio.holdChangePercentVal, 2)
            // A percent of "--" is shown as 0.00%, so this branch never displays a dash.
            val afterDot = if (changePercent == "--") "0.00%" else changePercent
            helper.setText(R.id.tv_total_percent, afterDot)
            helper.setTextColor(R.id.tv_total_percent, colorHex)
        }

        // setGone shows the view when its flag is true. The column header therefore appears only
        // while the group is expanded, and the arrow's selected state tracks expansion.
        if (holdProductSize != 0) { // 大于0
            helper.setGone(R.id.layout_hold_header, expanded)
            helper.setGone(R.id.iv_arrow, true)
            (helper.getView<View>(R.id.iv_arrow) as ImageView).isSelected = expanded
            helper.setGone(R.id.tv_empty_txt, false)
        } else {
            // With no holdings, the header and arrow are hidden and the tappable empty message is
            // shown instead.
            helper.setGone(R.id.layout_hold_header, false)
            helper.setGone(R.id.iv_arrow, false)
            helper.setGone(R.id.tv_empty_txt, true)
            val emptyTxt: String
            emptyTxt = if (portfolio.currency == TradeCurrency.HKD) {
                "暂无港股持仓，去看行情"
            } else {
                "暂无美股持仓，去看行情"
            }
            // Both messages end with the same four characters, 去看行情, so the span below colors the
            // same link text for either currency.
            val tips = SpannableStringBuilder(emptyTxt)
            // highlight the trailing four characters as the link text
            tips.setSpan(
                ForegroundColorSpan(Color.parseColor("#FF5694F0")),
                emptyTxt.length - 4,
                emptyTxt.length,
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
            )
            helper.setText(R.id.tv_empty_txt, tips)
        }

    }

    private fun bindItem(
        helper: BaseViewHolder,
        expanded: Boolean,
        item: HoldProduct
    ) {
        // bindCommon runs first for every row; supportTrade then chooses between the full binder
        // and the reduced one that shows no quote data.
        bindCommon(helper, item, expanded)
        val llOpenContainer = helper.getView<ViewGroup>(R.id.ll_open_container)
        if (!item.supportTrade()) {
            bindUnsupportedItem(helper, item)
        } else {
            bindStockItem(item, helper, llOpenContainer)
        }
    }

    private fun bindStockItem(
        item: HoldProduct,
        helper: BaseViewHolder,
        llOpenContainer: ViewGroup,
    ) {
        helper.setVisible(R.id.btn_buy, true)
        helper.setVisible(R.id.btn_sell, true)

        helper.setText(R.id.tv_name, item.productName)
        helper.setText(R.id.tv_code, item.stock?.symbol ?: item.code)

        // Every direct child of the container gets a new listener on each bind. Each listener
        // captures the item, so it acts on the row it was last bound to.
        for ( i in 0 until llOpenContainer.childCount) {
            val childView = llOpenContainer.getChildAt(i)
            childView.setOnClickListener(object : View.OnClickListener {
                @SensorsDataInstrumented
                override fun onClick(v: View) {
                    // Every tap first expands or collapses the row, using the item's current
                    // position in adapter.data, and then acts by view id.
                    adapter.toggleItem(adapter.data.indexOf(item))
                    if(v.id == R.id.btn_trade || v.id == R.id.btn_buy) { // 交易、买入
                        // reportClick runs inside also while the argument is evaluated, so the
                        // event is sent before openPlaceOrder is called. btn_trade and btn_buy
                        // both open a buy order.
                        openPlaceOrder(llOpenContainer.context, PlaceOrderParams().apply {
                            this.isBuy = true
                            this.product = item
                        }.also { reportClick("buy") })
                    } else if (v.id == R.id.btn_sell) { // 卖出
                        openPlaceOrder(llOpenContainer.context, PlaceOrderParams().apply {
                            this.isBuy = false
                            this.product = item
                        }.also { reportClick("sell") })
                    } else if(v.id == R.id.btn_quotation) { // 行情
                        AppNavigator.openQuotationDetail(v.context, item)
                        reportClick("stockpage")
                    } else if (v.id == R.id.btn_share) { // 去分享
                        AppNavigator.shareHoldProduct(llOpenContainer.context, item)
                        reportClick("share")
                    }
                    // Tracking runs after every branch, including a child whose id matches none of
                    // them.
                    SensorsDataAutoTrackHelper.trackViewOnClick(v)
                }
            })
        }

        // Without quote data, only name, code, buttons and listeners are bound on this pass.
        // Price, value, gain, quantity and cost show the nil value.
        if(item.stock == null) {
            helper.setText(R.id.tv_price, emptyText)
            helper.setText(R.id.tv_market_value, emptyText)
            helper.setText(R.id.tv_gain_loss, emptyText)
            helper.setText(R.id.tv_gain_loss_percent, emptyText)
            helper.setText(R.id.tv_market_value_count, emptyText)
            helper.setText(R.id.tv_cost, emptyText)
            return
        }
        // Non-null here because the null case returned above.
        val stock: Stock = item.stock!!
        val type = stock.type
        // A last price of 0.0 blanks price, market value and gain, but quantity and cost are still
        // filled in after the branch.
        if (HoldingCalculator.getLastPrice(item) != 0.0) {
            helper.setText(R.id.tv_price, PriceFormatter.formatHoldPrice(item))
            helper.setText(
                R.id.tv_market_value,
                NumberFormatter.formatThousands(item.showMarketPrice, 2)
            ) // 市值

            // Gain needs both a nonzero quantity and a nonzero average cost. Example: qty 100 with
            // avgCostVal -1.5 shows the signed hold, but the percent shows emptyText in dark gray.
            if (item.qty != 0L && item.avgCostVal != 0.0) {
                helper.setText(R.id.tv_gain_loss, NumberFormatter.formatSigned(item.hold, 2))
                helper.setText(
                    R.id.tv_gain_loss_percent,
                    if (item.avgCostVal <= 0.0) emptyText
                    else NumberFormatter.formatSignedPercentSuffix(item.changePercent, 2)
                )
                // Gain color follows the sign of hold, not of the percent.
                val colorForce = QuoteDisplayHelper.getPriceColorOrDefault(
                    helper.itemView.context, item.hold
                )
                helper.getView<TextView>(R.id.tv_gain_loss).setTextColor(colorForce)
                if (item.avgCostVal > 0.0) {
                    helper.getView<TextView>(R.id.tv_gain_loss_percent).setTextColor(colorForce)
                } else {
                    helper.getView<TextView>(R.id.tv_gain_loss_percent).setTextColor(
                        helper.itemView.context.resources.getColor(R.color.td_txt_dark_gray)
                    )
                }
            } else {
                // With zero quantity or zero cost, both gain fields are blank and the gain is
                // tinted with the zero-change color.
                helper.setText(R.id.tv_gain_loss, emptyText)
                helper.setText(R.id.tv_gain_loss_percent, emptyText)
                helper.getView<TextView>(R.id.tv_gain_loss).setTextColor(
                    QuoteDisplayHelper.getPriceColorOrDefault(
                        helper.itemView.context, 0.0
                    )
                )
                helper.getView<TextView>(R.id.tv_gain_loss_percent).setTextColor(
                    helper.itemView.context.resources.getColor(R.color.td_txt_dark_gray)
                )
            }
        } else {
            helper.setText(R.id.tv_gain_loss, emptyText)
            helper.setText(R.id.tv_gain_loss_percent, emptyText)
            helper.setText(R.id.tv_price, emptyText)
            helper.setText(R.id.tv_market_value, emptyText)
            helper.getView<TextView>(R.id.tv_gain_loss).setTextColor(
                QuoteDisplayHelper.getPriceColorOrDefault(
                    helper.itemView.context,
                    0.0
                )
            )
            helper.getView<TextView>(R.id.tv_gain_loss_percent).setTextColor(
                helper.itemView.context.resources.getColor(R.color.td_txt_dark_gray)
            )
        }
        // Quantity is shown with its sign here, unlike the absolute value used for unsupported
        // rows. Cost precision follows the stock's type.
        helper.setText(R.id.tv_market_value_count, item.qty.toString())
        helper.setText(R.id.tv_cost, PriceFormatter.formatPriceByType(item.avgCostVal, type))
    }

    /**
     * Opens the quote screen for the group's market: HK for HKD, US for every other currency. The
     * !! throws if the click delivers a null view.
     */
    private class PortfolioTabClickListener constructor(private val portfolio: Portfolio) :
        View.OnClickListener {
        @SensorsDataInstrumented
        override fun onClick(v: View?) {
            AppNavigator.openQuote(
                v!!.context,
                if (portfolio.currency == TradeCurrency.HKD) MarketType.marketHk else MarketType.marketUs
            )
            SensorsDataAutoTrackHelper.trackViewOnClick(v);
        }
    }


    /**
     * Rows that cannot be traded show no name, price, value or gain. They show only the code,
     * quantity and cost, taken from the raw item fields.
     */
    private fun bindUnsupportedItem(helper: BaseViewHolder, item: HoldProduct) {
        helper.setText(R.id.tv_name, emptyText)
        helper.setText(R.id.tv_code, item.code)
        helper.setText(R.id.tv_gain_loss, emptyText)
        helper.setText(R.id.tv_gain_loss_percent, emptyText)
        helper.setText(R.id.tv_price, emptyText)
        helper.setText(R.id.tv_market_value, emptyText)
        // Quantity is shown as an absolute value, so -200 displays as 200.
        helper.setText(R.id.tv_market_value_count, abs(item.qty).toString())
        // A null avgCost is parsed as "0.0". The type argument is 1 for HKD and 2 otherwise,
        // standing where the stock type goes in bindStockItem.
        helper.setText(
            R.id.tv_cost,
            PriceFormatter.formatPriceByType(
                TradeUtils.parseGroupedDouble(item.avgCost ?: "0.0"),
                if (item.ccy == TradeCurrency.HKD) 1 else 2
            )
        )
        // Both gain fields take the zero-change color, though they hold emptyText.
        val color = QuoteDisplayHelper.getPriceColorOrDefault(
            helper.itemView.context, 0.0
        )
        helper.getView<TextView>(R.id.tv_gain_loss_percent).setTextColor(color)
        helper.getView<TextView>(R.id.tv_gain_loss).setTextColor(color)
    }

    /**
     * The event name depends only on whether the trade account is a margin account. The type
     * parameter carries the action label: buy, sell, stockpage or share.
     */
    private fun reportClick(type: String) {
        val eventName =
            if (getTradeAccount().isMarginAcc()) "click_trading_bz_bzj_bottomtab_icon" else "click_trading_bz_bottomtab_icon"
        SensorsDataHelper.SensorsDataBuilder()
            .withEventName(eventName)
            .withParam("type", type)
            .track()
    }
}
