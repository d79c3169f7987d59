/*
 * Holds a publisher's short introduction, qualification and certification text, and flattens them
 * into an Android Parcel as three strings in that order. The nested Creator reads them back in the
 * same order and is exposed as CREATOR.
 */
package com.sina.ggt.httpprovider.data

import android.os.Parcel
import android.os.Parcelable

data class PublisherAttribute(var shortIntroduction: String,
                              var qualification: String,
                              var certification: String) : Parcelable {
    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(shortIntroduction)
        parcel.writeString(qualification)
        parcel.writeString(certification)
    }

    class Creator : Parcelable.Creator<PublisherAttribute> {
        override fun createFromParcel(parcel: Parcel): PublisherAttribute {
            // The reads must follow the write order. A null string in the parcel makes !! throw,
            // so all three values must be present.
            return PublisherAttribute(parcel.readString()!!, parcel.readString()!!, parcel.readString()!!)
        }

        override fun newArray(size: Int): Array<PublisherAttribute?> {
            return arrayOfNulls(size)
        }
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<PublisherAttribute> = Creator()
    }
}
