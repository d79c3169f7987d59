package com.sina.ggt.httpprovider.data

import android.os.Parcel
import android.os.Parcelable

/**
 * 直播间的期（往期视频）。periodNo 为期号，img 为封面。
 */
data class NewPreviousVideo(
    var periodNo: String? = "",
    var img: String? = "",
    var title: String? = ""
) : Parcelable {

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(periodNo)
        parcel.writeString(img)
        parcel.writeString(title)
    }

    override fun describeContents(): Int = 0

    companion object CREATOR : Parcelable.Creator<NewPreviousVideo> {
        override fun createFromParcel(parcel: Parcel): NewPreviousVideo =
            NewPreviousVideo(parcel.readString(), parcel.readString(), parcel.readString())

        override fun newArray(size: Int): Array<NewPreviousVideo?> = arrayOfNulls(size)
    }
}
