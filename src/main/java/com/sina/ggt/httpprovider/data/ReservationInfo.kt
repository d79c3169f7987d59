/*
 * Status and count pair that Android can pass between components by writing it to a Parcel and
 * reading it back.
 */
package com.sina.ggt.httpprovider.data

import android.os.Parcel
import android.os.Parcelable

data class ReservationInfo(
    var status: Int,
    var count: Int
) : Parcelable {

    /**
     * Only a status of exactly 1 gives true.
     */
    fun isOrder(): Boolean {
        return status == 1
    }

    /**
     * Status is written before count, and createFromParcel reads them in that same order.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeInt(status)
        parcel.writeInt(count)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<ReservationInfo> {
        override fun createFromParcel(parcel: Parcel): ReservationInfo {
            // Arguments are evaluated left to right, so the first int read becomes status.
            return ReservationInfo(parcel.readInt(), parcel.readInt())
        }

        override fun newArray(size: Int): Array<ReservationInfo?> {
            return arrayOfNulls(size)
        }
    }
}
