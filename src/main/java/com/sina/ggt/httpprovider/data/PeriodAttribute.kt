/*
 * Carries a report period's begin and end times, and lets Android pass it through a Parcel by way
 * of the CREATOR field.
 */
package com.sina.ggt.httpprovider.data

import android.os.Parcel
import android.os.Parcelable

data class PeriodAttribute(
    // 报告结束时间
    var reportEndTime: String? = "",
    // 报告开始时间
    var reportBeginTime: String? = ""
) : Parcelable {

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        // The write order must match the read order in createFromParcel: end time first, then
        // begin time.
        parcel.writeString(reportEndTime)
        parcel.writeString(reportBeginTime)
    }

    class Creator : Parcelable.Creator<PeriodAttribute> {
        override fun createFromParcel(parcel: Parcel): PeriodAttribute {
            return PeriodAttribute(
                parcel.readString(),
                parcel.readString()
            )
        }

        /**
         * Returns an all-null array of the requested size.
         */
        override fun newArray(size: Int): Array<PeriodAttribute?> =
            Array(size) { null }
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<PeriodAttribute> = Creator()
    }
}
