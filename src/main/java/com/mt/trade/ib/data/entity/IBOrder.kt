package com.mt.trade.ib.data.entity

data class IBOrder(

    val account: String, //账户号码
    val bsFlag: String, //买卖
    val ccy: String, //货币币种
    val createTime: Long, //订单创建时间
    val exchangeCode: String, //交易所
    val execPrice: String, //成交价格
    val execQty: String, //订单完成数量
    val orderNo: Int, //订单编号
    var orderStatus: String?, //订单状态
    var status: String?, //系统状态
    val orderType: String, //订单类型
    val outstandQty: String, //表示订单的未执行数量
    val price: Double, //订单价格
    val productCode: String, //股票symbol
    val productName: String, //股票长名称
    val qty: Double, //订单数量
    val rejectReason: String?, //拒绝原因
    val secType: String, //证券类型
    val updatedTime: Long, //订单更新时间

    var id: String = "",
    var conId: String = "",
    var primaryExch: String? = null,
    var filled: Double = 0.0, var avgFillPrice: Double = 0.0,var remaining:Double=0.0
) {
    /**
     * Status codes are strings, so match them by string equality. Submitted ("6") and cancelling
     * ("7") sit outside the 1 to 5 run, so the numbers do not follow the order lifecycle.
     */
    companion object {
        const val SUB = "6" //已提交
        const val Q = "1" //待成交
        const val FEX = "2" //部分成交
        const val PEX = "3" //全部成交
        const val REJ = "4" //废单
        const val CAN = "5" //撤单
        const val CANING = "7" //撤单中
    }
}
