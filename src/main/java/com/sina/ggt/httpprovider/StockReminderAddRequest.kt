/*
 * Wraps the fields of a stock reminder request so that Android can pass it through a Parcel. The
 * Parcel constructor reads fields in exactly the order writeToParcel writes them, so the two must
 * be changed together. Nested warnings are stored as a count followed by each Warnings body, which
 * is written by Warnings itself and read back through its CREATOR.
 */
package com.sina.ggt.httpprovider

import android.os.Parcel
import android.os.Parcelable

data class StockReminderAddRequest(
        var token: String,
        var serverId: String,
        var sid: String,
        var publicNoticeOpen: Int,//是否开启公告1为开启0 为关闭
        var name: String,
        var marketId: String,
        var exchangeId: String,
        var warnRate: Int,
        var warnings: ArrayList<Warnings>
) : Parcelable {
    constructor(source: Parcel) : this(
            source.readString(),
            source.readString(),
            source.readString(),
            source.readInt(),
            source.readString(),
            source.readString(),
            source.readString(),
            source.readInt(),
            // count followed by each element, without per-item null markers
            ArrayList<Warnings>().apply { repeat(source.readInt()) { add(Warnings.CREATOR.createFromParcel(source)) } }
    )

    override fun describeContents() = 0

    override fun writeToParcel(dest: Parcel, flags: Int) = with(dest) {
        writeString(token)
        writeString(serverId)
        writeString(sid)
        writeInt(publicNoticeOpen)
        writeString(name)
        writeString(marketId)
        writeString(exchangeId)
        writeInt(warnRate)
        // The size goes first so the constructor knows how many Warnings to rebuild; an empty list
        // writes only 0.
        writeInt(warnings.size)
        warnings.forEach { it.writeToParcel(this, 0) }
    }

    /**
     * Android finds CREATOR by name when it rebuilds this class from a Parcel.
     */
    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<StockReminderAddRequest> = object : Parcelable.Creator<StockReminderAddRequest> {
            override fun createFromParcel(source: Parcel): StockReminderAddRequest = StockReminderAddRequest(source)
            override fun newArray(size: Int): Array<StockReminderAddRequest?> = arrayOfNulls(size)
        }
    }
}
