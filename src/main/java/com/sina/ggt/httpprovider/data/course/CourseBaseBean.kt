/*
 * A Parcelable that carries no fields. It writes a single 1 marker, and its Creator returns a new
 * empty instance for a non-zero marker or null for 0.
 */
package com.sina.ggt.httpprovider.data.course

import android.os.Parcel
import android.os.Parcelable

open class CourseBaseBean : Parcelable {

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeInt(1)
    }

    override fun describeContents(): Int {
        return 0
    }

    class Creator : Parcelable.Creator<CourseBaseBean> {
        /**
         * Returns null only when the marker read is 0.
         */
        override fun createFromParcel(parcel: Parcel): CourseBaseBean? {
            if (parcel.readInt() == 0) {
                return null
            }
            return CourseBaseBean()
        }

        override fun newArray(size: Int): Array<CourseBaseBean?> {
            return arrayOfNulls(size)
        }
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<CourseBaseBean> = Creator()
    }
}
