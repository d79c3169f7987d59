/*
 * Groups three IPOReport snapshots for one month, three months and one year. Each snapshot is
 * parcelled as a presence flag followed by the nested report's own layout, and the snapshots are
 * read back in the same order.
 */
package com.sina.ggt.httpprovider.data

import android.os.Parcel
import android.os.Parcelable

data class IPOReports(val oneMonth: IPOReport? = IPOReport(),//近1个月
                      val threeMonth: IPOReport? = IPOReport(),//近3个月
                      val oneYear: IPOReport? = IPOReport()) :Parcelable{//近1年

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        oneMonth?.let {
            parcel.writeInt(1)
            it.writeToParcel(parcel, 0)
        }?:parcel.writeInt(0)

        threeMonth?.let {
            parcel.writeInt(1)
            it.writeToParcel(parcel, 0)
        }?:parcel.writeInt(0)

        oneYear?.let {
            parcel.writeInt(1)
            it.writeToParcel(parcel, 0)
        }?:parcel.writeInt(0)

    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<IPOReports> {
        override fun createFromParcel(parcel: Parcel): IPOReports {
            // Kotlin evaluates these arguments left to right, so each flag is read just before its
            // report, matching the oneMonth, threeMonth, oneYear write order. A null period comes
            // back as null rather than an empty IPOReport.
            return IPOReports(
                    if (parcel.readInt() != 0) IPOReport.CREATOR.createFromParcel(parcel) else null,
                    if (parcel.readInt() != 0) IPOReport.CREATOR.createFromParcel(parcel) else null,
                    if (parcel.readInt() != 0) IPOReport.CREATOR.createFromParcel(parcel) else null)
        }

        override fun newArray(size: Int): Array<IPOReports?> {
            return arrayOfNulls(size)
        }
    }
}
