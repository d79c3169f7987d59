/*
 * Enumerates trade-related features, each with a Chinese display title; constant order is what
 * values() and ordinal return.
 */
package com.mt.trade.base.data

enum class SupportTradeQe(val title: String) {
    TRADE("交易"),
    CANCEL_ORDER("撤单"),
    DEPOSIT("入金"),
    WITHDRAW("出金"),
    FUND_DETAIL("资金明细"),
    TRADE_HISTORY("查询"),
    TRADE_PASS("账户安全"),
    EXCHANGE("货币兑换"),
    MY_ACC("账户信息"),
    TOTAL("全部"),
    BUY("买入"),
    SELL("卖出"),
    FUND_TRANS("资金划转"),
    STK_SELECTION("选股选息"),
    IPO("新股认购"),
    IPO_HISTORY("新股历史"),
    CARD_MANAGE("银行卡管理"),
    MY_STATEMENT("我的结单")
}
