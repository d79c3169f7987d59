/*
 * Carries one group's allotment figures as nullable strings that Gson fills from capitalized JSON
 * keys. Parcelable lets instances travel through an Android Parcel, with the field order kept the
 * same on write and read.
 */
package com.sina.ggt.httpprovider.data.quote

import com.google.gson.annotations.SerializedName

import android.os.Parcel
import android.os.Parcelable

data class Distribution(
    @SerializedName("GroupID") var groupID: String? = "",
    @SerializedName("ApplyNumSub") var applyNumSub: String? = "",
    @SerializedName("ValidApplyShares") var validApplyShares: String? = "",
    @SerializedName("DistributionShares") var distributionShares: String? = "",
    @SerializedName("ApplySubRatio") var applySubRatio: String? = "",
    @SerializedName("Comment") var comment: String? = ""
) : Parcelable {

    /**
     * The six strings are written in constructor order. createFromParcel reads them back
     * positionally, so both methods must change together.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(groupID)
        parcel.writeString(applyNumSub)
        parcel.writeString(validApplyShares)
        parcel.writeString(distributionShares)
        parcel.writeString(applySubRatio)
        parcel.writeString(comment)
    }

    /**
     * Zero means the parcel holds no file descriptors.
     */
    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<Distribution> {
        /**
         * readString may yield null, which the nullable String? fields accept as-is.
         */
        override fun createFromParcel(parcel: Parcel): Distribution {
            return Distribution(
                parcel.readString(),
                parcel.readString(),
                parcel.readString(),
                parcel.readString(),
                parcel.readString(),
                parcel.readString()
            )
        }

        /**
         * Slots start null until the framework fills them.
         */
        override fun newArray(size: Int): Array<Distribution?> {
            return arrayOfNulls(size)
        }
    }
}
