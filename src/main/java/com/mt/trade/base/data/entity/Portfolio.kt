/*
 * Holds one account's portfolio snapshot in one currency (holdings, cash balances, buying power,
 * margin figures and daily change) and lets it pass between Android components as a Parcelable.
 * writeToParcel flattens every property in a fixed sequence, and CREATOR.createFromParcel reads
 * them back in exactly that sequence before rebuilding the object through the primary constructor.
 * Nullable non-string values are preceded by an int presence flag of 1 or 0. The product list also
 * carries its size and hands each element to HoldProduct's own parcel code. Adding, removing or
 * reordering a property therefore means changing both methods in step, or every later read lands
 * on the wrong bytes.
 */
package com.mt.trade.base.data.entity

import android.os.Parcel
import android.os.Parcelable

/**
 * Every property has a default, so Portfolio() builds an all-default snapshot with HKD currency
 * and no product list; amounts kept as String are carried as text, the rest as Double, Int or
 * Boolean.
 */
data class Portfolio (
    var currency: TradeCurrency = TradeCurrency.HKD,
    var isEmpty: Boolean = false,
    var product: List<HoldProduct>? = null,
    var totalCcyCash: String? = null,
    var ccyCash: String? = null,
    var cashWithdraw: String? = null,
    var buyPwr: String? = null,
    var availableFunds: String? = null,
    var realizedPnL: String? = null,
    var maintMarginReq: String? = null,
    var initMarginReq: String? = null,
    var riskLevel: Int = 0,
    var fundsInTransitValue: Double = 0.0,      // 在途现金
    var amt: Double = 0.0,  // 可结算金额
    var availAmt: Double = 0.0,      // 可用金额
    var cashOnHold: Double = 0.0,       // 在途结算金额
    var unclearAmt: Double = 0.0,   // 往来款项
    var ipoHold: Double? = null,
    var mktVal: Double = 0.0,       // 市值
    var fund: Double = 0.0,  // 标的资金
    var holdChangeVal: Double = 0.0,        // 当日浮动
    var holdChangePercentVal: Double = 0.0, // 当日浮动百分比
    var todayChangeValue: Double = 0.0,
    var todayChangePercent: Double = 0.0,
    var todayChangePercentValid: Boolean = true,
    var totalFund: Double = 0.0,         // 标的资金总额
    var totalMkt: Double = 0.0,           // 市值总额
    var totalHoldChangeVal: Double = 0.0,  // 当日浮动总额
    var amtAvail: Boolean = false,
    var cashOnHoldAvail: Boolean = false,
    var fundAvailField: PortfolioField? = null,
    var availPp: Double = 0.0,
    var usedPp: Double = 0.0,
    var availLoan: Double = 0.0,
    var totalCash: Double = 0.0,  // 总现金
    var osBuy: Double = 0.0,
    var totalMarginValue: Double = 0.0,
    var lowMarginPercent: Double = 0.0,     // 维持预警线保证金百分比
    var upMarginPercent: Double = 0.0,      // 追加本金警戒线保证金百分比
    var marginCall: Double = 0.0,               // 安全保证金
    var marginPercent: Int = 0,              // 安全保证金百分比
    var loanLimit: Double = 0.0,
    var ppLimit: Double = 0.0,
    var netInt: Double = 0.0,
    var ccyNetInt: Double = 0.0) : Parcelable {
    // Returning 0 declares that nothing written below is a file descriptor or other special
    // object.
    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        // The currency goes in as its enum constant name so the reader can rebuild it with
        // TradeCurrency.valueOf, which throws IllegalArgumentException for a name that is not a
        // constant.
        parcel.writeString(currency.name)
        // Booleans travel as ints, 1 for true and 0 for false; the reader treats any non-zero
        // value as true.
        parcel.writeInt(if (isEmpty) 1 else 0)
        // A null list writes just 0, and a non-null list writes 1, the size, then each element.
        // For example, two holdings give 1, 2 and two HoldProduct blocks, while an empty list
        // gives 1, 0, so null and empty stay distinct after reading.
        if (null != product) {
            parcel.writeInt(1)
            val productSize: Int = product!!.size
            parcel.writeInt(productSize)
            // Each holding is written with flags 0 whatever flags this call received, and its
            // layout is defined by HoldProduct.
            for (holdProduct in product!!) {
                holdProduct.writeToParcel(parcel, 0)
            }
        } else {
            parcel.writeInt(0)
        }
        // Parcel.writeString accepts null and readString returns it back, so these nullable
        // strings need no separate presence flag.
        parcel.writeString(totalCcyCash)
        parcel.writeString(ccyCash)
        parcel.writeString(cashWithdraw)
        parcel.writeString(buyPwr)
        parcel.writeString(availableFunds)
        parcel.writeString(realizedPnL)
        parcel.writeString(maintMarginReq)
        parcel.writeString(initMarginReq)
        parcel.writeInt(riskLevel)
        parcel.writeDouble(fundsInTransitValue)
        parcel.writeDouble(amt)
        parcel.writeDouble(availAmt)
        parcel.writeDouble(cashOnHold)
        parcel.writeDouble(unclearAmt)
        // The flag keeps a null ipoHold apart from 0.0, which a bare writeDouble could not
        // express.
        if (null != ipoHold) {
            parcel.writeInt(1)
            parcel.writeDouble(ipoHold!!)
        } else {
            parcel.writeInt(0)
        }
        parcel.writeDouble(mktVal)
        parcel.writeDouble(fund)
        parcel.writeDouble(holdChangeVal)
        parcel.writeDouble(holdChangePercentVal)
        parcel.writeDouble(todayChangeValue)
        parcel.writeDouble(todayChangePercent)
        parcel.writeInt(if (todayChangePercentValid) 1 else 0)
        parcel.writeDouble(totalFund)
        parcel.writeDouble(totalMkt)
        parcel.writeDouble(totalHoldChangeVal)
        parcel.writeInt(if (amtAvail) 1 else 0)
        parcel.writeInt(if (cashOnHoldAvail) 1 else 0)
        // The optional enum is written by name behind a presence flag, matching the valueOf call
        // on the read side.
        if (null != fundAvailField) {
            parcel.writeInt(1)
            parcel.writeString(fundAvailField!!.name)
        } else {
            parcel.writeInt(0)
        }
        parcel.writeDouble(availPp)
        parcel.writeDouble(usedPp)
        parcel.writeDouble(availLoan)
        parcel.writeDouble(totalCash)
        parcel.writeDouble(osBuy)
        parcel.writeDouble(totalMarginValue)
        parcel.writeDouble(lowMarginPercent)
        parcel.writeDouble(upMarginPercent)
        parcel.writeDouble(marginCall)
        // marginPercent is an Int, so it uses writeInt and must be read with readInt at the same
        // position.
        parcel.writeInt(marginPercent)
        parcel.writeDouble(loanLimit)
        parcel.writeDouble(ppLimit)
        parcel.writeDouble(netInt)
        parcel.writeDouble(ccyNetInt)
    }

    // Android looks for a static field named CREATOR on Parcelable classes, and naming the
    // companion object CREATOR provides it.
    companion object CREATOR : Parcelable.Creator<Portfolio> {
        override fun createFromParcel(parcel: Parcel): Portfolio {
            var product: ArrayList<HoldProduct>? = null
            var ipoHold: Double? = null
            var fundAvailField: PortfolioField? = null
            // Currency is always written as a non-null name, so the !! only fails on a parcel not
            // produced by writeToParcel.
            val currency: String = parcel.readString()!!
            val isEmpty: Boolean = parcel.readInt() != 0
            // A zero flag leaves product null and skips the size and elements entirely.
            val productNonNul: Int = parcel.readInt()
            if (productNonNul != 0) {
                val productSize: Int = parcel.readInt()
                // The list is pre-sized, and the countdown loop reads exactly productSize
                // holdings, each consuming its own bytes through HoldProduct.CREATOR.
                product = ArrayList(productSize)
                var i: Int = productSize
                while (i != 0) {
                    product.add(HoldProduct.CREATOR.createFromParcel(parcel))
                    i--
                }
            }
            val totalCcyCash: String? = parcel.readString()
            val ccyCash: String? = parcel.readString()
            val cashWithdraw: String? = parcel.readString()
            val buyPwr: String? = parcel.readString()
            val availableFunds: String? = parcel.readString()
            val realizedPnL: String? = parcel.readString()
            val maintMarginReq: String? = parcel.readString()
            val initMarginReq: String? = parcel.readString()
            val riskLevel: Int = parcel.readInt()
            val fundsInTransitValue: Double = parcel.readDouble()
            val amt: Double = parcel.readDouble()
            val availAmt: Double = parcel.readDouble()
            val cashOnHold: Double = parcel.readDouble()
            val unclearAmt: Double = parcel.readDouble()
            // The flag is read first; only when it is non-zero is a double consumed, otherwise
            // ipoHold stays null.
            if (parcel.readInt() != 0) {
                ipoHold = parcel.readDouble()
            }
            val mktVal: Double = parcel.readDouble()
            val fund: Double = parcel.readDouble()
            val holdChangeVal: Double = parcel.readDouble()
            val holdChangePercentVal: Double = parcel.readDouble()
            val todayChangeValue: Double = parcel.readDouble()
            val todayChangePercent: Double = parcel.readDouble()
            val todayChangePercentValid: Boolean = parcel.readInt() != 0
            val totalFund: Double = parcel.readDouble()
            val totalMkt: Double = parcel.readDouble()
            val totalHoldChangeVal: Double = parcel.readDouble()
            val amtAvail: Boolean = parcel.readInt() != 0
            val cashOnHoldAvail: Boolean = parcel.readInt() != 0
            // The enum name is read only behind a non-zero flag, and valueOf throws if it does not
            // match a PortfolioField constant.
            if (parcel.readInt() != 0) {
                fundAvailField = PortfolioField.valueOf(parcel.readString()!!)
            }
            val availPp: Double = parcel.readDouble()
            val usedPp: Double = parcel.readDouble()
            val availLoan: Double = parcel.readDouble()
            val totalCash: Double = parcel.readDouble()
            val osBuy: Double = parcel.readDouble()
            val totalMarginValue: Double = parcel.readDouble()
            val lowMarginPercent: Double = parcel.readDouble()
            val upMarginPercent: Double = parcel.readDouble()
            val marginCall: Double = parcel.readDouble()
            val marginPercent: Int = parcel.readInt()
            val loanLimit: Double = parcel.readDouble()
            val ppLimit: Double = parcel.readDouble()
            val netInt: Double = parcel.readDouble()
            val ccyNetInt: Double = parcel.readDouble()
            // Arguments are positional and must follow the declaration order. Many neighbours are
            // Double, so swapping two of them still compiles but silently exchanges their values.
            return Portfolio(TradeCurrency.valueOf(currency),
                    isEmpty,
                    product,
                    totalCcyCash,
                    ccyCash,
                    cashWithdraw,
                    buyPwr,
                    availableFunds,
                    realizedPnL,
                    maintMarginReq,
                    initMarginReq,
                    riskLevel,
                    fundsInTransitValue,
                    amt,
                    availAmt,
                    cashOnHold,
                    unclearAmt,
                    ipoHold,
                    mktVal,
                    fund,
                    holdChangeVal,
                    holdChangePercentVal,
                    todayChangeValue,
                    todayChangePercent,
                    todayChangePercentValid,
                    totalFund,
                    totalMkt,
                    totalHoldChangeVal,
                    amtAvail,
                    cashOnHoldAvail,
                    fundAvailField,
                    availPp,
                    usedPp,
                    availLoan,
                    totalCash,
                    osBuy,
                    totalMarginValue,
                    lowMarginPercent,
                    upMarginPercent,
                    marginCall,
                    marginPercent,
                    loanLimit,
                    ppLimit,
                    netInt,
                    ccyNetInt)
        }

        /**
         * The Parcel framework calls this when reading arrays of Portfolio; every slot starts as
         * null until it is filled.
         */
        override fun newArray(size: Int): Array<Portfolio?> {
            return arrayOfNulls(size)
        }
    }

}
