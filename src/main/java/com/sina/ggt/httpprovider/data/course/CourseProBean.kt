/*
 * A course bean that carries relateCourse where the other beans have cover-image fields, and whose
 * courseType defaults to 3. It is made Parcelable by writing seven fields in a fixed order and
 * reading them back through CREATOR. The Number fields travel as Serializable values and are cast
 * back to Number on read.
 */
package com.sina.ggt.httpprovider.data.course

import android.os.Parcel
import android.os.Parcelable

data class CourseProBean(val courseType: Number = 3,
                         val courseNo: String = "",
                         val relateCourse: String = "",
                         val introductionImage: String = "",
                         val name: String = "",
                         val payment: Number = 0,
                         val refId: String = "") : CourseBaseBean(), Parcelable {
    override fun describeContents(): Int = 0

    /**
     * relateCourse sits second after courseNo, and the reader must keep this exact position.
     * Otherwise introductionImage and name would each receive the neighbouring string.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) = with(parcel) {
        writeSerializable(courseType)
        writeString(courseNo)
        writeString(relateCourse)
        writeString(introductionImage)
        writeString(name)
        writeSerializable(payment)
        writeString(refId)
    }



    companion object {
        @JvmField val CREATOR: Parcelable.Creator<CourseProBean> = object : Parcelable.Creator<CourseProBean> {
            // Named arguments are evaluated in written order, so the reads follow the write
            // sequence in writeToParcel one-for-one.
            override fun createFromParcel(parcel: Parcel): CourseProBean = with(parcel) {
                CourseProBean(
                        courseType = readSerializable() as Number,
                        courseNo = readString(),
                        relateCourse = readString(),
                        introductionImage = readString(),
                        name = readString(),
                        payment = readSerializable() as Number,
                        refId = readString()
                        )
            }

            // Returns an array of nulls sized for the caller.
            override fun newArray(size: Int): Array<CourseProBean?> = arrayOfNulls(size)
        }

    }

}
