/*
 * Carries a list of AyersCashIo records through an Android Parcel: writeToParcel writes the count
 * and then each record, and the Parcel constructor reads them back in that same order.
 */
package com.mt.trade.base.data.entity.ayers

import android.os.Parcel
import android.os.Parcelable

data class AyersCashIOInfo(
        var cash: List<AyersCashIo>
): Parcelable{
    constructor(parcel: Parcel) : this(
        // 先读条目数，再逐条读取
        List(parcel.readInt()) { AyersCashIo.CREATOR.createFromParcel(parcel) }
    ) {
    }

    companion object CREATOR : Parcelable.Creator<AyersCashIOInfo> {
        override fun createFromParcel(parcel: Parcel): AyersCashIOInfo {
            return AyersCashIOInfo(parcel)
        }

        override fun newArray(size: Int): Array<AyersCashIOInfo?> {
            return arrayOfNulls(size)
        }
    }

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        // The constructor sizes its list from this int, so the count must be written before the
        // records.
        parcel.writeInt(cash.size)
        cash.forEach { it ->
            it.writeToParcel(parcel,0)
        }
    }
}
