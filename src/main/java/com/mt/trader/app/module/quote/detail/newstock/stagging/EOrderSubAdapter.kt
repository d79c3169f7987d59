/*
 * Binds each EStaggingResult into one list row showing the name and code, a leverage badge, a
 * minimum amount and two GMT+8 times, and sets up three click targets. A row tap opens
 * NewStockActivity with a Stock built from the item. A tvRaisePrice tap shows an explanatory
 * dialog. For items not yet subscribed, the subscribe button sends a TradeClient request carrying
 * an Ipo built from the item and records tracking events. The adapter keeps no state of its own;
 * everything comes from the bound item.
 */
package com.mt.trader.app.module.quote.detail.newstock.stagging

import android.content.Intent
import android.text.TextUtils
import android.view.Gravity
import android.widget.LinearLayout
import android.widget.TextView

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.lorneza.data.Stock
import com.mt.trade.base.data.entity.Ipo
import com.mt.trade.base.interceptor.TradeClient
import com.mt.trade.base.util.PriceFormatter
import com.mt.trader.app.R
import com.mt.trader.app.module.ipo.calc.IpoUtils
import com.mt.trader.app.module.quote.detail.newstock.NewStockActivity
import com.mt.trader.app.util.NumberFormatUtil
import com.mt.trader.app.util.TimeUtil
import com.sina.ggt.httpprovider.data.EStaggingResult
import com.sina.ggt.sensorsdata.SensorsDataHelper
import com.sina.ggt.widget.CommonDialog
import com.sina.ggt.widget.CommonDialogBuilder

import mobi.cangol.mobile.utils.StringUtils

class EOrderSubAdapter : BaseQuickAdapter<EStaggingResult, BaseViewHolder>(R.layout.item_yizu_sub) {

    override fun convert(helper: BaseViewHolder?, item: EStaggingResult) {
        helper?.setText(R.id.tvName, item.productName)
        if (!StringUtils.isEmpty(item.productCode)) {
            helper?.setText(R.id.tvCode, "(${item.productCode}.HK)")
        }
        // Visibility is set on every bind, not only in the branch above, so a recycled row whose
        // new item has no code hides the text left over from an earlier item.
        helper?.setVisible(R.id.tvCode, !StringUtils.isEmpty(item.productCode))
        var ratio:String? = null // 杠杆

        // maxLoanRatio takes precedence over loanRatio; if both are empty, or calcRatio yields
        // null, ratio stays null and the badge is hidden below.
        if (!TextUtils.isEmpty(item.maxLoanRatio)) {
            ratio = IpoUtils.calcRatio("N", item.maxLoanRatio)
        } else if (!TextUtils.isEmpty(item.loanRatio)) {
            ratio = IpoUtils.calcRatio("N", item.loanRatio)
        }
        helper?.setVisible(R.id.tv_financing, ratio != null)
        if (ratio != null) {
            helper?.setText(R.id.tv_financing, "最高" + ratio + "倍杠杆")
        }

        val reservationAmount = item.reservationAmount // 预约认购最低金额
        // reservationAmount is force-unwrapped and parsed as a double, so the item must carry a
        // non-null numeric value here.
        helper?.setText(R.id.tvMinimumDesc, NumberFormatUtil.formatWholeAmount(reservationAmount!!.toDouble()))
        helper?.setText(R.id.tvRaisePriceDesc, TimeUtil.formatGmt8Minute(item.expireTime))
        helper?.setText(R.id.tvRaiseEndDesc, TimeUtil.formatGmt8Minute(item.ipoEndTime)) //截止认购时间
        // The market is fixed to HKSE, matching the .HK suffix shown beside the code; only the
        // name, symbol and exchange come from the item.
        helper?.getView<LinearLayout>(R.id.root_View)?.setOnClickListener {
            val stock = Stock()
            stock.name = item.productName
            stock.symbol = item.productCode
            stock.market = "HKSE"
            stock.exchange = item.exchangeCode
            val intent = Intent(mContext, NewStockActivity::class.java)
            intent.putExtra("stock_data", stock)
            mContext?.startActivity(intent)
        }

        // The dialog offers only a left-hand dismiss action, and its body comes from the
        // appointment_invalid string.
        helper?.getView<TextView>(R.id.tvRaisePrice)?.apply {
            setOnClickListener {
                val dialog = CommonDialog(mContext,
                        CommonDialogBuilder()
                                .setLayoutId(R.layout.trade_dark_dialog_layout)
                                .setShowClose(false)
                                .setTitle("预约优先认购截止")
                                .setTitleGravity(Gravity.CENTER)
                                .setContentText(mContext.resources.getString(R.string.appointment_invalid).toString())
                                .setShowAction(false)
                                .setLeftAction("我知道了")
                                .setLeftColor(mContext.resources.getColor(R.color.color_5694f0))
                )
                dialog.show()
            }
        }

        // Only subscribed == 1 disables the button; every other value enables it and installs the
        // subscribe listener.
        when(item.subscribed){
            1-> {
                helper?.setText(R.id.tvYzSub, "已认购")
                helper?.getView<TextView>(R.id.tvYzSub)?.isEnabled = false
            }
            else -> {
                helper?.setText(R.id.tvYzSub, "认购")
                helper?.getView<TextView>(R.id.tvYzSub)?.isEnabled = true
                helper?.getView<TextView>(R.id.tvYzSub)?.setOnClickListener { _->
                    if (item.productCode.isNotEmpty() && item.exchangeCode.isNotEmpty()) {
                        // Both codes must be non-empty to reach this request. The Ipo passes the
                        // start and end times formatted to the second and sets the name, code,
                        // exchange and trailing flags, leaving the other fields null. The three
                        // tracking events fire inside this init block.
                        TradeClient.sendWithInit(helper.itemView.context, 40) {
                            putParam("ipo", Ipo(null, null, null, null, null, TimeUtil.formatGmt8Second(item.ipoEndTime),
                                    null, item.exchangeCode, null, null, null, null, null, null,
                                    null, null, null, null, item.productName, null, null, null,
                                    item.productCode, null,
                                    TimeUtil.formatGmt8Second(item.ipoStartTime), null, null, null, null, null,
                                    0, null, true //易股认购
                            ))
                            SensorsDataHelper.SensorsDataBuilder().withEventName("click_IPO_rgz_rgbutton")
                                    .track()
                            SensorsDataHelper.SensorsDataBuilder().withEventName("enter_IPOrg")
                                    .withParam("source", "IPO").track()
                            SensorsDataHelper.SensorsDataBuilder().withEventName("click_IPOyz_rgbutton")
                                    .track()
                        }
                    } else {
                        // Reached when either code is empty, so no request is sent.
                        PriceFormatter.showToast("该股票暂未开放认购")
                    }
                }
            }
        }
    }
}
