/*
 * Binds each IPO subscription entry to a list row: name and code, price range, heat tag from the
 * margin ratio, minimum entry amount, closing time and countdown, a subscribe button driven by the
 * subscribed and openSub flags, and financing labels. The minimum amount comes from the item's
 * cached minIpoQty, or else from the table passed to setIpoQtys. Taps start trade requests or the
 * detail screen and log tracking events tagged with pageLevel.
 */
package com.mt.trader.app.module.quote.detail.newstock

import android.content.Intent
import android.view.Gravity
import android.view.View
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.lorneza.data.Stock
import com.mt.trade.base.data.entity.Ipo
import com.mt.trade.base.data.entity.IpoApply
import com.mt.trade.base.data.entity.IpoQty
import com.mt.trade.base.interceptor.TradeClient
import com.mt.trade.base.util.DateUtils2
import com.mt.trader.app.R
import com.mt.trader.app.module.ipo.calc.IpoUtils
import com.velretro.quoteutils.QuoteFormatter
import com.sina.ggt.sensorsdata.SensorsDataHelper
import com.sina.ggt.widget.AutoFontTextView
import com.mt.trader.app.util.DateUtil
import mobi.cangol.mobile.utils.StringUtils

/**
 * pageLevel "firsts" selects the firsts source tags for trade requests and any other value the
 * seconds tags; it is also logged as type_level.
 */
