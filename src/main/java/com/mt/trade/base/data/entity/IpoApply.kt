/*
 * Holds one IPO subscription record, passes it between Android components as a Parcelable and
 * fills it in from stock data. writeToParcel writes the fields in a fixed order, putting an int
 * flag before each nullable Int, Boolean or Ipo. Creator reads them back in that same order into
 * the constructor. needProcess, update and convertToStock implement StockCache.StockHolder2, and
 * update supplies the name and tradingUnit. buyType, applyStatus, cancellable and getlots derive
 * display values from the raw string fields.
 */
package com.mt.trade.base.data.entity

import android.os.Parcel
import android.os.Parcelable
import com.nortevio.quotedata.rate.StockUtils
import com.lorneza.data.Stock
import com.mt.trade.base.stock.StockCache

data class IpoApply(
    var actualQty: String? = null,
    var amount: String? = null,
    var ccy: String? = null,
    var exchangeCode: String? = null,
    var interest: String? = null,
    var ipoId: String? = null,
    var loanAmt: String? = null,
    var productCode: String? = null,
    var qty: String? = null,
    var refundAmt: String? = null,
    var status: String? = null,
    var name: String? = null,
    var loanRatio: String? = null,
    var tradingUnit: Int? = 0,
    var dealType: Int = -1,
    var ipoTime: String? = null,
    var expaned: Boolean? = false,
    var canExpaned: Boolean? = false,
    var ipoDetail: Ipo? = null
) : StockCache.StockHolder2, Parcelable {

  enum class TYPE(val text: String) {
    CASH("现金认购"), LOAN("融资认购"), ONE_HAND_LOAN("一手融")
  }

  enum class STATUS(val text: String) {
    TOTAL("全部状态"), APPLYING("已认购"), PROCESSING("处理中"),
    NOT_WINNING("未中签"), WINNING("已中签")
  }

  companion object {
    const val CODE_EXISTS_APPLY = 30013

    @JvmField
    val CREATOR: Parcelable.Creator<IpoApply> = Creator()
  }

  class Creator : Parcelable.Creator<IpoApply> {

    override fun createFromParcel(parcel: Parcel): IpoApply {
      // Reads the values in exactly the order writeToParcel writes them; for tradingUnit, a flag
      // of 1 followed by 100 gives 100, while a flag of 0 gives null and reads no second int, so
      // any change to field order must be made in both methods.
      return IpoApply(parcel.readString(), parcel.readString(), parcel.readString(), parcel.readString(), parcel.readString(), parcel.readString(), parcel.readString(), parcel.readString(), parcel.readString(), parcel.readString(), parcel.readString(), parcel.readString(), parcel.readString(), if (parcel.readInt() != 0) parcel.readInt() else null, parcel.readInt(), parcel.readString(), if (parcel.readInt() != 0) parcel.readInt() != 0 else null, if (parcel.readInt() != 0) parcel.readInt() != 0 else null, if (parcel.readInt() != 0) parcel.readParcelable<Ipo>(Ipo::class.java.classLoader) else null)
    }

    override fun newArray(size: Int): Array<IpoApply?> {
      return arrayOfNulls(size)
    }
  }

  data class IpoSubscibe(
      val createTime: Long,
      val currency: String,
      val exchangeCode: String,
      val ipoEndTime: Long,
      val ipoStartTime: Long,
      val loanRatio: Any,
      val productCode: String,
      val productName: String,
      val reason: Any,
      val recordId: String,
      val reservationAmount: String,
      val reservationTime: Long,
      val status: Int,
      val updateTime: Long
  )

  val buyType: TYPE
    get() {
      // A null loanAmt counts as 0, giving CASH; "5000" gives LOAN, and a non-numeric string
      // throws NumberFormatException, and ONE_HAND_LOAN is never returned here.
      val amount = loanAmt?.toDouble() ?: 0.toDouble()
      return if (amount > 0) {
        TYPE.LOAN
      } else {
        TYPE.CASH
      }
    }

  override fun getStockSymbol(): String = productCode ?: ""

  val applyStatus: STATUS
    get() {
      // Checks membership before calling valueOf so it cannot throw; "WINNING" maps to WINNING,
      // while null or any unknown text falls back to APPLYING.
      val hit = STATUS.values().any { it.name == status }
      return if (hit) {
        STATUS.valueOf(status ?: STATUS.APPLYING.name)
      } else {
        STATUS.APPLYING
      }
    }

  /**
   * 仅现金认购可撤单
   */
  fun cancellable(): Boolean = buyType == TYPE.CASH

  fun getlots(): Int {
    // A null or zero tradingUnit returns 1 rather than dividing by zero; otherwise qty "1000" with
    // unit 500 gives 2, integer division drops any remainder, and a null qty counts as 0.
    return if (tradingUnit == null || tradingUnit == 0) 1 else {
      (qty?.toInt() ?: 0) / tradingUnit!!
    }
  }

  /**
   * True only while a product code exists but the name is still missing, so update clears this
   * once it supplies a non-null name.
   */
  override fun needProcess(): Boolean = productCode.isNullOrEmpty().not() && name.isNullOrEmpty()

  override fun update(stock: Stock) {
    // Falls back to the static name when the stock's own name is null.
    this.name = stock.name ?: stock.astatic.name
    this.tradingUnit = stock.tradingUnit
  }

  override fun describeContents(): Int = 0

  override fun writeToParcel(parcel: Parcel, flags: Int) {
    parcel.writeString(actualQty)
    parcel.writeString(amount)
    parcel.writeString(ccy)
    parcel.writeString(exchangeCode)
    parcel.writeString(interest)
    parcel.writeString(ipoId)
    parcel.writeString(loanAmt)
    parcel.writeString(productCode)
    parcel.writeString(qty)
    parcel.writeString(refundAmt)
    parcel.writeString(status)
    parcel.writeString(name)
    parcel.writeString(loanRatio)
    // A 1 flag precedes the value and a 0 flag alone stands for null; Creator depends on this
    // layout, as it does for the two Booleans and ipoDetail below.
    if (tradingUnit != null) {
      parcel.writeInt(1)
      parcel.writeInt(tradingUnit!!)
    } else {
      parcel.writeInt(0)
    }
    parcel.writeInt(dealType)
    parcel.writeString(ipoTime)
    if (expaned != null) {
      parcel.writeInt(1)
      parcel.writeInt(if (expaned!!) 1 else 0)
    } else {
      parcel.writeInt(0)
    }
    if (canExpaned != null) {
      parcel.writeInt(1)
      parcel.writeInt(if (canExpaned!!) 1 else 0)
    } else {
      parcel.writeInt(0)
    }
    if (ipoDetail != null) {
      parcel.writeInt(1)
      parcel.writeParcelable(ipoDetail, 0)
    } else {
      parcel.writeInt(0)
    }
  }

  /**
   * The market is always "HKSE", whatever the exchangeCode field holds.
   */
  override fun convertToStock(): Stock {
    val stock = Stock()
    stock.symbol = productCode
    stock.market = "HKSE"
    stock.name = name
    stock.exchange = StockUtils.exchangeOf("HKSE")
    return stock
  }

  /**
   * Only the quantity is checked, and an empty string counts as invalid just like null.
   */
  fun isValid(): Boolean = qty.isNullOrEmpty().not()
}
