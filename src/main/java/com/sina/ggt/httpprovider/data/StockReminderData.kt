/*
 * Holds one stock's reminder settings: identifiers, price and change thresholds kept as strings,
 * on/off ints, an update time, names and the related Stock. It moves between components as a
 * Parcelable. The Parcel constructor reads fields in exactly the order writeToParcel writes them,
 * so adding, removing or reordering a field must be done in both places.
 */
package com.sina.ggt.httpprovider.data

import android.os.Parcel
import android.os.Parcelable
import com.lorneza.data.Stock

/**
 * The four *Open fields are null only when the object is built directly. After a parcel round trip
 * a null comes back as "", so both values can appear there.
 */
class StockReminderData(var publicNoticeId: Int,
                        var username: String,
                        var sid: String,
                        var priceNow: Double,
                        var upPrice: String,
                        var downPrice: String,
                        var dailyGain: String,
                        var dailyDecline: String,
                        var publicNoticeOpen: Int,
                        var warnRate: Int,
                        var updateTime: Long,
                        var marketId: String,
                        var exchangeId: String,
                        var name: String,
                        var dailyGainOpen: String? = null,
                        var upPriceOpen: String? = null,
                        var downPriceOpen: String? = null,
                        var dailyDeclineOpen: String? = null,
                        var stock: Stock) : Parcelable {

    /**
     * Each read must match the write at the same position. String, int, double and long calls
     * consume different widths, so one read out of order shifts every later value. Null strings
     * become "", and a missing Stock becomes a fresh Stock().
     */
    constructor(parcel: Parcel) : this(
            parcel.readInt(),
            parcel.readString() ?: "",
            parcel.readString() ?: "",
            parcel.readDouble(),
            parcel.readString() ?: "",
            parcel.readString() ?: "",
            parcel.readString() ?: "",
            parcel.readString() ?: "",
            parcel.readInt(),
            parcel.readInt(),
            parcel.readLong(),
            parcel.readString() ?: "",
            parcel.readString() ?: "",
            parcel.readString() ?: "",
            parcel.readString() ?: "",
            parcel.readString() ?: "",
            parcel.readString() ?: "",
            parcel.readString() ?: "",
            parcel.readParcelable(Stock::class.java.classLoader) ?: Stock()
    ) {
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeInt(publicNoticeId)
        parcel.writeString(username)
        parcel.writeString(sid)
        parcel.writeDouble(priceNow)
        parcel.writeString(upPrice)
        parcel.writeString(downPrice)
        parcel.writeString(dailyGain)
        parcel.writeString(dailyDecline)
        parcel.writeInt(publicNoticeOpen)
        parcel.writeInt(warnRate)
        parcel.writeLong(updateTime)
        parcel.writeString(marketId)
        parcel.writeString(exchangeId)
        parcel.writeString(name)
        parcel.writeString(dailyGainOpen)
        parcel.writeString(upPriceOpen)
        parcel.writeString(downPriceOpen)
        parcel.writeString(dailyDeclineOpen)
        // Written last and read last, using Stock's class loader so its own Parcelable data can be
        // found and rebuilt.
        parcel.writeParcelable(stock, flags)
    }

    override fun describeContents(): Int {
        return 0
    }

    /**
     * Naming the companion CREATOR gives the class the static CREATOR field that Android's
     * Parcelable lookup requires.
     */
    companion object CREATOR : Parcelable.Creator<StockReminderData> {
        override fun createFromParcel(parcel: Parcel): StockReminderData {
            return StockReminderData(parcel)
        }

        override fun newArray(size: Int): Array<StockReminderData?> {
            return arrayOfNulls(size)
        }
    }

}
