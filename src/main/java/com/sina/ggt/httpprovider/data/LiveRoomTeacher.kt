/*
 * Carries a teacher's id, names, photo and achievement text across Android components as a
 * Parcelable. The Long id is written first, then seven strings in declaration order, and Creator
 * reads them back in that same order to rebuild the object.
 */
package com.sina.ggt.httpprovider.data

import android.os.Parcel
import android.os.Parcelable

data class LiveRoomTeacher(
        var id: Long,
        var photoUrl: String,
        var realName: String,
        var teacherName: String,
        var teacherNo: String,
        var achieveTitle: String,
        var achieveRemark: String,
        var introduction: String
) : Parcelable {

    override fun describeContents() = 0

    /**
     * createFromParcel depends on this exact order, so reordering one side without the other
     * shifts each later string into the wrong property.
     */
    override fun writeToParcel(dest: Parcel, flags: Int) = with(dest) {
        writeLong(id)
        writeString(photoUrl)
        writeString(realName)
        writeString(teacherName)
        writeString(teacherNo)
        writeString(achieveTitle)
        writeString(achieveRemark)
        writeString(introduction)
    }

    class Creator : Parcelable.Creator<LiveRoomTeacher> {
        override fun createFromParcel(source: Parcel): LiveRoomTeacher = LiveRoomTeacher(
                source.readLong(),
                source.readString(),
                source.readString(),
                source.readString(),
                source.readString(),
                source.readString(),
                source.readString(),
                source.readString()
        )

        override fun newArray(size: Int): Array<LiveRoomTeacher?> = arrayOfNulls(size)
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<LiveRoomTeacher> = Creator()
    }
}
