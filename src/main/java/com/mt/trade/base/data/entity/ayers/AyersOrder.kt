/*
 * AyersOrder holds one trading order, mostly as nullable strings, and derives display text and
 * action checks from it. Its status checks compare orderStatus with the status constants:
 * canCancel and canReplace search comma-joined strings, while isInCancel and showRejReason test
 * lists of whole codes. Four overrides let it act as a StockCache.StockHolder2: they give the
 * product code to look up, build a Stock from the order, and copy a stock's name back into
 * productName. It is sent through a Parcel by hand, so writeToParcel and CREATOR.createFromParcel
 * must list the same fields in the same order. clone gives a partial copy.
 */
package com.mt.trade.base.data.entity.ayers

import android.os.Parcel
import android.os.Parcelable
import android.text.TextUtils
import com.nortevio.nbframework.formatFixed
import com.nortevio.quotedata.rate.StockUtils
import com.lorneza.data.Stock
import com.mt.trade.base.stock.StockCache
import com.mt.trade.base.order.place.OrderErrorCode
import com.mt.trade.base.util.TradeUtils
import com.mt.trade.base.component.currentCommonConfig
import com.mt.trade.base.data.entity.ContractDetail
import com.mt.trade.base.data.entity.OrderPreview
import kotlin.math.absoluteValue

/**
 * Every parameter has a default, so AyersOrder() builds an empty order, and clone depends on that.
 * createFromParcel passes values by position, so the order of these parameters must match the
 * Parcel layout exactly.
 */
