/*
 * Fills the futures order confirmation dialog with margin changes, a funds warning with a styled
 * exchange link, and the contract's last trade date. The fragment calls initViews once its view
 * exists, then setMode for each status event and bindOrder for each preview result. Both of those
 * read the views looked up in initViews, so they must not run before it. Margin figures are the
 * preview's after-minus-before values, scaled by the usdhkd rate when the order currency is HKD.
 */
package com.velretro.trade.module.order.dialog

import android.graphics.Color
import android.text.Spannable
import android.text.SpannableStringBuilder
import android.text.style.ForegroundColorSpan
import android.text.style.UnderlineSpan
import android.view.View
import android.widget.TextView
import com.mt.trade.base.util.TradeUtils
import com.mt.trade.base.data.entity.TradeCurrency
import com.mt.trade.base.data.entity.ayers.AyersOrder
import com.mt.trade.base.module.account.TradeAccountManager
import com.velretro.trade.R

class FuPriceOrderConfirmController(orderInfo: AyersOrder, fragment: OrderPreviewDialogFragment) : OrderConfirmDialogBase(orderInfo, fragment) {

    private lateinit var tvMarginBefore: TextView
    private lateinit var tvAddmargin: TextView
    private lateinit var tvTitleLastDate: TextView
    private lateinit var tvLastDate: TextView
    //兑换
    private lateinit var tvExchange: TextView

    override fun getLayoutId(): Int {
        return R.layout.layout_fu_price_order_confirm_dlg
    }

    override fun initViews(view: View) {
        tvMarginBefore = view.findViewById(R.id.order_margin_before)
        tvAddmargin = view.findViewById(R.id.order_add_margin)
        tvTitleLastDate = view.findViewById(R.id.tv_title_last_trade_date)
        tvLastDate = view.findViewById(R.id.order_last_trade_date)

        val tvRth: TextView = view.findViewById(R.id.tv_rth)
        tvExchange = view.findViewById(R.id.tv_exchange)

        super.initViews(view)
    }

    /**
     * The base class declares the shared status views; all five are hidden first so only the set
     * for the current mode shows. Modes follow the view model's statusEvent: 1 shows the error
     * text, 2 shows the progress bar, and any other value (0 on success) shows both margin rows.
     * tvNotEnough stays hidden here and only bindOrder can reveal it.
     */
    override fun setMode(mode: Int) {
        tvMarginBefore.visibility = View.GONE
        tvAddmargin.visibility = View.GONE;
        tvError.visibility = View.GONE
        pb.visibility = View.GONE
        tvNotEnough.visibility = View.GONE

        when (mode) {
            1 -> {
                tvError.visibility = View.VISIBLE
            }
            2 -> {
                pb.visibility = View.VISIBLE
            }
            else -> {
                tvMarginBefore.visibility = View.VISIBLE
                tvAddmargin.visibility = View.VISIBLE
            }
        }
    }

    override fun bindOrder(orderInfo: AyersOrder) {
        super.bindOrder(orderInfo)

        // The rate is 1.0 for any currency other than HKD. It also falls back to 1.0 when usdhkd
        // is null or not numeric, which leaves the figures unscaled.
        val usdxhs = if (orderInfo.ccy == TradeCurrency.HKD.type)
            TradeAccountManager.getRepositoryOrInit().getRepository().getCCyExChange().usdhkd?.toDoubleOrNull() ?: 1.0
        else
            1.0

        var maintMarginAfter = orderInfo.orderPreview?.maintMargin?: 0.0
        val maintMarginBefore = orderInfo.orderPreview?.maintMarginBefore?: 0.0
        // Example: maintMargin 1500, maintMarginBefore 1000 and rate 7.8 give (1500 - 1000) * 7.8
        // = 3900, shown signed with two decimals plus the currency code. With no preview both
        // sides default to 0, so the result is 0.
        var maintMargin = (maintMarginAfter - maintMarginBefore) * usdxhs;

        // The maintenance-margin change goes into tvMarginBefore, and the initial-margin change
        // goes into tvAddmargin below.
        tvMarginBefore.text = TradeUtils.formatSignedValue(maintMargin, 2)+ orderInfo.ccy

        val initMarginAfter = orderInfo.orderPreview?.initMargin?: 0.0;
        val initMarginBefore = orderInfo.orderPreview?.initMarginBefore?: 0.0;
        val initMargin = (initMarginAfter - initMarginBefore) * usdxhs;
        tvAddmargin.text = TradeUtils.formatSignedValue(initMargin, 2) + orderInfo.ccy

        // The warning is only checked when a preview exists and holdQty is 0. Otherwise llExchange
        // keeps whatever visibility it already had.
        if (orderInfo.orderPreview != null && orderInfo.holdQty == 0) {
            val totalCashBalance = orderInfo.totalCashBalance
            val totalAvailFund = orderInfo.totalAvailFund
            // Both bounds are strict. With cash 1000 and available funds 5000, an initMargin of
            // 3000 shows the warning. An initMargin of exactly 1000, exactly 5000 or above 5000
            // hides the exchange row, but tvNotEnough is not re-hidden there.
            if(initMargin > totalCashBalance && initMargin < totalAvailFund){
                tvNotEnough.text = "可用资金不足"
                tvNotEnough.visibility = View.VISIBLE
                llExchange.visibility = View.VISIBLE

                // The layout's existing exchange text gets a colour span and an underline across
                // its full length.
                val msp = SpannableStringBuilder(tvExchange.text)
                val colorExchange = Color.parseColor("#FF5694F0")
                msp.setSpan(ForegroundColorSpan(colorExchange), 0, msp.length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
                msp.setSpan(UnderlineSpan(), 0, msp.length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
                tvExchange.text = msp
            }else{
                llExchange.visibility = View.GONE
            }
        }

        //无合约详情时隐藏最后交易日
        if (orderInfo.contractDetail == null) {
            tvLastDate.visibility = View.GONE
            tvTitleLastDate.visibility = View.GONE
        } else {
            tvLastDate.visibility = View.VISIBLE
            tvTitleLastDate.visibility = View.VISIBLE

            // The contract detail is non-null here because of the branch above.
            val lastTradeDate = orderInfo.contractDetail!!.lastTradeDate
            //yyyy MM dd
            val year = lastTradeDate.substring(0, 4)
            // The date is split as yyyyMMdd and needs at least 6 characters, or substring throws.
            // substring(6) keeps everything after the month, so any trailing characters end up in
            // the day.
            val month = lastTradeDate.substring(4, 6)
            val day = lastTradeDate.substring(6)
            tvLastDate.text = year + "年" + month + "月" + day + "日"
        }
    }
}
