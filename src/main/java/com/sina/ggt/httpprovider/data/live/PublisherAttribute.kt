/*
 * Carries three nullable text fields and makes them Parcelable, so writeToParcel and CREATOR must
 * use one shared field order.
 */
package com.sina.ggt.httpprovider.data.live

import android.os.Parcel
import android.os.Parcelable

/**
 * function: 讲师属性
 */
data class PublisherAttribute(var shortIntroduction: String? = "", var qualification: String? = "",
                              var certification: String? = "") : Parcelable {

    override fun describeContents() = 0

    override fun writeToParcel(dest: Parcel, flags: Int) {
        // The write order must match the read order in createFromParcel: shortIntroduction,
        // qualification, certification.
        dest.writeString(shortIntroduction)
        dest.writeString(qualification)
        dest.writeString(certification)
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<PublisherAttribute> = object : Parcelable.Creator<PublisherAttribute> {
            override fun createFromParcel(source: Parcel): PublisherAttribute =
                PublisherAttribute(source.readString(), source.readString(), source.readString())
            override fun newArray(size: Int) = arrayOfNulls<PublisherAttribute>(size)
        }
    }

}
