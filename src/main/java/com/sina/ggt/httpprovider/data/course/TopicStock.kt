/*
 * Parcelable record for one stock's code, name, exchange and market, all nullable. writeToParcel
 * writes the four strings in field order, and Creator reads them back by position in that same
 * order, so reordering either side swaps field values.
 */
package com.sina.ggt.httpprovider.data.course

import android.os.Parcel
import android.os.Parcelable

data class TopicStock(
        var code: String? = null,
        var name: String? = null,
        var exchange: String? = null,
        var market: String? = null) : Parcelable {

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(code)
        parcel.writeString(name)
        parcel.writeString(exchange)
        parcel.writeString(market)
    }

    override fun describeContents(): Int {
        return 0
    }

    class Creator : Parcelable.Creator<TopicStock> {
        override fun createFromParcel(parcel: Parcel): TopicStock {
            // The argument order matches the write order; a field written as null reads back as
            // null.
            return TopicStock(
                    parcel.readString(),
                    parcel.readString(),
                    parcel.readString(),
                    parcel.readString())
        }

        override fun newArray(size: Int): Array<TopicStock?> {
            return arrayOfNulls(size)
        }
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<TopicStock> = Creator()
    }
}
