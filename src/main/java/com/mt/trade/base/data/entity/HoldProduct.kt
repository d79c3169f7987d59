/*
 * Carries one position row: names, code, market, quantities, cost, price and change figures, quote
 * object, currency and an optional portfolio. Instances cross Android component boundaries as a
 * Parcelable. writeToParcel and CREATOR must read and write the same fields in the same order.
 * getItemType lets a multi-type list show a row as a group header when portfolio is set, or as a
 * plain item otherwise. copy(product) refreshes a few fields of an existing row in place.
 */
package com.mt.trade.base.data.entity

import android.os.Parcel
import android.os.Parcelable
import com.chad.library.adapter.base.entity.MultiItemEntity
import com.lorneza.numberformat.NumberFormatter
import com.lorneza.data.Stock
import com.mt.trade.base.util.TradeUtils
import com.mt.trade.base.data.SecType

/**
 * 我的持仓/可卖数量，用来操作股票买卖的产品对象，包含：名称，市场，代码，持仓量，可卖数量，汇率等。。。
 */
data class HoldProduct(
    var productName: String? = null, // 例：苹果
    var localSymbol: String? = null, // 例：苹果
    var code: String? = null, // 例：AAPl
    var market: String? = null, // 例：NASDAQ
    var exchange: String? = null, // 交易所 例：SEHK
    var price: String? = null, // 价格
    var multiplier: String? = null, // 期货合约乘数
    var qty: Long = 0, // 持仓量 例：1000（股），单位：股
    var osSellQty: Long = 0, // 未完成卖单量，单位：股
    var availQty: Long = 0, // 持仓量 例：1000（股），单位：股
    var availSellQty: Long = 0, // 可卖数量，单位：股
    var rate: String? = null, // 汇率
    var avgCost: String? = null, // 平均成本
    var stock: Stock? = null, // 行情对象
    var changePrice: Double = 0.0, // 股票涨跌价格
    var changePercent: Double = 0.0, // 股票涨跌幅度
    var hold: Double = 0.0, // 股票市值（仓位）
    var marketPrice: Double = 0.0, // 股票市场价格
    var showMarketPrice: Double = 0.0, // 用于展示的 marketPrice
    var avgCostVal: Double = 0.0, // 平均成本数值
    var loanPercent: Double = 0.0, // 盈亏比例
    var secType: SecType = SecType.STK, // 类型
    var ccy: TradeCurrency? = null, // 币种
    var portfolio: Portfolio? = null, // 组合，组合不为空是分组，否则是普通条目
    var todayChangePrice: Double = 0.0, // 今日涨跌价格
    var preMarket: Double = 0.0,// 盘前价
    var originExchangeCode: String? = null //交易指令需要的 ExchangeCode，例如 "CORPACT"
) : Parcelable, MultiItemEntity {
    /**
     * 用 product 的部分字段覆盖当前对象
     *
     * @param product 新的HoldProduct实例
     */
    fun copy(product: HoldProduct) {
        // Only these six fields are overwritten. Sell quantities, prices, cost, secType and
        // portfolio keep their old values. Unlike the generated data-class copy, this mutates the
        // receiver and returns nothing.
        qty = product.qty
        ccy = product.ccy
        stock = product.stock
        code = product.code
        originExchangeCode = product.originExchangeCode
        productName = product.productName
    }

    /**
     * 返回买入倍数
     */
    val priceUnit: Int
        get() = if (multiplier.isNullOrEmpty() || stock?.isFuExchange == false) 1 else NumberFormatter.toInt(multiplier)

    //是公司行动
    val isCorpAct: Boolean
        get() = "CORPACT".equals(originExchangeCode, false)

    /**
     * The result depends on originExchangeCode only, not on exchange or market.
     */
    fun supportTrade() = TradeUtils.isSupportedMarket(originExchangeCode)

    /**
     * Zero means no special contents such as file descriptors are flagged.
     */
    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(productName)
        parcel.writeString(localSymbol)
        parcel.writeString(code)
        parcel.writeString(market)
        parcel.writeString(exchange)
        parcel.writeString(price)
        parcel.writeString(multiplier)
        parcel.writeLong(qty)
        parcel.writeLong(osSellQty)
        parcel.writeLong(availQty)
        parcel.writeLong(availSellQty)
        parcel.writeString(rate)
        parcel.writeString(avgCost)
        // Read back with HoldProduct's class loader, so the Stock class must be loadable from it.
        parcel.writeParcelable(stock, flags)
        parcel.writeDouble(changePrice)
        parcel.writeDouble(changePercent)
        parcel.writeDouble(hold)
        parcel.writeDouble(marketPrice)
        parcel.writeDouble(showMarketPrice)
        parcel.writeDouble(avgCostVal)
        parcel.writeDouble(loanPercent)
        // Written by enum name; the reader uses valueOf with !!, so the name must match an
        // existing SecType constant.
        parcel.writeString(secType.name)
        // A presence flag precedes the value: 1 followed by the name, or 0 alone. apply returns
        // the non-null receiver, so the elvis branch runs only when ccy is null.
        ccy?.apply {
            parcel.writeInt(1)
            parcel.writeString(name)
        } ?: parcel.writeInt(0)
        // The portfolio's own fields are written inline after the flag with flags 0, and
        // Portfolio.CREATOR reads them back.
        portfolio?.apply {
            parcel.writeInt(1)
            writeToParcel(parcel, 0)
        } ?: parcel.writeInt(0)
        // These trailing fields must stay last and in this order to match createFromParcel.
        parcel.writeDouble(todayChangePrice)
        parcel.writeDouble(preMarket)
        parcel.writeString(originExchangeCode)
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<HoldProduct> = object : Parcelable.Creator<HoldProduct> {
            override fun createFromParcel(parcel: Parcel): HoldProduct {
                // Arguments are positional and follow both the constructor and writeToParcel. In
                // order these are 7 strings, 4 longs, 2 strings, the Stock and 7 doubles. Then
                // come secType, ccy and portfolio, 2 doubles and a final string, 27 values in
                // total.
                return HoldProduct(
                    parcel.readString(),
                    parcel.readString(),
                    parcel.readString(),
                    parcel.readString(),
                    parcel.readString(),
                    parcel.readString(),
                    parcel.readString(),
                    parcel.readLong(),
                    parcel.readLong(),
                    parcel.readLong(),
                    parcel.readLong(),
                    parcel.readString(),
                    parcel.readString(),
                    parcel.readParcelable<Stock>(HoldProduct::class.java.classLoader),
                    parcel.readDouble(),
                    parcel.readDouble(),
                    parcel.readDouble(),
                    parcel.readDouble(),
                    parcel.readDouble(),
                    parcel.readDouble(),
                    parcel.readDouble(),
                    SecType.valueOf(parcel.readString()!!),
                    if (parcel.readInt() == 0) null else TradeCurrency.valueOf(parcel.readString()!!),
                    if (parcel.readInt() != 0) Portfolio.CREATOR.createFromParcel(parcel) else null,
                    parcel.readDouble(),
                    parcel.readDouble(),
                    parcel.readString()
                )
            }

            // Slots start null; the framework fills them.
            override fun newArray(size: Int): Array<HoldProduct?> {
                return arrayOfNulls(size)
            }

        }
        /**
         * Returned by getItemType so the list adapter can pick a row layout.
         */
        const val TYPE_GROUP = 1
        const val TYPE_ITEM = 2

        /**
         * Holds the same text that isCorpAct compares case-sensitively, although isCorpAct uses
         * its own literal.
         */
        const val CORPACT = "CORPACT"
    }

    /**
     * For example, a row whose portfolio is non-null reports 1 (group header); a row with a null
     * portfolio reports 2.
     */
    override fun getItemType(): Int = if (portfolio == null) TYPE_ITEM else TYPE_GROUP
}
