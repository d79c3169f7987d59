package com.sina.ggt.httpprovider.data.quote

import android.os.Parcel
import android.os.Parcelable

data class Distribution(
    var GroupID: String? = "",
    var ApplyNumSub: String? = "",
    var ValidApplyShares: String? = "",
    var DistributionShares: String? = "",
    var ApplySubRatio: String? = "",
    var Comment: String? = ""
) : Parcelable {

    /**
     * The write order must match the read order in createFromParcel, because values are read back
     * by position only.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(GroupID)
        parcel.writeString(ApplyNumSub)
        parcel.writeString(ValidApplyShares)
        parcel.writeString(DistributionShares)
        parcel.writeString(ApplySubRatio)
        parcel.writeString(Comment)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<Distribution> {
        override fun createFromParcel(parcel: Parcel): Distribution {
            // Reads the six strings in constructor order. A null that was written is read back as
            // null.
            return Distribution(
                parcel.readString(),
                parcel.readString(),
                parcel.readString(),
                parcel.readString(),
                parcel.readString(),
                parcel.readString()
            )
        }

        override fun newArray(size: Int): Array<Distribution?> {
            return arrayOfNulls(size)
        }
    }
}
