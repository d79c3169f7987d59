/*
 * Describes a course entry that can be passed between Android components through a Parcel.
 * writeToParcel flattens the eight constructor fields in declaration order, and CREATOR rebuilds
 * an instance by reading them back in that same order. The two Number fields are stored as
 * Serializable values because Parcel has no writer for a generic Number.
 */
package com.sina.ggt.httpprovider.data.course

import android.os.Parcel
import android.os.Parcelable

data class CourseNewsBean(val courseType: Number = 1,
                          val courseNo: String = "",
                          val introductionImage: String = "",
                          val coverImage: String = "",
                          val name: String = "",
                          val payment: Number = 0,
                          val refId: String = "",
                          val isVoice: String = ""
                             ): CourseBaseBean(), Parcelable {
    override fun describeContents(): Int = 0
    /**
     * A Parcel holds no field names, so this order must match createFromParcel exactly, or every
     * later value would be shifted into the wrong field.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) = with(parcel) {
        // Serializing the Number keeps its concrete boxed type, so an Int comes back as an Int
        // rather than a Double.
        writeSerializable(courseType)
        writeString(courseNo)
        writeString(introductionImage)
        writeString(coverImage)
        writeString(name)
        writeSerializable(payment)
        writeString(refId)
        writeString(isVoice)
    }

   companion object {
        @JvmField val CREATOR: Parcelable.Creator<CourseNewsBean> = object: Parcelable.Creator<CourseNewsBean> {
            override fun createFromParcel(parcel: Parcel): CourseNewsBean = with(parcel) {
                 // Kotlin evaluates named arguments in the order they are written, so these reads
                 // run top to bottom and mirror the write order above.
                 CourseNewsBean(
                        courseType = readSerializable() as Number,
                        courseNo = readString(),
                        introductionImage= readString(),
                        coverImage= readString(),
                        name= readString(),
                        payment= readSerializable() as Number,
                        refId = readString(),
                        isVoice = readString()
                )
            }

            // Gives arrays of the requested size with every slot null, as the Parcelable contract
            // expects.
            override fun newArray(size: Int): Array<CourseNewsBean?> = arrayOfNulls(size)
        }

    }
}
