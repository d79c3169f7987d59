/*
 * Maps each supported trade function type to a menu entry with a display title, an icon drawable
 * and a sort key, and resolves a type back to its entry, falling back to TRADE when no entry
 * carries that type.
 */
package com.velretro.trade.module.main.menu

import com.mt.trade.base.data.SupportTradeQe
import com.velretro.trade.R

/**
 * title and iconRes are var on enum constants, which are single shared instances, so assigning
 * them changes that entry for every user in the process.
 */
enum class TradeMenu(
  val type: SupportTradeQe,
  var title: String,
  var iconRes: Int,
  val sortOrder: Int
) {
  /**
   * sortOrder does not follow declaration order (IPO has 42 but is declared before IPO_HISTORY
   * with 38), so an ordered menu must sort by sortOrder rather than rely on values().
   */
  TRADE(SupportTradeQe.TRADE, "交易", R.drawable.td_ic_trade, 16),
  CANCEL_ORDER(SupportTradeQe.CANCEL_ORDER, "撤单", R.drawable.td_ic_cancel_order, 13),
  DEPOSIT(SupportTradeQe.DEPOSIT, "入金", R.drawable.td_ic_deposit, 8),
  WITHDRAW(SupportTradeQe.WITHDRAW, "出金", R.drawable.td_ic_withdraw, 9),
  FUND_DETAIL(SupportTradeQe.FUND_DETAIL, "资金明细", R.drawable.td_ic_fund_detail, 14),
  TRADE_HISTORY(SupportTradeQe.TRADE_HISTORY, "查询", R.drawable.td_ic_history_trade, 12),
  TRADE_PASS(SupportTradeQe.TRADE_PASS, "账户安全", R.drawable.td_ic_acc, 15),
  EXCHANGE(SupportTradeQe.EXCHANGE, "货币兑换", R.drawable.td_ic_exchange, 21),
  MY_ACC(SupportTradeQe.MY_ACC, "账户信息", R.drawable.td_ic_my_acc, 19),
  TOTAL(SupportTradeQe.TOTAL, "全部", R.drawable.td_ic_total, 28),
  BUY(SupportTradeQe.BUY, "买入", R.drawable.td_ic_buy, 29),
  SELL(SupportTradeQe.SELL, "卖出", R.drawable.td_ic_sell, 30),
  FUND_TRANS(SupportTradeQe.FUND_TRANS, "资金划转", R.drawable.td_ic_fund_trans, 33),
  STK_SELECTION(SupportTradeQe.STK_SELECTION, "选股选息", R.drawable.td_ic_stk_selection, 36),
  IPO(SupportTradeQe.IPO, "新股认购", R.drawable.td_ic_ipo, 42),
  IPO_HISTORY(SupportTradeQe.IPO_HISTORY, "新股历史", R.drawable.td_ic_ipo_history, 38),
  CARD_MANAGE(SupportTradeQe.CARD_MANAGE, "银行卡管理", R.drawable.td_ic_card, 44),
  MY_STATEMENT(SupportTradeQe.MY_STATEMENT, "我的结单", R.drawable.td_ic_statement, 45);


  companion object Lookup {
    /**
     * Scans values() in declaration order and returns the first match; an unmatched type yields
     * TRADE, so callers cannot tell a real TRADE from a missing type.
     */
    fun findByType(type: SupportTradeQe): TradeMenu {
      return values().find { it.type == type } ?: TRADE
    }
  }

}
