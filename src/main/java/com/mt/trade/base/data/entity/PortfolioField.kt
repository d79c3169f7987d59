/*
 * Portfolio figures, each with a display title. Some titles repeat, e.g. AVAIL_FUND and CCY_AMT
 * share one.
 */
package com.mt.trade.base.data.entity

enum class PortfolioField(val title: String) {
    BUY_PWR("可用购买力"),
    AVAIL_FUND("可用资金"),
    TOTAL_MKT_VAL("证券市值"),
    TOTAL_CHANGE_VAL("浮动盈亏"),
    INIT_MARGIN_REQ("占用保证金"),
    MAINT_MARGIN_REQ("维持保证金"),
    CCY_AVAIL_CASH("可用现金"),
    CCY_CASH("现金"),
    CCY_AMT("可用现金"),
    CCY_MKT_VAL("证券市值"),
    CCY_CHANGE_VAL("浮动盈亏"),
    CCY_FU_QTY("期货持仓(手)"),
    TODAY_CHANGE("今日盈亏"),
    MY_ACC_TIPS("账户信息");
}
