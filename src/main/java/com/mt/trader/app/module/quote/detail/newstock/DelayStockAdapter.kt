/*
 * Binds rows of Hong Kong IPOs waiting to list: name and code, minimum lot from the shared
 * ipoQtyList, forecast subscription multiple, listing date and issue price. Each row then takes
 * one of two layouts. While DateUtils2.isBetween places now between the close time and the
 * allotment date, it shows the allotment date. Otherwise it shows the over-allotment multiple and
 * the actual close price and change. Clicks build a Stock, open NewStockActivity through
 * openStockDetail and send analytics events tagged with pageLevel.
 */
package com.mt.trader.app.module.quote.detail.newstock

import android.content.Intent
import android.text.TextUtils
import android.view.View
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.lorneza.data.Stock
import com.mt.trade.base.data.entity.IpoQty
import com.mt.trader.app.R
import com.mt.trader.app.module.ipo.calc.IpoUtils
import com.velretro.quoteutils.QuoteDisplayHelper
import com.velretro.quoteutils.QuoteFormatter
import com.sina.ggt.sensorsdata.SensorsDataHelper
import com.sina.ggt.widget.AutoFontTextView
import com.mt.trade.base.util.DateUtils2
import mobi.cangol.mobile.utils.StringUtils

class DelayStockAdapter(private val pageLevel: String) :
    BaseQuickAdapter<com.mt.trade.base.data.entity.Ipo, BaseViewHolder>(R.layout.item_new_stock_center_stay) {

    /**
     * Null until setIpoQtyList runs. Rows bound before then show an empty lot until they are bound
     * again.
     */
    private var ipoQtyList: List<IpoQty>? = null

    override fun convert(helper: BaseViewHolder?, item: com.mt.trade.base.data.entity.Ipo) {
        helper?.setText(R.id.tvName, item.name)
        // The code always gets a ".HK" suffix and is hidden when productCode is empty.
        helper?.setText(R.id.tvCode, "(${item.productCode}.HK)")
        helper?.setVisible(R.id.tvCode, !StringUtils.isEmpty(item.productCode))

        val ipoId = item.ipoId
        // Text fields are cleared before being set conditionally because view holders are
        // recycled, and a row with no data would otherwise show the previous row's value.
        helper?.setText(R.id.tvStockCountDesc, "")
        if (!TextUtils.isEmpty(ipoId) && ipoQtyList != null && !ipoQtyList!!.isEmpty()) {
            var minQty = item.minIpoQty
            if (minQty == null) {
                minQty = IpoUtils.findMinQtyByIpoId(item.ipoId!!, ipoQtyList!!)
            }
            if (minQty != null) {
                // The lot found is written back onto the item, so later binds of the same item
                // skip the lookup.
                item.minIpoQty = minQty
                helper?.setText(R.id.tvStockCountDesc, minQty.qty)
            }
        }


        val anPanData = item.extraData

        helper?.setText(R.id.tvSubMultipleDesc, "")
        if (anPanData != null) {
            if (!TextUtils.isEmpty(anPanData.rateForcast)) {
                helper?.setText(
                    R.id.tvSubMultipleDesc,
                    QuoteFormatter.formatNumberSigned(anPanData.rateForcast!!.toDouble(), 2) + "倍"
                )
            }
        }
        helper?.setText(
            R.id.tvSubEndDesc,
            item.listingDate ?: mContext.getString(R.string.empty_str)
        )

        // With BaseViewHolder.setGone the flag means visible, so the subscribed marker shows only
        // when subscribed equals 1.
        helper?.setGone(R.id.tvSubStatus, item.subscribed != null && item.subscribed == 1)

        //issuePrice
        if (anPanData != null && !TextUtils.isEmpty(anPanData.issuePrice)) {
            helper?.setText(
                R.id.tvRaisePriceDesc,
                QuoteFormatter.formatNumberSigned(anPanData.issuePrice!!.toDouble(), 2) + "港元"
            )
        } else {
            helper?.setText(R.id.tvRaisePriceDesc, mContext.getString(R.string.empty_str))
        }
        val subDateStr = item.closeTime
        val stopIssueDateStr = item.allotDate

        if (DateUtils2.isBetween(
                subDateStr,
                DateUtils2.dateToDateTime(stopIssueDateStr).toString(),
                System.currentTimeMillis()
            )
        ) {
            // In the allotment window the right column shows the allotment date in the plain text
            // colour, and both the price and the ratio button are hidden.
            helper?.setGone(R.id.tv_anpan_price, false)
            helper?.setText(R.id.tvRightTitle, mContext.getString(R.string.publish_data))
            helper?.setText(
                R.id.tv_anpan_percent,
                if (item.allotDate != null) {
                    DateUtils2.formatDate(
                        DateUtils2.parseDateMillis(
                            item.allotDate
                        )
                    )
                } else
                    mContext.getString(R.string.empty_str)
            )
            helper?.setTextColor(
                R.id.tv_anpan_percent,
                ContextCompat.getColor(mContext, R.color.common_text_1)
            )
            helper?.setGone(R.id.tvRatioResult, false)
        } else {
            helper?.setGone(R.id.tv_anpan_price, true)
            // exists is compared with the text of the true_str resource, not with a boolean.
            if (anPanData != null && anPanData.exists == mContext.getString(R.string.true_str)) {
                helper?.setText(R.id.tvSubMultiple, mContext.getString(R.string.sub_mul))
                helper?.setGone(R.id.tvRatioResult, true)
                if (anPanData.overAllotApplMul != null && !TextUtils.isEmpty(
                        anPanData.overAllotApplMul
                    )
                ) {
                    // The over-allotment multiple replaces the forecast multiple written into
                    // tvSubMultipleDesc earlier.
                    helper?.setText(
                        R.id.tvSubMultipleDesc,
                        QuoteFormatter.formatNumberSigned(
                            anPanData.overAllotApplMul!!.toDouble(),
                            2
                        )
                                + "倍"
                    )
                } else {
                    helper?.setText(
                        R.id.tvSubMultipleDesc,
                        mContext.getString(R.string.empty_str)
                    )
                }
                helper?.getView<TextView>(R.id.tvRatioResult)?.setOnClickListener(object :
                    View.OnClickListener {
                    override fun onClick(p0: View?) {
                        SensorsDataHelper.SensorsDataBuilder()
                            .withEventName("click_IPO_dss_psjj")
                            .withParam("type_level", pageLevel)
                            .track()
                        openStockDetail(item, true)
                    }

                })
            } else {
                helper?.setGone(R.id.tvRatioResult, false)
            }
            // Once both close price and change are present the ratio button is hidden again, even
            // if the branch above showed it. The price and the percent then share one colour taken
            // from changePCT, so "-2.5" colours both as a fall.
            if (anPanData != null && (StringUtils.isEmpty(anPanData.changePCT)) == false && StringUtils.isEmpty(
                    anPanData.closePrice
                ) == false
            ) {
                helper?.setGone(R.id.tvRatioResult, false)
                helper?.setText(
                    R.id.tvRightTitle,
                    mContext.getString(R.string.actual_close)
                )
                helper?.setText(
                    R.id.tv_anpan_price,
                    QuoteFormatter.formatPriceByExchange(
                        item.exchangeCode!!,
                        (anPanData.closePrice?.toDouble()) ?: 0.0
                    )
                )
                helper?.setText(
                    R.id.tv_anpan_percent,
                    QuoteFormatter.formatSignedPercent(
                        (anPanData.changePCT?.toDouble()) ?: 0.0
                    )
                )
                val color: Int = QuoteDisplayHelper.getChangeColor(
                    mContext,
                    (anPanData.changePCT?.toDouble()) ?: 0.0
                )
                helper?.setTextColor(R.id.tv_anpan_price, color)
                helper?.setTextColor(R.id.tv_anpan_percent, color)
            } else {
                // Without a close result the right column is blanked so no recycled values remain.
                helper?.setText(R.id.tvRightTitle, "")
                helper?.setText(R.id.tv_anpan_price, "")
                helper?.setText(R.id.tv_anpan_percent, "")
            }
            // A view holds one click listener, so this one replaces any listener set on
            // tvRatioResult above. Both open the detail on its publish-date tab and log the same
            // event.
            helper?.getView<AutoFontTextView>(R.id.tvRatioResult)?.setOnClickListener(object :
                View.OnClickListener {
                override fun onClick(p0: View?) {
                    openStockDetail(item, true)
                    SensorsDataHelper.SensorsDataBuilder()
                        .withEventName("click_IPO_dss_psjj")
                        .withParam("type_level", pageLevel)
                        .track()
                }
            })
        }

        //去详情页面
        helper?.getView<ConstraintLayout>(R.id.root_View)?.setOnClickListener(object :
            View.OnClickListener {
            override fun onClick(p0: View?) {
                openStockDetail(item, false)
                SensorsDataHelper.SensorsDataBuilder()
                    .withEventName("click_IPO_dss_card")
                    .withParam("type_level", pageLevel)
                    .track()

                SensorsDataHelper.SensorsDataBuilder()
                    .withEventName("enter_IPOdetails")
                    .withParam("source", "IPO_dss")
                    .track()

            }
        })
    }


    /**
     * Market and exchange are fixed to "HKSE". The IPO id and a subscribed flag (subscribed equals
     * 1) go in as extras. isPublishDate adds stock_default_tab 3, and a null item still starts the
     * activity with null name, symbol and id.
     */
    private fun openStockDetail(item: com.mt.trade.base.data.entity.Ipo?, isPublishDate: Boolean) {
        val chooseStock = Stock()
        chooseStock.market = "HKSE"
        chooseStock.name = item?.name
        chooseStock.symbol = item?.productCode
        chooseStock.exchange = "HKSE"
        val intent = Intent(mContext, NewStockActivity::class.java)
        intent.putExtra("stock_data", chooseStock)
        intent.putExtra("ipo_id", item?.ipoId)
        val isSubscribed = item?.subscribed != null && item.subscribed == 1
        intent.putExtra("subscribed", isSubscribed)
        intent.putExtra("stoc_type", 1)
        if (isPublishDate) {
            intent.putExtra("stock_default_tab", 3)
        }
        mContext?.startActivity(intent)
    }

    /**
     * This only swaps the reference. Rows pick up the new list on their next bind.
     */
    fun setIpoQtyList(ipoQtyList: List<IpoQty>?) {
        this.ipoQtyList = ipoQtyList
    }

}
