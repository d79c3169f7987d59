/*
 * Same Parcelable pattern as the other course beans, but with six fields and a courseType default
 * of 0. writeToParcel and CREATOR must walk the fields in identical order. Here introductionImage
 * is nullable, so a null written for it reads back as null.
 */
package com.sina.ggt.httpprovider.data.course

import android.os.Parcel
import android.os.Parcelable

data class CoursePackageBean(val courseType: Number = 0,
                             val courseNo: String = "",
                             val introductionImage: String? = "",
                             val coverImage: String = "",
                             val name: String = "",
                             val payment: Number = 0
                              ): CourseBaseBean(), Parcelable {
    override fun describeContents(): Int = 0
    /**
     * The order is courseType, courseNo, introductionImage, coverImage, name, payment, and
     * createFromParcel reads in that sequence; adding a field means appending it in both places.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) = with(parcel) {
        writeSerializable(courseType)
        writeString(courseNo)
        writeString(introductionImage)
        writeString(coverImage)
        writeString(name)
        writeSerializable(payment)
    }

    companion object {
        @JvmField val CREATOR: Parcelable.Creator<CoursePackageBean> = object: Parcelable.Creator<CoursePackageBean> {
            override fun createFromParcel(parcel: Parcel): CoursePackageBean = with(parcel) {
                // The readSerializable results are cast back to Number. A value written as a Long
                // reads back as a Long, so the cast holds for any boxed numeric type.
                CoursePackageBean(
                        courseType = readSerializable() as Number,
                        courseNo = readString(),
                        introductionImage= readString(),
                        coverImage= readString(),
                        name= readString(),
                        payment= readSerializable() as Number
                        )
            }

            // Returns an array of nulls sized for the caller.
            override fun newArray(size: Int): Array<CoursePackageBean?> = arrayOfNulls(size)
        }

    }
}
