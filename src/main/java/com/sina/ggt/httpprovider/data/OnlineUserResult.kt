/*
 * Carries a single integer, web, so it can be passed inside an Android Parcel; writeToParcel and
 * createFromParcel must handle fields in the same order.
 */
package com.sina.ggt.httpprovider.data

import android.os.Parcel
import android.os.Parcelable

data class OnlineUserResult(
        var web: Int) : Parcelable {

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeInt(web)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<OnlineUserResult> {
        override fun createFromParcel(parcel: Parcel): OnlineUserResult {
            // Reads back the one int that writeToParcel wrote, so any new field must be written
            // and read in matching order.
            return OnlineUserResult(parcel.readInt())
        }

        override fun newArray(size: Int): Array<OnlineUserResult?> {
            return arrayOfNulls(size)
        }
    }
}
