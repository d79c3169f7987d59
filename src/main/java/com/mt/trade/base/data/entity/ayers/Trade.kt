/*
 * Holds one trade record as nullable strings and lets it be written to an Android Parcel and
 * rebuilt from one.
 */
package com.mt.trade.base.data.entity.ayers

import android.os.Parcel
import android.os.Parcelable

data class Trade (
    var bsFlag: String? = null,
    var charge: String? = null,
    var createTime: String? = null,
    var exchTradeRef: String? = null,
    var exchangeCode: String? = null,
    var price: String? = null,
    var productCode: String? = null,
    var qty: String? = null,
    var tradeId: String? = null
) : Parcelable {
    /**
     * Writes the nine fields in constructor order; a null field round-trips as null.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(bsFlag)
        parcel.writeString(charge)
        parcel.writeString(createTime)
        parcel.writeString(exchTradeRef)
        parcel.writeString(exchangeCode)
        parcel.writeString(price)
        parcel.writeString(productCode)
        parcel.writeString(qty)
        parcel.writeString(tradeId)
    }

    override fun describeContents(): Int = 0

    companion object CREATOR : Parcelable.Creator<Trade> {
        override fun createFromParcel(parcel: Parcel): Trade {
            // A Parcel keeps values by position, not by name, so these reads must follow
            // writeToParcel's order; adding or reordering a field without changing both shifts
            // values into the wrong properties.
            return Trade(
                parcel.readString(),
                parcel.readString(),
                parcel.readString(),
                parcel.readString(),
                parcel.readString(),
                parcel.readString(),
                parcel.readString(),
                parcel.readString(),
                parcel.readString()
            )
        }

        override fun newArray(size: Int): Array<Trade?> {
            return arrayOfNulls(size)
        }
    }
}
