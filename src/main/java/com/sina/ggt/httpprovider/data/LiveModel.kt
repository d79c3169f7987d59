/*
 * Holds a live room's identifiers, title, image and type and lets Android pass it between
 * components as a Parcelable; writeToParcel and Creator must agree on field order and types.
 */
package com.sina.ggt.httpprovider.data

import android.os.Parcel
import android.os.Parcelable

data class LiveModel(
        var roomNo: String = "",
        var title: String = "",
        var img: String = "",
        var periodNo: String = "",
        var roomType: Int = 0,
        var teacherNo: String = ""
) : Parcelable {

    override fun describeContents() = 0

    /**
     * The write order is the format: four strings, then roomType as an Int, then teacherNo.
     */
    override fun writeToParcel(dest: Parcel, flags: Int) = with(dest) {
        writeString(roomNo)
        writeString(title)
        writeString(img)
        writeString(periodNo)
        writeInt(roomType)
        writeString(teacherNo)
    }

    class Creator : Parcelable.Creator<LiveModel> {
        /**
         * Reads positionally in writeToParcel's order; swapping two readString calls silently
         * swaps values instead of failing.
         */
        override fun createFromParcel(source: Parcel): LiveModel = LiveModel(
                source.readString(),
                source.readString(),
                source.readString(),
                source.readString(),
                source.readInt(),
                source.readString()
        )

        override fun newArray(size: Int): Array<LiveModel?> = arrayOfNulls(size)
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<LiveModel> = Creator()
    }
}
