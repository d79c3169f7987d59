/*
 * Carries one ex-rights or dividend event as eleven strings and parcels it by hand. writeToParcel
 * writes every field in declaration order, and CREATOR reads them back by position, so the two
 * lists must stay in the same order.
 */
package com.sina.ggt.httpprovider.data

import android.os.Parcel
import android.os.Parcelable

/**
 * 财经日历的一条除权派息等事件。eventType 取 EventType 的 type；amount 为每股派息，ratio 为
 * 拆合股比例（如 1-10），presentFrom/presentTo 为送股，supplyFrom/supplyTo 为供股。
 */
data class FinianceInfo(
    var Market: String = "",
    var ticker: String = "",
    var name: String = "",
    var eventType: String = "",
    var amount: String = "",
    var ratio: String = "",
    var presentFrom: String = "",
    var presentTo: String = "",
    var supplyFrom: String = "",
    var supplyTo: String = "",
    var exchange: String = ""
) : Parcelable {

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(Market)
        parcel.writeString(ticker)
        parcel.writeString(name)
        parcel.writeString(eventType)
        parcel.writeString(amount)
        parcel.writeString(ratio)
        parcel.writeString(presentFrom)
        parcel.writeString(presentTo)
        parcel.writeString(supplyFrom)
        parcel.writeString(supplyTo)
        parcel.writeString(exchange)
    }

    override fun describeContents(): Int = 0

    /**
     * Naming the companion CREATOR makes Kotlin emit the static CREATOR field that Parcelable
     * lookup needs.
     */
    companion object CREATOR : Parcelable.Creator<FinianceInfo> {
        /**
         * Reads by position in constructor order; a null string from the parcel becomes "", so
         * every field is non-null after a round trip.
         */
        override fun createFromParcel(parcel: Parcel): FinianceInfo = FinianceInfo(
            parcel.readString() ?: "", parcel.readString() ?: "", parcel.readString() ?: "",
            parcel.readString() ?: "", parcel.readString() ?: "", parcel.readString() ?: "",
            parcel.readString() ?: "", parcel.readString() ?: "", parcel.readString() ?: "",
            parcel.readString() ?: "", parcel.readString() ?: ""
        )

        override fun newArray(size: Int): Array<FinianceInfo?> = arrayOfNulls(size)
    }
}
