/*
 * Makes one nullable image string Parcelable by hand: writeToParcel writes it, and Creator reads
 * it back, reached through the static CREATOR.
 */
package com.sina.ggt.httpprovider.data

import android.os.Parcel
import android.os.Parcelable

data class LiveRoomAttribute(
        var fenImage: String?
) : Parcelable {
    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(fenImage)
    }

    class Creator : Parcelable.Creator<LiveRoomAttribute> {
        /**
         * Reads in the order writeToParcel wrote, so adding a field means changing both together.
         */
        override fun createFromParcel(parcel: Parcel): LiveRoomAttribute {
            return LiveRoomAttribute(parcel.readString())
        }

        override fun newArray(size: Int): Array<LiveRoomAttribute?> {
            return arrayOfNulls(size)
        }
    }

    companion object {
        /**
         * JvmField turns CREATOR into a real static field, as Parcelable requires.
         */
        @JvmField
        val CREATOR: Parcelable.Creator<LiveRoomAttribute> = Creator()
    }

}
