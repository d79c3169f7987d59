/*
 * Carries a cash-out request (bank id, amount, currency and an optional record id) as a
 * Parcelable; writeToParcel and CREATOR.createFromParcel must use the same field order.
 */
package com.mt.trade.base.data.entity

import android.os.Parcel
import android.os.Parcelable

data class CashOutParams(
    var bankId: Long,
    var amount: String,
    var ccy: String,
    var recordId: String? = null
) : Parcelable {

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeLong(bankId)
        parcel.writeString(amount)
        parcel.writeString(ccy)
        parcel.writeString(recordId)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<CashOutParams> {
        override fun createFromParcel(parcel: Parcel): CashOutParams {
            // amount and ccy are asserted non-null on read, so a null written there throws;
            // recordId may stay null.
            return CashOutParams(
                parcel.readLong(),
                parcel.readString()!!,
                parcel.readString()!!,
                parcel.readString()
            )
        }

        override fun newArray(size: Int): Array<CashOutParams?> {
            return arrayOfNulls(size)
        }
    }
}
