/*
 * Decides whether a cash withdrawal may start. It reads the stock portfolio's cashWithdraw for
 * every currency the current account type supports. If any is negative, a notice dialog offers to
 * send trade request 19 to view the debt instead. Otherwise it opens the withdrawal screen,
 * prefilled when the params carry a cash-io record.
 */
package com.velretro.trade.actions

import android.content.Intent
import com.mt.trade.base.chain.Request
import com.mt.trade.base.component.currentAccountType
import com.mt.trade.base.data.SecType
import com.mt.trade.base.data.entity.Portfolio
import com.mt.trade.base.data.entity.TradeCurrency
import com.mt.trade.base.data.entity.ayers.AyersCashIo
import com.mt.trade.base.interceptor.TradeClient
import com.mt.trade.base.module.account.TradeAccountManager
import com.mt.trade.base.util.TradeUtils
import com.velretro.trade.R
import com.velretro.trade.module.cashout.CashOutActivity
import com.sina.ggt.widget.CommonDialogBuilder
import com.sina.ggt.widget.DisplayUtils

object CashOutAction {
    fun handleCashOut(request: Request) {
        var result = false
        val debts = arrayListOf<TradeCurrency>()
        // result latches to true once any currency's withdrawable cash is below zero, and every
        // such currency is collected in debts. For example, HKD at -10 and USD at 5 give result
        // true and debts [HKD].
        for (currency in currentAccountType.supportCCy) {
            val value = TradeAccountManager.getRepositoryOrInit()
                .getPortfolioByType(SecType.STK.name).getCurrencyPortfolio(currency).value
            val cashOut = TradeUtils.toDouble(value?.cashWithdraw)
            if (result || cashOut < 0) result = true
            if (cashOut < 0) {
                debts.add(currency)
            }
        }
        if (result) {
            // 有欠款，不能提现
            val context = request.context
            CommonDialogBuilder().setTitle("提示").setContentText(context.getString(R.string.tips_withdraw_debt))
                .setLeftAction("取消").setRightAction("查看欠款金额", {
                    // "ccy" is set only when exactly one currency is in debt. With two or more,
                    // the request goes out without a currency.
                    TradeClient.sendWithInit(request.context, 19) {
                        if (debts.size == 1) {
                            params["ccy"] = debts.first().type
                        }
                    }
                    Unit
                }).setLineExtra(DisplayUtils.dip2px(context, 5f).toFloat())
                .setSize(DisplayUtils.dip2px(context, 300f), -1).setShowClose(false).create(context).show()
        } else {
            // A missing key and a null value are treated the same and fall back to the plain
            // screen.
            val cashIo = if(request.params.containsKey(CashOutActivity.CASH_IO_KEY)) {
                request.params[CashOutActivity.CASH_IO_KEY] as AyersCashIo?
            } else null

            if(cashIo != null) {
                request.context.startActivity(CashOutActivity.createIntent(request.context,cashIo))
            }else{
                request.context.startActivity(Intent(request.context, CashOutActivity::class.java))
            }
        }
    }
}
