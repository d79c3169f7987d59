/*
 * Binds the two row kinds of a holdings list. itemType 1 is a per-currency header showing the
 * portfolio's total change or an empty-holdings prompt, and any other item is a product row.
 * convert dispatches on itemType. Product rows first go through bindCommon, then bindProductRow
 * fills in the name, code, direction icon and figures and wires the buttons in the action
 * container. A button click collapses or expands the row through the adapter, then opens quotes or
 * the order screen through openPlaceOrder.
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
import com.mt.trade.base.data.entity.HoldProduct
import com.mt.trade.base.data.entity.PlaceOrderParams
import com.mt.trade.base.data.entity.Portfolio
import com.mt.trade.base.data.entity.TradeCurrency
import com.mt.trade.base.interceptor.AppNavigator
import com.mt.trade.base.util.PriceFormatter
import com.mt.trade.base.util.TradeUtils
import com.velretro.quoteutils.QuoteDisplayHelper
import com.velretro.trade.R
import app.market.constants.MarketType

class NonStockHoldDelegate(adapter: HoldShareAdapter) : HoldItemDelegate(adapter) {


    /**
     * Keys are the item types used in convert: 2 is a product row and 1 is a currency header.
     */
    override fun getLayoutMap(): Map<Int, Int> {
        return mapOf(
            2 to R.layout.item_fu_holdshare,
            1 to R.layout.layout_fu_hold_group_header
        )
    }

    private fun bindProductRow(
        product: HoldProduct,
        holder: BaseViewHolder,
        container: ViewGroup
    ) {

        holder.run {
            setGone(R.id.iv_fu_type, true)
            // A zero quantity also gets the ic_kong icon.
            if (product.qty > 0) {
                setImageResource(R.id.iv_fu_type, R.mipmap.ic_duo)
            } else {
                setImageResource(R.id.iv_fu_type, R.mipmap.ic_kong)
            }
            setText(R.id.tv_name,product.productName)
            // Falls back to the product code when there is no stock or its symbol is null.
            setText(R.id.tv_code,product.stock?.symbol?:product.code)
            // Every child of the container gets the same listener, which branches on the clicked
            // view's id; children with other ids only toggle the row.
            for (i in 0 until container.childCount) {
                container.getChildAt(i).setOnClickListener(object :View.OnClickListener {
                    override fun onClick(view: View) {
                        // The row is toggled before any navigation, and indexOf finds the
                        // product's position in the adapter's current data.
                        adapter.toggleItem(adapter.data.indexOf(product))
                        when (view.id) {
                            R.id.btn_quotation -> {
                                AppNavigator.openQuotationDetail(view.context,product)
                            }
                            R.id.btn_create -> {
                                val placeOrderParams = PlaceOrderParams()
                                placeOrderParams.product = product
                                openPlaceOrder(container.context, placeOrderParams)
                            }
                            R.id.btn_release -> {
                                val placeOrderParams = PlaceOrderParams()
                                placeOrderParams.product = product
                                placeOrderParams.fixedDirection = true
                                // Closing trades against the position: qty -3 gives isBuy true and
                                // qty 5 gives false, with fixedDirection set to true alongside.
                                placeOrderParams.isBuy = product.qty < 0
                                openPlaceOrder(container.context, placeOrderParams)
                            }
                        }
                    }
                })
            }

        }

        // Without a stock, the P/L, price, quantity and cost fields are left blank.
        if (product.stock == null) {
            holder.setText(R.id.tv_gain_loss, "")
                .setText(R.id.tv_price, "")
                .setText(R.id.tv_market_value_count, "")
                .setText(R.id.tv_cost, "")
            return
        }

        val stock = product.stock!!
        // The stock type selects the price format for the average cost.
        val type = stock.getType()
        holder.run {
            setText(R.id.tv_gain_loss, NumberFormatter.formatSigned(product.hold, 2))
            setText(R.id.tv_price, PriceFormatter.formatHoldPrice(product))
            setText(R.id.tv_market_value_count, product.qty.toString())
            setText(
                R.id.tv_cost,
                PriceFormatter.formatPriceByType(product.avgCostVal, type)
            )
            // The gain/loss text is coloured by changePercent, not by the hold value it shows.
            getView<TextView>(R.id.tv_gain_loss).run {
                setTextColor(
                    QuoteDisplayHelper.getPriceColorOrDefault(
                        holder.itemView.context, product.changePercent
                    )
                )
            }
        }

    }

    private fun bindPortfolioHeader(
        product: HoldProduct,
        holder: BaseViewHolder,
        isExpand: Boolean
    ) {
        // Header items must carry a portfolio, as the header items built in HoldShareViewModel do;
        // a null one throws here.
        val portfolio = product.portfolio!!

        holder.run {
            getView<TextView>(R.id.tv_empty_txt).setOnClickListener(
                PortfolioQuoteClickListener(
                    portfolio
                )
            )

            // Any non-HKD currency gets the USD labels and icon.
            if (portfolio.currency == TradeCurrency.HKD) {
                setText(R.id.tv_ccy_name, "港期持仓")
                setText(R.id.tv_ccy, "(HKD)")
                setImageResource(R.id.iv_ccy, R.drawable.td_icon_hkd)
            } else {
                setText(R.id.tv_ccy_name, "美期持仓")
                setText(R.id.tv_ccy, "(USD)")
                setImageResource(R.id.iv_ccy, R.drawable.td_icon_usd)
            }

            // The total change is shown signed to two places, and its colour comes from the same
            // value via getPriceColorFloat.
            setText(R.id.tv_total_change, TradeUtils.formatSignedValue(portfolio.holdChangeVal, 2))
                .setTextColor(
                    R.id.tv_total_change,
                    QuoteDisplayHelper.getPriceColorFloat(
                        holder.itemView.context,
                        portfolio.holdChangeVal.toFloat()
                    )
                )
            // With holdings, the column header shows only while expanded and the arrow's selected
            // state mirrors isExpand; without holdings, only the prompt text shows.
            if (portfolio.product?.isNotEmpty() == true) {
                setGone(R.id.layout_hold_header, isExpand)
                setGone(R.id.iv_arrow, true)
                getView<ImageView>(R.id.iv_arrow).isSelected = isExpand
                setGone(R.id.tv_empty_txt, false)
            } else {
                setGone(R.id.layout_hold_header, false)
                setGone(R.id.iv_arrow, false)
                setGone(R.id.tv_empty_txt, true)
                val txt =
                    if (portfolio.currency == TradeCurrency.HKD) "暂无港期持仓，去看行情" else "暂无美期持仓，去看行情"
                // For a prompt of length n the colour covers indices n-4 to n, so the coloured
                // suffix must stay four characters long if the text changes.
                val builder = SpannableStringBuilder(txt)
                // highlight the trailing link text
                builder.setSpan(
                    ForegroundColorSpan(Color.parseColor("#FF5694F0")),
                    txt.length - 4,
                    txt.length,
                    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
                )
                setText(R.id.tv_empty_txt, builder)
            }
        }

    }

    override fun convert(helper: BaseViewHolder, item: HoldProduct, isExpand: Boolean) {
        if (item.itemType == 1) {
            bindPortfolioHeader(item, helper, isExpand)
        } else {
            bindItem(helper, isExpand, item)
        }
    }

    private fun bindItem(helper: BaseViewHolder, isExpand: Boolean, item: HoldProduct) {
        // bindCommon runs first so that row height and container visibility are set before the
        // contents are filled.
        bindCommon(helper, item, isExpand)

        val container = helper.getView<ViewGroup>(R.id.ll_open_container)
        bindProductRow(item, helper, container)

    }




    /**
     * Opens the quote screen for the header's market: HK for HKD and US for any other currency.
     * The whole empty-prompt text is the click target.
     */
    private class PortfolioQuoteClickListener(private val portfolio: Portfolio) :
        View.OnClickListener {
        override fun onClick(v: View) {
            AppNavigator.openQuote(
                v.context, if (portfolio.currency == TradeCurrency.HKD) MarketType.marketHk
                else MarketType.marketUs
            )
        }
    }
}