data class AyersOrder(
    var account: String? = null,
    var big5: String? = null,
    var bsFlag: String? = null,
    var ccy: String? = null,
    var charge: List<Charge?>? = null,
    var contractMonth: String? = null,
    var crActionCode: String? = null,
    var crAmendStatus: String? = null,
    var createTime: String? = null,
    var eng: String? = null,
    var exchangeCode: String? = null,
    var execPrice: String? = null,  // 平均成交价
    var execQty: String? = null,  // 已成交数量
    var gb: String? = null,
    var conditionCode: String? = null,  // 止损条件code  例如SL
    var holdReleaseCondition: String? = null,
    var inputChannel: String? = null,
    var lastOrderActionCode: String? = null,
    var lastTimestamp: String? = null,
    var orderExpiryDate: String? = null,
    var orderNo: String? = null,
    var orderStatus: String? = null,  // 状态
    var orderSubStatus: String? = null,
    var orderType: String? = null,
    var orderValidity: String? = null,
    var outstandQty: String? = null,  // 未成交数量
    var productCode: String? = null,
    var localSymbol: String?= null,
    var stopPx: Double = 0.0,
    var triggerPrice: String? = null,
    var lastReleaseCondition: String? = null,
    var productName: String? = null,
    var productGroup: String? = null,
    var qty: String? = null,        // 买入或卖出数量
    var reference: String? = null,
    var reference1: String? = null,
    var rejectReason: String? = null,
    var rejectCode: Long? = null,
    var trade: List<Trade?>? = null,
    var updatedTime: String? = null,
    var price: String? = null,
    var tradePrice: String? = null, // 成交数量与成交价格的乘积
    var isFinace: Boolean = false,
    var finaceAmount: Double = 0.0,
    var remainQty: Int = 0, // 订单剩余数量
    var secType: String? = null,  // 证券类型
    var isStopPl: Boolean = false,
    var optType: String? = "0", // 操作方式: 0--提交订单，1--系统自动强平， 2--强平失败， 3--强平保单失败， 4--补上）强平保单成功
    var orderPreview: OrderPreview? = null, //订单预览
    var totalCashBalance: Double = 0.0, //订单详情  现金余额
    var totalAvailFund: Double = 0.0, //订单详情  可用资金
    var holdQty: Int = 0, //订单详情  持仓股票数量
    var contractDetail: ContractDetail? = null, //订单详情
    var supportChooseRTH: Boolean = false, // (US, 1-开启, 0-关闭)，仅交易美股的账户，在下订单时需要判断此变量。
    var forceOnlyRTH: String? = "1", //(US, 0-支持盘前盘后，1-仅交易正常时段)，仅交易美股的账户，在下订单时需要判断此变量。
    var extendedTrading: String? = null, //Y-要求使用盘前交易、N-默认
    var timeInForce: String? = "DAY", //限价单，默认DAY
    var auctionStatus: Int? = null, // 竞价单状态
    var showDetail: Boolean = false, //是否显示详情
    var id: String? = null,
    var exchangeIn: String? = null,
    var exchangeOut: String? = null,
    var isSinglePrice: Boolean = false, //是否为单一价格
) : Parcelable, StockCache.StockHolder2 {

    // Only productName changes. It takes stock.name and falls back to stock.astatic.name when that
    // is null.
    override public fun update(stock: Stock) {
        productName = stock.name ?: stock.astatic.name
    }

    // Returns false when productCode is null or empty, so such orders can be told apart from ones
    // that have a symbol to look up.
    override public fun needProcess(): Boolean {
        return !productCode.isNullOrEmpty()
    }

    // A null productCode gives "" here. needProcess is how callers catch that case.
    override public fun getStockSymbol(): String {
        return productCode ?: ""
    }

    // Builds a new Stock from what the order already holds. exchangeCode is used both as the
    // market and as the input for the exchange, and any productName set so far is carried over.
    override public fun convertToStock(): Stock {
        val stock = Stock()
        stock.symbol = productCode
        stock.market = exchangeCode
        stock.name = productName
        stock.exchange = StockUtils.exchangeOf(exchangeCode)
        return stock
    }

    companion object {
        const val SL_CONDITION_CODE = "SL"  // 止损
        const val FLAG_BUY = "B"
        const val FLAG_SELL = "S"
        /**
         * ERR_ORDER and CR_MSG keep these values as stated. Nothing in this class reads them.
         */
        const val ERR_ORDER = -13
        const val CR_ACTION_CANCEL = "Cancel"
        const val CR_MSG = "撤单处理中，请勿重复提交"

        const val WA = "WA"  // 等待批核
        const val SUB = "SUB"    // 提交中
        const val PRO = "PRO" // 提交中
        const val PEX = "PEX" // 部分成交
        const val FEX = "FEX" // 完全成交
        const val NEW = "NEW" // 等待提交
        const val REJ = "REJ" // 拒绝的
        const val Q = "Q"    // 委托中的
        const val CAN = "CAN"    //已撤单
        const val PCAN = "PCAN"  //部分撤单
        const val CANING = "CANING"  //撤单中
        const val CHANGING = "CHANGING"  //改单中

        /**
         * These lists are plain comma-joined strings, and callers test them with String.contains,
         * so a match means a substring match. For example, "PEX" is found in CANCEL_STATUS but not
         * in REPLACE_STATUS.
         */
        const val CANCEL_STATUS = "NEW,WA,PRO,Q,PEX,SUB"    //可撤的状态
        /**
         * WAIT_STATUS is CANCEL_STATUS without PEX.
         */
        const val WAIT_STATUS = "NEW,WA,PRO,Q,SUB"
        const val REPLACE_STATUS = "WA,PRO,Q,NEW"    //可改单的状态

        /**
         * 允许盘前盘后交易   0-支持盘前盘后
         * 不允许 1-仅交易正常时段
         */
        const val ALLOW_RTH = "0"
        /**
         * Two encodings are in use: forceOnlyRTH uses "0"/"1" and extendedTrading uses "Y"/"N".
         * allowRth is true if either one permits extended hours.
         */
        const val DISALLOW_RTH = "1"
        const val AYERS_ALLOW_RTH = "Y"
        const val AYERS_DISALLOW_RTH = "N"

        /**
         * 限价单默认的有效期类型
         */
        const val TIME_IN_FORCE_DAY = "DAY"

        //        0--提交订单，
        //        1--系统自动强平，
        //        2--强平失败，
        //        3--强平保单失败，
        //        4--补上）强平保单成功
        const val OPT_C = "0"
        /**
         * optType is compared with these codes. OPT_C is also its constructor default, so a fresh
         * or cloned order counts as a plain submitted order.
         */
        const val OPT_S = "1"
        const val OPT_SF = "2"
        const val OPT_SR = "3"
        const val OPT_SUBF = "4"

        /**
         * statusTxt uses this map to turn a status code into display text. Codes missing from the
         * map are shown as they are.
         */
        val STATUS_MAP = mapOf(
                NEW to "等待提交",
                WA to "等待批核",
                PRO to "提交中",
                Q to "委托中",
                REJ to "下单失败",
                PEX to "部分成交",
                FEX to "全部成交",
                CAN to "已撤单",
                PCAN to "部分撤单",
                SUB to "提交中",
                CANING to "撤单中",
                CHANGING to "改单中"
        )

        /**
         * This is a real list, so isInCancel needs a whole, case-sensitive code match, unlike the
         * substring tests on the string constants above.
         */
        val IN_CANCEL_STATUS = listOf(NEW, Q, PEX, SUB, CANING)

        @JvmField
        val CREATOR: Parcelable.Creator<AyersOrder> = object : Parcelable.Creator<AyersOrder> {

            // Values are read in the same sequence writeToParcel writes them. Each nullable list,
            // object, Long and Int is preceded by an int flag (1 present, 0 null), and booleans
            // come back as int != 0. Adding a field means changing this reader, writeToParcel and
            // the constructor position together.
            override fun createFromParcel(source: Parcel): AyersOrder {
                return AyersOrder(
                        source.readString(),
                        source.readString(),
                        source.readString(),
                        source.readString(),
                        if (source.readInt() != 0) {
                            // The count follows the list flag, and each element has its own flag.
                            // For example, charge = [c, null] is stored as 1, 2, 1, <c>, 0 and
                            // read back as a two-element list.
                            val count = source.readInt()
                            ArrayList<Charge?>(count).apply {
                                repeat(count) {
                                    add(if (source.readInt() != 0) Charge.CREATOR.createFromParcel(source) else null)
                                }
                            }
                        } else null,
                        source.readString(),
                        source.readString(),
                        source.readString(),
                        source.readString(),
                        source.readString(),
                        source.readString(),
                        source.readString(),
                        source.readString(),
                        source.readString(),
                        source.readString(),
                        source.readString(),
                        source.readString(),
                        source.readString(),
                        source.readString(),
                        source.readString(),
                        source.readString(),
                        source.readString(),
                        source.readString(),
                        source.readString(),
                        source.readString(),
                        source.readString(),
                        source.readString(),
                        source.readString(),
                        source.readDouble(),
                        source.readString(),
                        source.readString(),
                        source.readString(),
                        source.readString(),
                        source.readString(),
                        source.readString(),
                        source.readString(),
                        source.readString(),
                        if (source.readInt() != 0) {
                            // The rejectCode flag is followed by a long only when the flag is
                            // non-zero.
                            source.readLong()
                        } else null,
                        if (source.readInt() != 0) {
                            val count = source.readInt()
                            ArrayList<Trade?>(count).apply {
                                repeat(count) {
                                    add(if (source.readInt() != 0) Trade.CREATOR.createFromParcel(source) else null)
                                }
                            }
                        } else null,
                        source.readString(),
                        source.readString(),
                        source.readString(),
                        source.readInt() != 0,
                        source.readDouble(),
                        source.readInt(),
                        source.readString(),
                        source.readInt() != 0,
                        source.readString(),
                        if (source.readInt() != 0) OrderPreview.CREATOR.createFromParcel(source) else null,
                        source.readDouble(),
                        source.readDouble(),
                        source.readInt(),
                        if (source.readInt() != 0) ContractDetail.CREATOR.createFromParcel(source) else null,
                        source.readInt() != 0,
                        source.readString(),
                        source.readString(),
                        source.readString(),
                        if (source.readInt() != 0) source.readInt() else null,
                        source.readInt() != 0,
                        source.readString(),
                        source.readString(),
                        source.readString(),
                        source.readInt() != 0
                )
            }

            // This is the standard array factory for Parcelable; every slot starts as null.
            override fun newArray(size: Int): Array<AyersOrder?> {
                return arrayOfNulls(size)
            }
        }
    }

    // 成交金额 = 价格 × 数量，保留3位小数
    fun updateTradePrice(){
        // A null price or qty becomes 0 before conversion, so the result is then 0. For example,
        // price "12.5" and qty "200" give 2500.0 before formatting. qty goes through an integer
        // conversion.
        val price = TradeUtils.toDouble(this.price ?: 0)
        val qty = TradeUtils.toInteger(this.qty ?: 0).toDouble()
        tradePrice = (price * qty).formatFixed(3)
    }

    val statusTxt get() = if (TextUtils.isEmpty(orderStatus)) {
        ""
    } else {
        // A non-empty status missing from STATUS_MAP is shown as its raw code. An empty or
        // null status gives "".
        STATUS_MAP[orderStatus] ?: orderStatus ?: ""
    }

    // Returns the reason and code as "reason[code]", for example "Insufficient[1001]". String
    // templates print null fields as "null". The function showRejReason() decides whether this
    // text should be shown.
    val showRejReason get() = "${rejectReason}[${rejectCode}]"

    // Only the exact value "FUT" gives the futures label. Any other secType, including null, gives
    // the stock label.
    val secTypeName
        get() = when (secType) {
            "FUT" -> "期货"
            else -> "股票"
        }

    // 是否允许盘前盘后交易
//   0-支持盘前盘后  非0--不可以盘前盘后交易
    fun allowRth() = forceOnlyRTH == ALLOW_RTH || extendedTrading == AYERS_ALLOW_RTH

    // 卖出方向为负数
    val tradeQty: Int
        get() = run {
            // qty must be integer text, because toInt() throws NumberFormatException on values
            // like "100.5". The sign is removed first and then set from the side: any bsFlag other
            // than "B", including null, counts as a sell. For example, qty "-300" with "S" gives
            // -300.
            val qty = qty?.toInt()?.absoluteValue ?: 0
            if (isBuy()) qty else qty * -1
        }

    // This text comes from currentCommonConfig, not from STATUS_MAP.
    val typeText: String
        get() = currentCommonConfig.getStatusText(this)

    // lastReleaseCondition takes priority. holdReleaseCondition is used only when the former is
    // null.
    val sLCondition: String?
        get() = lastReleaseCondition ?: holdReleaseCondition

    // This is an exact, case-sensitive match on "Cancel".
    fun isCRCancel(): Boolean {
        return crActionCode == CR_ACTION_CANCEL
    }

    // This check ignores case, unlike the other status checks in this class.
    fun hasCancelled() = CAN.equals(orderStatus, true) || PCAN.equals(orderStatus, true)

    // All four conditions must hold: the reason is non-empty (null counts as empty), a code is
    // present, the status is exactly REJ, CAN or PCAN, and optType is not "0". A null optType
    // passes the last condition.
    fun showRejReason(): Boolean {
        return "${rejectReason?:""}".isNotEmpty()
                && rejectCode != null
                && orderStatus in listOf(REJ, CAN, PCAN)
                && optType != OPT_C
    }

    // A null orderStatus gives false. Otherwise this is a substring test against CANCEL_STATUS.
    fun canCancel() = run { orderStatus?.run { CANCEL_STATUS.contains(this) } ?: false }

    // The status must be non-empty and found in REPLACE_STATUS, and the order type must map to
    // L_TYPE. Because && short-circuits, orderType is read only after the status qualifies, and at
    // that point it must be non-null, since !! throws on null.
    fun canReplace() = run {
        if (!orderStatus.isNullOrEmpty())
            if (orderStatus!! in REPLACE_STATUS && OrderType.typeOf(orderType!!) == OrderType.L_TYPE) {
                true
            } else {
                false
            }
        else {
            false
        }
    }

    // Only the exact value "B" counts as a buy. tradeQty treats every other value as a sell.
    fun isBuy() = FLAG_BUY == bsFlag
    /**
     * 判断订单是否为强平
     */
    fun isForceRelease() = orderStatus == FEX && OPT_S == optType

    /**
     * 判断是否还在撤单中
     */
    fun isInCancel() = orderStatus in IN_CANCEL_STATUS

    // Both the order type from currentCommonConfig and the auction status must match. A null
    // auctionStatus never equals the open-auction code.
    fun showAuction() =
        currentCommonConfig.getOrderType(this) == OrderType.A_TYPE && auctionStatus == OrderErrorCode.CODE_OPEN_AUCTION.code

    // Only the fields assigned below are copied. The rest keep their constructor defaults, such as
    // charge, trade and orderPreview as null, optType "0" and timeInForce "DAY". Unlike the
    // data-class copy(), this drops those values.
    fun clone(): AyersOrder  {
        val order =  AyersOrder()
        order.crActionCode = this.crActionCode
        order.account = this.account
        order.bsFlag = this.bsFlag
        order.ccy = this.ccy
        order.createTime = this.createTime
        order.exchangeCode = this.exchangeCode
        order.execPrice = this.execPrice
        order.execQty = this.execQty
        order.lastTimestamp = this.lastTimestamp
        order.orderNo = this.orderNo
        order.orderStatus = this.orderStatus
        order.orderType = this.orderType
        order.productCode = this.productCode
        order.localSymbol = this.localSymbol
        order.stopPx = this.stopPx
        order.productName = this.productName
        order.productGroup = this.productGroup
        order.qty = this.qty
        order.rejectReason = this.rejectReason
        order.rejectCode = this.rejectCode
        order.updatedTime = this.updatedTime
        order.price = this.price
        order.tradePrice = this.tradePrice
        order.secType = this.secType
        order.totalCashBalance = this.totalCashBalance
        order.totalAvailFund = this.totalAvailFund
        order.holdQty = this.holdQty
        // Assignment shares the same ContractDetail instance, so a change made through either
        // order shows in both.
        order.contractDetail = this.contractDetail
        order.forceOnlyRTH = this.forceOnlyRTH
        return order
    }

    // Returns 0, meaning no special contents such as file descriptors are reported.
    override fun describeContents(): Int {
        return 0
    }

    // The write order here is the Parcel layout that createFromParcel reads back. The flags
    // argument is not passed on: children are always written with 0.
    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.let {
            it.writeString(account)
            it.writeString(big5)
            it.writeString(bsFlag)
            it.writeString(ccy)
            // The presence flag comes first, then the size, then a flag per element, which allows
            // null entries inside the list.
            if (charge != null ) {
                it.writeInt(1)
                it.writeInt(charge!!.size)
                charge!!.forEach { child ->
                    if (child != null) {
                        it.writeInt(1)
                        child.writeToParcel(it, 0)
                    } else {
                        it.writeInt(0)
                    }
                }
            } else {
                it.writeInt(0)
            }
            it.writeString(contractMonth)
            it.writeString(crActionCode)
            it.writeString(crAmendStatus)
            it.writeString(createTime)
            it.writeString(eng)
            it.writeString(exchangeCode)
            it.writeString(execPrice)
            it.writeString(execQty)
            it.writeString(gb)
            it.writeString(conditionCode)
            it.writeString(holdReleaseCondition)
            it.writeString(inputChannel)
            it.writeString(lastOrderActionCode)
            it.writeString(lastTimestamp)
            it.writeString(orderExpiryDate)
            it.writeString(orderNo)
            it.writeString(orderStatus)
            it.writeString(orderSubStatus)
            it.writeString(orderType)
            it.writeString(orderValidity)
            it.writeString(outstandQty)
            it.writeString(productCode)
            it.writeString(localSymbol)
            it.writeDouble(stopPx)
            it.writeString(triggerPrice)
            it.writeString(lastReleaseCondition)
            it.writeString(productName)
            it.writeString(productGroup)
            it.writeString(qty)
            it.writeString(reference)
            it.writeString(reference1)
            it.writeString(rejectReason)
            // rejectCode is nullable, so a flag precedes it. Writing a 0 flag alone keeps the
            // reader aligned.
            if (rejectCode != null) {
                it.writeInt(1)
                it.writeLong(rejectCode!!)
            } else {
                it.writeInt(0)
            }
            if (trade != null) {
                it.writeInt(1)
                it.writeInt(trade!!.size)
                trade!!.forEach { child ->
                    if (child != null) {
                        it.writeInt(1)
                        child.writeToParcel(it, 0)
                    } else {
                        it.writeInt(0)
                    }
                }
            } else {
                it.writeInt(0)
            }
            it.writeString(updatedTime)
            it.writeString(price)
            it.writeString(tradePrice)
            // Booleans go out as 1/0 ints, and the reader turns them back with != 0.
            it.writeInt(if (isFinace) 1 else 0)
            it.writeDouble(finaceAmount)
            it.writeInt(remainQty)
            it.writeString(secType)
            it.writeInt(if (isStopPl) 1 else 0)
            it.writeString(optType)
            if (orderPreview != null) {
                it.writeInt(1)
                orderPreview!!.writeToParcel(it, 0)
            } else {
                it.writeInt(0)
            }
            it.writeDouble(totalCashBalance)
            it.writeDouble(totalAvailFund)
            it.writeInt(holdQty)
            if (contractDetail != null) {
                it.writeInt(1)
                contractDetail!!.writeToParcel(it, 0)
            } else {
                it.writeInt(0)
            }
            it.writeInt(if (supportChooseRTH) 1 else 0)
            it.writeString(forceOnlyRTH)
            it.writeString(extendedTrading)
            it.writeString(timeInForce)
            // auctionStatus uses the same flag-then-value scheme as rejectCode, but with an int
            // value.
            if (auctionStatus != null) {
                it.writeInt(1)
                it.writeInt(auctionStatus!!)
            } else {
                it.writeInt(0)
            }
            it.writeInt(if (showDetail) 1 else 0)
            it.writeString(id)
            it.writeString(exchangeIn)
            it.writeString(exchangeOut)
            // isSinglePrice is the last value written and must stay the last value
            // createFromParcel reads.
            it.writeInt(if (isSinglePrice) 1 else 0)
        }
    }
}
