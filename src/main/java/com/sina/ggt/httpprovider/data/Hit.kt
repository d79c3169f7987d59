/*
 * Wraps one mutable integer so it can cross Android Parcel boundaries; writeToParcel and Creator
 * must write and read the same single int.
 */
package com.sina.ggt.httpprovider.data

import android.os.Parcel
import android.os.Parcelable

data class Hit(var hit: Int): Parcelable {

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeInt(hit)
    }

    class Creator : Parcelable.Creator<Hit> {
        override fun createFromParcel(source: Parcel): Hit {
            // Reads back the one int that writeToParcel wrote.
            return Hit(source.readInt())
        }

        override fun newArray(size: Int): Array<Hit?> {
            return arrayOfNulls(size)
        }



    }
    override fun describeContents(): Int {
        return 0
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<Hit> = Creator()
    }
}
