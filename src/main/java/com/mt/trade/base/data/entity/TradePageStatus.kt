/*
 * Lists the states of the trade page, from loading and login through to trading.
 */
package com.mt.trade.base.data.entity

enum class TradePageStatus {
    LOAD,
    LOGIN_OPEN,
    OPEN_PROGRESS,
    DEPOSIT_GUIDE,
    ACC_LOGIN,
    TRADE_MAIN,
}
