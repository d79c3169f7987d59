/*
 * Holds a limit code and value that Android can pass between components by writing them to a
 * Parcel.
 */
package com.mt.trade.base.data.entity.ayers

import android.os.Parcel
import android.os.Parcelable

data class Limit(var limitCode: String? = null, var limitValue: String? = null) : Parcelable {
    override fun describeContents() = 0

    override fun writeToParcel(dest: Parcel, flags: Int) = dest.run {
        writeString(limitCode)
        writeString(limitValue)
    }

    class Creator : Parcelable.Creator<Limit> {
        /**
         * Reads the two strings in the same order writeToParcel wrote them, so swapping either
         * order would exchange code and value.
         */
        override fun createFromParcel(source: Parcel) = source.run {
            Limit(readString(), readString())
        }

        override fun newArray(size: Int): Array<Limit?> = arrayOfNulls(size)

    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<Limit> = Creator()
    }
}
