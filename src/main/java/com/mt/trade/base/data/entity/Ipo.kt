/*
 * Holds one IPO offering as parsed strings and hooks it into StockCache through the StockHolder2
 * methods. When productCode is set but name is missing, needProcess reports it, convertToStock
 * builds the stock to look up, and update copies back the name and trading unit. getMinQty,
 * getMinAmount and getCharge work only from the stored strings and the quantity list.
 */
package com.mt.trade.base.data.entity

import android.os.Parcelable
import com.nortevio.quotedata.rate.StockUtils
import com.lorneza.data.Stock
import com.mt.trade.base.util.TradeUtils
import com.mt.trade.base.stock.StockCache
import com.sina.ggt.httpprovider.data.quote.AnPanData
import kotlinx.android.parcel.Parcelize

@Parcelize
data class Ipo(
    var allotDate: String?,
    var allotPrice: String?,
    var allowWebCancel: String?,
    var ccy: String?,
    var charge: String?,
    var closeTime: String?,
    var eipo: String?,
    var exchangeCode: String?,
    var infoUrl: String?,
    var interestDay: String?,
    var interestRate: String?,
    var ipoId: String?,
    var issuePriceRange: String?,
    var issuedShares: String?,
    var listingDate: String?,
    var loanCharge: String?,
    var marginCloseTime: String?,
    var maxMarginRatio: String?,
    var name: String?,
    var otherInfoUrl: String?,
    var otherLoanRatio: String?,
    var otherLoanRatioTwo: String?,
    var productCode: String?,
    var remark: String?,
    var startTime: String?,
    var suspMarginLoan: String?,
    var waiveWebCharge: String?,
    var ipoQtyList: List<IpoQty>?,
    var tradingUnit: Long? = 0,
    var subscribed: Int? = 0,
    var openSub: Int? = 0,
    var panData: AnPanData? = null,//盘前数据
    var isPreOrder: Boolean = false,//是否预约列表中的数据
    var reserveInfo: IpoReserveInfo? = null,//预约信息
    var releasedInfo: IpoReleasedInfo? = null,//放货数据
    var oneHand: String? = null,//1手所需股数
    var extraData: AnPanData? = null,//辅助信息数据  主要  市值、供股
    var minIpoQty: IpoQty? = null
) : Parcelable, StockCache.StockHolder2 {

    /**
     * Market and exchange are always HKSE, whatever exchangeCode holds.
     */
    override fun convertToStock(): Stock {
        return Stock().apply {
            symbol = this@Ipo.productCode
            market = "HKSE"
            name = this@Ipo.name
            exchange = StockUtils.exchangeOf("HKSE")
        }
    }


    /**
     * 获取最小申购数量
     * */
    fun getMinQty(): Long {
        // An entry with a null qty ranks as 0, so if one exists the result is 0; a null or empty
        // list also gives 0. E.g. quantities 1000 and 500 give 500.
        return ipoQtyList?.minByOrNull { it.qty?.toLong() ?: 0L }?.qty?.toLong() ?: 0L
    }

    /**
     * 获取最小申购资金
     * */
    fun getMinAmount(): Double {
        // Amounts that fail to parse count as 0.0; a null or empty list gives 0.0.
        return ipoQtyList?.minOfOrNull { TradeUtils.toDoubleOrDefault(it.amount, 0.0) } ?: 0.0
    }

    override fun getStockSymbol(): String {
        return productCode ?: ""
    }

    override fun needProcess(): Boolean {
        // True only when a symbol exists but no name has been filled in yet.
        return !productCode.isNullOrEmpty() && name.isNullOrEmpty()
    }

    /**
     * True only when suspMarginLoan is exactly "N".
     */
    fun supportMarginLoan() = UN_SUPPORT == suspMarginLoan

    override fun update(stock: Stock) {
        // Falls back to the static name when stock.name is null.
        name = stock.name ?: stock.astatic.name
        tradingUnit = stock.tradingUnit.toLong()
    }

    fun getCharge(type:IpoApply.TYPE):Double {
        val commission = TradeUtils.toDoubleOrDefault(charge,0.0)
        val loanChargeARate = TradeUtils.toDoubleOrDefault(loanCharge,0.00)

        // E.g. charge "100" and loanCharge "50" give 100 for CASH and 150 for any other type;
        // values that fail to parse count as 0.
        return if(type==IpoApply.TYPE.CASH)
            commission
        else
            commission + loanChargeARate
    }

    /**
     * 产品【支持 融资 的状态】
     */
    companion object {
        val SUPPORT = "Y"
        val UN_SUPPORT = "N"
    }
}
