/*
 * Carries three optional string counts and passes them between Android components through a
 * Parcel. The fields are written and read back in the same order.
 */
package com.sina.ggt.httpprovider.data.quote

import android.os.Parcel
import android.os.Parcelable

data class NewStockCountResult(
        var open: String? = "",//中签不足一手的中签资金
        var sub: String? = "",//当日申购的新股数
        var win: String? = ""//预计申购中签数
) : Parcelable {
    /**
     * Reads open, sub and win in the order writeToParcel wrote them. A null written there comes
     * back as null, not as the empty-string default.
     */
    constructor(parcel: Parcel) : this(
            parcel.readString(),
            parcel.readString(),
            parcel.readString()) {
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(open)
        parcel.writeString(sub)
        parcel.writeString(win)
    }

    /**
     * Returns 0 because no file descriptors are written.
     */
    override fun describeContents(): Int {
        return 0
    }

    /**
     * The Parcelable mechanism looks up this companion to rebuild single instances and arrays.
     */
    companion object CREATOR : Parcelable.Creator<NewStockCountResult> {
        override fun createFromParcel(parcel: Parcel): NewStockCountResult {
            return NewStockCountResult(parcel)
        }

        override fun newArray(size: Int): Array<NewStockCountResult?> {
            return arrayOfNulls(size)
        }
    }
}