class SubStockAdapter(private val pageLevel: String) :
    BaseQuickAdapter<Ipo, BaseViewHolder>(R.layout.item_new_stock_center_sub) {

    /**
     * Quantity table searched when an item has no cached minimum; if it is null or empty, the
     * minimum text is not set.
     */
    private var ipoQtys: List<IpoQty>? = null
    private var ipoApplies: List<IpoApply?>? = null

    override fun convert(helper: BaseViewHolder?, item: Ipo) {
        val stockName = item.name
        helper?.setText(R.id.tvName, stockName)
        helper?.setText(R.id.tvCode, "(" + item.productCode + ".HK)")
        helper?.setVisible(R.id.tvCode, !StringUtils.isEmpty(item.productCode))

        val issuePriceRange = item.issuePriceRange
        helper?.setText(R.id.tvRaisePriceDesc, if (!StringUtils.isEmpty(issuePriceRange)) "${issuePriceRange}港元" else "--")

        val rate: Float
        val maxMarginRatio = item.maxMarginRatio
        val ratio = maxMarginRatio?.toFloatOrNull()
        // A missing, unparsable or zero ratio hides the heat tag and leaves rate at 0, which later
        // counts as no label.
        if (ratio == null || ratio == 0f) {
            rate = 0f
            helper?.getView<AutoFontTextView>(R.id.tv_hot)?.visibility = View.GONE
        } else {
            rate = ratio
            helper?.getView<AutoFontTextView>(R.id.tv_hot)?.visibility = View.VISIBLE
            // The threshold is inclusive: a ratio of 90 gets the bg_hot style and text, and
            // anything above 90 gets bg_fire.
            helper?.getView<AutoFontTextView>(R.id.tv_hot)?.setBackgroundResource(if (ratio <= 90) R.drawable.bg_hot else R.drawable.bg_fire)
            helper?.getView<AutoFontTextView>(R.id.tv_hot)?.text = if (ratio <= 90) "火热" else "火爆"
        }

        val ipoId = item.ipoId
        if (!ipoId.isNullOrEmpty()) {
            val tempAppList = this.ipoQtys
            if (tempAppList != null && tempAppList.isNotEmpty()) {
                var minQty = item.minIpoQty
                if (minQty == null) {
                    // Looked up only when nothing is cached; ipoId was already checked non-empty
                    // above.
                    minQty = IpoUtils.findMinQtyByIpoId(item.ipoId!!, tempAppList)
                }
                var minDesc = "- -"
                if (minQty != null) {
                    // Writing the found quantity back onto the item lets later rebinds of the same
                    // row skip the lookup.
                    item.minIpoQty = minQty
                    val minAmountNum = minQty.amount?.toDoubleOrNull()
                    if (minAmountNum != null) {
                        // The amount is formatted to two decimals by QuoteFormatter and given the
                        // currency suffix; an unparsable amount keeps the dash placeholder.
                        minDesc = QuoteFormatter.formatNumberSigned(minAmountNum, 2) + "港元"
                    }
                }
                helper?.setText(R.id.tvMinimumDesc, minDesc)
            }
        }

        // Only the exact string "true" counts; any other value, including null, hides the one-hand
        // tag.
        val oneHand = item.oneHand == "true"
        helper?.getView<AutoFontTextView>(R.id.tv_oneHand)?.visibility = if (oneHand) View.VISIBLE else View.GONE

        // closeTime must be non-null, since each !! throws otherwise; a close time in the current
        // year uses monthDayTimeFormat, and other years use the full dateFormat.
        val endTimeDesc: String =
            if (DateUtils2.isSameYear(System.currentTimeMillis(),
                    DateUtils2.parseDateMillis(item.closeTime!!))) {
                DateUtil.monthDayTimeFormat.format(DateUtils2.parseDateMillis(item.closeTime!!))
            } else {
                DateUtil.dateFormat.format(DateUtils2.parseDateMillis(item.closeTime!!))
            }
        helper?.setText(R.id.tvSubEndDesc, endTimeDesc)

        val cutOffTime = DateUtils2.remainingTimeText(item.closeTime)
        helper?.setText(R.id.tv_cutOff_time, cutOffTime)

        //认购状态
        if (item.subscribed == 1) {
            helper?.getView<AutoFontTextView>(R.id.tv_buy)?.background = null
            helper?.getView<AutoFontTextView>(R.id.tv_buy)?.setTextColor(ContextCompat.getColor(mContext, R.color.trade_ipp_text_has_buy_color))
            helper?.setText(R.id.tv_buy, "已认购")
            helper?.getView<AutoFontTextView>(R.id.tv_buy)?.gravity = Gravity.BOTTOM or Gravity.END
            helper?.getView<AutoFontTextView>(R.id.tv_buy)?.isEnabled = false
        } else if (item.openSub == 0) {
            helper?.getView<AutoFontTextView>(R.id.tv_buy)?.background = null
            helper?.getView<AutoFontTextView>(R.id.tv_buy)?.setTextColor(ContextCompat.getColor(mContext, R.color.trade_ipp_text_has_buy_color))
            helper?.setText(R.id.tv_buy, "待认购")
            helper?.getView<AutoFontTextView>(R.id.tv_buy)?.isEnabled = false
        } else {
            helper?.getView<AutoFontTextView>(R.id.tv_buy)?.setBackgroundResource(R.drawable.bg_new_stock_buy)
            helper?.getView<AutoFontTextView>(R.id.tv_buy)?.setTextColor(ContextCompat.getColor(mContext, R.color.common_text_1))
            helper?.setText(R.id.tv_buy, "认购")
            helper?.getView<AutoFontTextView>(R.id.tv_buy)?.gravity = Gravity.CENTER
            helper?.getView<AutoFontTextView>(R.id.tv_buy)?.isEnabled = true
            helper?.getView<AutoFontTextView>(R.id.tv_buy)?.setOnClickListener {
                // The lambda runs with the request as its receiver, so this is the request being
                // filled with the ipo and its source tag.
                TradeClient.sendWithInit(helper.itemView.context, 40) {
                    val request = this
                    item.let {
                        request.putParam("ipo", it)
                        request.putParam("source", if (pageLevel == "firsts") {
                            "IPO_firsts_rgbutton"
                        } else {
                            "IPO_seconds_rgbutton"
                        })
                        SensorsDataHelper.SensorsDataBuilder().withEventName("click_IPO_rgz_rgbutton").withParam("type_level", pageLevel).track()
                        SensorsDataHelper.SensorsDataBuilder().withEventName("enter_IPOrg").withParam("source", "IPO").track()
                    }
                }
            }
        }

        // setGone shows the record link only for subscribed items and hides it otherwise.
        helper?.setGone(R.id.tvIpoDetail, item.subscribed == 1)
        helper?.getView<AutoFontTextView>(R.id.tvIpoDetail)?.setOnClickListener {
            TradeClient.sendWithInit(mContext!!, 38) {
                val request = this
                request.putParam("ipoId", item.ipoId!!)
                request.putParam("source", if (pageLevel == "firsts") {
                    "IPO_firsts_rgnote"
                } else {
                    "IPO_seconds_rgnote"
                })
                SensorsDataHelper.SensorsDataBuilder().withEventName("click_IPO_rgz_rgjl").withParam("type_level", pageLevel).track()
            }

        }
        // An empty result from calcRatioPercent hides the financing label and also counts as no
        // label in the final row check.
        val loan = IpoUtils.calcRatioPercent(item.suspMarginLoan, maxMarginRatio)
        helper?.setGone(R.id.tv_financing, !StringUtils.isEmpty(loan))
        if (!StringUtils.isEmpty(loan)) {
            helper?.setText(R.id.tv_financing, "最高" + loan + "倍杠杆")
        }
        val interestRate = item.interestRate
        val rateNum = interestRate?.toFloatOrNull()
        var isShowFinancing = false
        // The rate label appears only for a parsable nonzero rate when suspMarginLoan is exactly
        // "N"; otherwise the heat tag is hidden as well, even if the margin ratio showed it above.
        if (rateNum != null && rateNum != 0f && item.suspMarginLoan == "N") {
            isShowFinancing = true
            helper?.setGone(R.id.tv_rate, true)
            helper?.getView<AutoFontTextView>(R.id.tv_rate)?.text = "融资利率${QuoteFormatter.formatNumberSigned(rateNum.toDouble(), 2)}%"
        } else {
            helper?.getView<AutoFontTextView>(R.id.tv_hot)?.visibility = View.GONE
            helper?.setGone(R.id.tv_rate, false)
        }
        // Opens NewStockActivity with a Stock built for HKSE from the item's name and code, plus
        // the IPO id and the subscribed flag.
        helper?.getView<ConstraintLayout>(R.id.root_View)?.setOnClickListener {
            val stockAll = Stock()
            stockAll.market = "HKSE"
            stockAll.name = item.name
            stockAll.symbol = item.productCode
            stockAll.exchange = "HKSE"
            val intent = Intent(mContext, NewStockActivity::class.java)
            intent.putExtra("stock_data", stockAll)
            intent.putExtra("ipo_id", item.ipoId)
            intent.putExtra("subscribed", item.subscribed == 1)
            intent.putExtra("stoc_type", 0)
            mContext?.startActivity(intent)
            SensorsDataHelper.SensorsDataBuilder().withEventName("click_IPO_rgz_card").withParam("type_level", pageLevel).track()
            SensorsDataHelper.SensorsDataBuilder().withEventName("enter_IPOdetails").withParam("source", "IPO_rgz").track()
        }
        // The label row shows when at least one label applies and suspMarginLoan is not "Y". For
        // example, an empty loan, rate 0, no one-hand tag and no interest rate hide it, while a
        // rate of 95 with "N" shows it.
        helper?.setGone(R.id.cl_label, !(!(StringUtils.isEmpty(loan).not() || rate != 0f || oneHand || isShowFinancing) || item.suspMarginLoan == "Y"))
    }

    fun setIpoApplies(applicationsList: List<IpoApply?>) {
        this.ipoApplies = applicationsList
    }

    /**
     * Replaces the quantity table without notifying the adapter, so rows show new minimum amounts
     * only when they are next bound.
     */
    fun setIpoQtys(ipoQtys: List<IpoQty>?) {
        this.ipoQtys = ipoQtys
    }
}
