/*
 * Describes one contract's identifiers, exchange, expiry dates and multiplier as a Parcelable data
 * class. writeToParcel writes the sixteen values in declaration order and CREATOR.createFromParcel
 * reads them back in that same order. Adding or reordering a field therefore needs matching
 * changes on both sides, or later values are read into the wrong slots.
 */
package com.mt.trade.base.data.entity

import android.os.Parcel
import android.os.Parcelable

data class ContractDetail(
    var conId: Int,
    var contractMonth: String,
    var createTime: Long,
    var currency: String,
    var exchange: String,
    var exchangeCode: String,
    var id: Int,
    var lastTradeDate: String,
    var localSymbol: String,
    var longName: String,
    var multiplier: String,
    var productCode: String,
    var realExpirationDate: String,
    var secType: String,
    var symbol: String,
    var updateTime: Long
) : Parcelable {
    /**
     * Fills every field with zero or an empty string, giving a no-argument way to build an
     * instance.
     */
    constructor() : this(0, "", 0L, "", "", "", 0, "", "", "", "", "", "", "", "", 0L)

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeInt(conId)
        parcel.writeString(contractMonth)
        parcel.writeLong(createTime)
        parcel.writeString(currency)
        parcel.writeString(exchange)
        parcel.writeString(exchangeCode)
        parcel.writeInt(id)
        parcel.writeString(lastTradeDate)
        parcel.writeString(localSymbol)
        parcel.writeString(longName)
        parcel.writeString(multiplier)
        parcel.writeString(productCode)
        parcel.writeString(realExpirationDate)
        parcel.writeString(secType)
        parcel.writeString(symbol)
        parcel.writeLong(updateTime)
    }

    /**
     * No file descriptors are written, so no content flags are reported.
     */
    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<ContractDetail> {
        override fun createFromParcel(parcel: Parcel): ContractDetail {
            // Every string is asserted non-null, so a parcel holding a null in any string slot
            // throws a NullPointerException instead of producing an object.
            return ContractDetail(
                parcel.readInt(),
                parcel.readString()!!,
                parcel.readLong(),
                parcel.readString()!!,
                parcel.readString()!!,
                parcel.readString()!!,
                parcel.readInt(),
                parcel.readString()!!,
                parcel.readString()!!,
                parcel.readString()!!,
                parcel.readString()!!,
                parcel.readString()!!,
                parcel.readString()!!,
                parcel.readString()!!,
                parcel.readString()!!,
                parcel.readLong()
            )
        }

        override fun newArray(size: Int): Array<ContractDetail?> {
            return arrayOfNulls(size)
        }
    }
}
