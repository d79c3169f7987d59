/*
 * Pairs each order-check outcome with an integer code and a user-facing message; OrderResult
 * copies both, and only code 0 counts as success.
 */
package com.mt.trade.base.order.place

/**
 * Desc: 下单校验错误码
 *
 */
enum class OrderErrorCode(val code: Int, val message: String) {
    /**
     * The negative codes cover required fields left empty, and CODE_ORDER_ERR.
     */
    CODE_EMPTY_PRO(-1, "请填写股票代码"),
    CODE_EMPTY_PRICE(-2, "请填写订单价格"),
    CODE_EMPTY_STOP(-4, "请填写触发价格"),
    CODE_EMPTY_QTY(-3, "请填写订单数量"),
    CODE_ORDER_ERR(-13, ""),
    CODE_SUCC(0, "成功"),
    CODE_MARGIN_MARKET(1, "由于此产品没有现价，基于风险问题，系统暂时不能接受市价订单，请稍后再试或输入限价订单"),
    CODE_CASH(2, "现金不足"),
    CODE_BUYPWR(3, "购买力不足"),
    CODE_HOLDQTY(4, "订单数量大于持仓数量,请修改后重新下单"),
    /**
     * The three %s placeholders are left unfilled here, so whoever shows this message must format
     * it first.
     */
    CODE_PRICE(5, "%s的委托价格最小单位为%s,您填写的%s可能无法提交至交易所，建议修改成最小单位的整数倍后再次提交。"),
    CODE_STOP(7, "%s的触发价格最小单位为%s,您填写的%s可能无法提交至交易所，建议修改成最小单位的整数倍后再次提交。"),
    /**
     * CODE_QTY uses code 6 but comes after code 7, so the ordinal does not follow the code.
     */
    CODE_QTY(6, "%s的每手股数为%s,您填写的%s股可能无法提交至交易所，建议修改成每手股数的整数倍后再次提交。"),
    CODE_SELL_QTY(8, "不能多于可卖数量"),
    CODE_BUY_QTY(9, "不能多于可买数量"),
    CODE_SL_PRICE(10, ""),
    CODE_HOLDQTY_LIMIT(11, "超过最大可交易数量"),
    CODE_FURELEASEQTY(12, "平仓数量大于持仓数量,超出部分按平仓方向新增开仓"),
    CODE_PRICE_MONEY_TYPE(13, "该股票不是通过港币结算，暂不支持交易"),
    CODE_STOP_PRICE_DELTA(14, "下单价格与触发价格相差过大，可能导致条件触发后下单失败，是否继续提交?"),
    CODE_SL_NOTIFICATION(15, ""),
    CODE_TRADE_DATE(100, "您选择的期货距离最后交易日已少于3天，到期后会强制平仓，请注意风险。"),
    CODE_NOT_INTRADE(101, "请于开市后提交订单"),
    CODE_OPEN_AUCTION(102, "当前为开盘竞价时段，提交后将立即参与开盘竞价交易"),
    CODE_CLOSE_AUCTION(103, "当前为收盘竞价时段，提交后将立即参与收盘竞价交易"),
    CODE_IN_CANCEL(104, "该合约仍有未完成的撤单申请，是否继续?"),
    /**
     * Codes from 31201 upward sit in a separate range from the small codes above.
     */
    CODE_UN_TRADE(31201,"请于开市后提交订单"),
    CODE_UN_PRE_CALL_AUCTION(31202,"当前时段不可下单，请于9:30开市后提交订单"),
    CODE_UN_AFTER_CALL_AUCTION(31203,"交易所收盘竞价参考价计算中，不可提交订单"),
    CODE_UNABLE_CANCEL(31204,"当前时段不能撤单"),
    CODE_UN_CALL_AUCTION(31205,"非集合竞价时段"),
    CODE_PARAMETER_CHECK_ERROR(31206,"非该订单类型时段，不能下单")
}
