/*
 * Wraps a message, a code and a list of package beans for parcelling. writeToParcel writes msg,
 * then code, then a list prefixed with its length, with each element handled by
 * CoursePackageBean's own writeToParcel. createFromParcel reads the fields back in that same
 * order.
 */
package com.sina.ggt.httpprovider.data.course

import android.os.Parcel
import android.os.Parcelable

/**
 * msg defaults to an empty string and code to -1. data has no default and must be supplied.
 */
data class CourseMyMoreData(val msg: String = "",
                            val code: Int = -1,
                            val data: List<CoursePackageBean>) : Parcelable {
    companion object {
        @JvmField
        val CREATOR: android.os.Parcelable.Creator<CourseMyMoreData> = object : android.os.Parcelable.Creator<CourseMyMoreData> {
            override fun createFromParcel(source: Parcel): CourseMyMoreData {

                // The !! throws if a null string is read, but writeToParcel writes msg as a
                // non-null String.
                val msg = source.readString()!!
                val code = source.readInt()
                // A dataCount of 3 means three CoursePackageBean records follow directly, and they
                // are read back in the order they were written.
                val dataCount = source.readInt()
                val dataList = ArrayList<CoursePackageBean>(dataCount)
                (0 until dataCount).forEach {
                    dataList.add(CoursePackageBean.CREATOR.createFromParcel(source))
                }

                return CourseMyMoreData(msg, code, dataList)
            }

            override fun newArray(size: Int): Array<CourseMyMoreData?> = arrayOfNulls(size)
        }
    }

    override fun describeContents(): Int = 0

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeString(msg)
        dest.writeInt(code)
        dest.writeInt(data.size)
        data.forEach { it.writeToParcel(dest, 0) }
    }
}
