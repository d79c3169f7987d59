/*
 * Wraps one tag name and carries it through an Android Parcel by hand, writing and reading the
 * single string in the same order.
 */
package com.sina.ggt.httpprovider.data

import android.os.Parcel
import android.os.Parcelable

data class TagsBean(var name: String) : Parcelable {

    companion object CREATOR : Parcelable.Creator<TagsBean> {
        override fun createFromParcel(parcel: Parcel): TagsBean {
            return TagsBean(parcel)
        }

        override fun newArray(size: Int): Array<TagsBean?> {
            return arrayOfNulls(size)
        }
    }

    /**
     * A null string read back becomes an empty name.
     */
    constructor(parcel: Parcel) : this(
            parcel.readString() ?: ""
    ) {
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(name)
    }

    override fun describeContents(): Int {
        return 0
    }
}
