/*
 * Binds one cash transfer record to a list row: time, signed amount with currency, status text and
 * icon, a cancel button and a failure reason row. Tapping cancel hands the record and false to
 * repealListener, which the owner sets.
 */
package com.velretro.trade.module.fund

import android.view.View
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.mt.trade.base.data.entity.ayers.AyersCashIo
import com.mt.trade.base.util.TradeUtils
import com.velretro.trade.R
import com.velretro.trade.actions.cashIoStatusIcon

/**
 * 资金明细列表Adapter
 *
 */
class TradeFundDetailAdapter : BaseQuickAdapter<AyersCashIo, BaseViewHolder>(R.layout.item_trade_fund_detail) {
    /**
     * Receives the tapped record and a flag; this adapter always passes false.
     */
    var repealListener: ((AyersCashIo, Boolean) -> Unit)? = null
    override fun convert(helper: BaseViewHolder?, cashIo: AyersCashIo?) {
        helper?.let { helper ->
            cashIo?.let { cashIo ->
                val isIncome = "Deposit" == cashIo?.tranType

                // Status "Y" shows the approval time; every other status shows the creation time.
                if ("Y" == cashIo.status) {
                    helper.setText(R.id.tv_time, cashIo.approveTime)
                } else {
                    helper.setText(R.id.tv_time, cashIo.createTime)
                }

                if (isIncome) {
                    // Deposits with status "13" show the actually received amount and currency;
                    // others show amount with commas stripped, for example "1,000" becomes "1000"
                    // before formatting to 2 decimals.
                    if ("13" == cashIo.status) {
                        helper.setText(R.id.tv_money, "+" + TradeUtils.formatStringGrouped(cashIo.actualReceiveAmount, 2) + " " + cashIo.actualReceiveCurrency)
                    } else {
                        helper.setText(R.id.tv_money, "+" + TradeUtils.formatStringGrouped(cashIo.amount?.replace(",", ""), 2) + " " + cashIo.ccy)
                    }
                } else {
                    // Withdrawals get a leading minus unless amount already has one, so both "500"
                    // and "-500" display as negative; amount must be non-null here.
                    var moneyStr = if (!cashIo.amount!!.startsWith("-"))
                        "-" + TradeUtils.formatStringGrouped(cashIo.amount?.replace(",", ""), 2)
                    else
                        TradeUtils.formatStringGrouped(cashIo.amount?.replace(",", ""), 2)
                    helper.setText(R.id.tv_money, "$moneyStr  ${cashIo.ccy}")
                }

                helper.setText(R.id.tv_status, cashIo.getStatusText())

                helper.getView<View>(R.id.tv_repeal).setOnClickListener {
                    repealListener?.invoke(cashIo, false)
                }

                // Visibility is set on every bind so that recycled rows never keep another
                // record's cancel button or reason row.
                helper.setGone(R.id.tv_repeal, cashIo.cancellable())

                // The reason row shows only for failed records that have a non-empty reason.
                if (cashIo.isFail()) {
                    if (!cashIo.getResaon().isNullOrEmpty()) {
                        helper.setGone(R.id.rl_reason, true)
                        helper.setText(R.id.tv_reason, cashIo.getResaon())
                    } else {
                        helper.setGone(R.id.rl_reason, false)
                    }
                } else {
                    helper.setGone(R.id.rl_reason, false)
                }

                helper.setImageResource(R.id.iv_status, cashIoStatusIcon(cashIo))
            }
        }
    }
}
