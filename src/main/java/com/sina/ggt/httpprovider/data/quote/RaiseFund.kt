package com.sina.ggt.httpprovider.data.quote

import android.os.Parcel
import android.os.Parcelable

data class RaiseFund(
        val ProjectName: String?, //申购项目
        val PInvRaiFRatio: String?  //占比
) : Parcelable {
    /**
     * Read order must match writeToParcel: ProjectName, then PInvRaiFRatio.
     */
    constructor(parcel: Parcel) : this(
            parcel.readString(),
            parcel.readString()) {
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(ProjectName)
        parcel.writeString(PInvRaiFRatio)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<RaiseFund> {
        override fun createFromParcel(parcel: Parcel): RaiseFund {
            return RaiseFund(parcel)
        }

        override fun newArray(size: Int): Array<RaiseFund?> {
            return arrayOfNulls(size)
        }
    }
}
