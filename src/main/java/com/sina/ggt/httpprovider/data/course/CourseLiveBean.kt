/*
 * Carries one live-course record and lets it be passed between Android components as a Parcelable.
 * writeToParcel and CREATOR.createFromParcel form a matched pair. Each field is written and read
 * back in the same fixed order. Number fields go through Serializable, strings are written as
 * strings, and status is written as a plain int.
 */
package com.sina.ggt.httpprovider.data.course

import android.os.Parcel
import android.os.Parcelable

/**
 * Every parameter has a default, so callers may leave out any of them. The Number-typed fields
 * keep whatever numeric subclass they are given, which is why they are parcelled as Serializable
 * rather than as a fixed primitive.
 */
data class CourseLiveBean(val courseType: Number = 2,
                          val videoActive: Number = 0,
                          val teacherName: String = "",
                          val realName: String = "",
                          val introductionImage: String = "",
                          val message: String = "",
                          val teacherNo: String = "",
                          val photoUrl: String = "",
                          val courseNo: String = "",
                          val coverImage: String = "",
                          val name: String = "",
                          val payment: Number = 0,
                          val refId: String = "",
                          val periodNo: String = "",
                          val status: Int = 0) : CourseBaseBean(), Parcelable {
    companion object {
        @JvmField
        val CREATOR: android.os.Parcelable.Creator<CourseLiveBean> = object : android.os.Parcelable.Creator<CourseLiveBean> {
            // Arguments are read by position, so their order must match writeToParcel exactly.
            // Adding a field on only one side shifts every later read. The !! throws
            // NullPointerException on a null string, and a non-Number value in a Number slot
            // throws ClassCastException.
            override fun createFromParcel(source: Parcel): CourseLiveBean = CourseLiveBean(
                    source.readSerializable() as Number,
                    source.readSerializable() as Number,
                    source.readString()!!,
                    source.readString()!!,
                    source.readString()!!,
                    source.readString()!!,
                    source.readString()!!,
                    source.readString()!!,
                    source.readString()!!,
                    source.readString()!!,
                    source.readString()!!,
                    source.readSerializable() as Number,
                    source.readString()!!,
                    source.readString()!!,
                    source.readInt())

            override fun newArray(size: Int): Array<CourseLiveBean?> = arrayOfNulls(size)
        }
    }

    override fun writeToParcel(dest: android.os.Parcel, flags: Int) {
        // writeSerializable keeps the concrete Number subclass. For example, the default Int 2
        // comes back as an Integer equal to 2, which the readSerializable cast in createFromParcel
        // relies on.
        dest.writeSerializable(courseType)
        dest.writeSerializable(videoActive)
        dest.writeString(teacherName)
        dest.writeString(realName)
        dest.writeString(introductionImage)
        dest.writeString(message)
        dest.writeString(teacherNo)
        dest.writeString(photoUrl)
        dest.writeString(courseNo)
        dest.writeString(coverImage)
        dest.writeString(name)
        dest.writeSerializable(payment)
        dest.writeString(refId)
        dest.writeString(periodNo)
        dest.writeInt(status)
    }
}
