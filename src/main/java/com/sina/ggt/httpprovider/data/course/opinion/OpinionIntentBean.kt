/*
 * Carries five string fields for opening a personal-opinion screen and flattens them into an
 * Android Parcel. writeToParcel and CREATOR must keep the same field order, because readString
 * takes values purely by position.
 */
package com.sina.ggt.httpprovider.data.course.opinion

import android.os.Parcel
import android.os.Parcelable

/**
 * 个人观点跳转object
 */
data class OpinionIntentBean(var courseNo: String = "",//课程随机编号
                             var columnCodes: String = "",
                             var columnName: String = "",
                             var refId: String = "",//{ webUrl等于点击处的文章ID}
                             var source: String = "") : Parcelable {
    companion object {
        @JvmField
        val CREATOR = object : Parcelable.Creator<OpinionIntentBean> {
            override fun createFromParcel(parcel: Parcel): OpinionIntentBean {
                // The arguments follow the write order: courseNo, columnCodes, columnName, refId,
                // source. Swapping two reads would swap those fields.
                return OpinionIntentBean(
                        parcel.readString(),
                        parcel.readString(),
                        parcel.readString(),
                        parcel.readString(),
                        parcel.readString())
            }

            override fun newArray(size: Int): Array<OpinionIntentBean?> {
                return arrayOfNulls(size)
            }
        }
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(courseNo)
        parcel.writeString(columnCodes)
        parcel.writeString(columnName)
        parcel.writeString(refId)
        parcel.writeString(source)
    }

    /**
     * Zero means the parcel holds no file descriptors.
     */
    override fun describeContents(): Int {
        return 0
    }


}
