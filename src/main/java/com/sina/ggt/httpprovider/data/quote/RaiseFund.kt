/*
 * Holds one project name and its ratio string. Gson fills it from JSON, and it can be passed
 * between Android components through a Parcel.
 */
package com.sina.ggt.httpprovider.data.quote

import com.google.gson.annotations.SerializedName

import android.os.Parcel
import android.os.Parcelable

data class RaiseFund(
        @SerializedName("ProjectName") val projectName: String?, //申购项目
        @SerializedName("PInvRaiFRatio") val pInvRaiFRatio: String?  //占比
) : Parcelable {
    /**
     * Read order must match writeToParcel: projectName, then pInvRaiFRatio.
     */
    constructor(parcel: Parcel) : this(
            parcel.readString(),
            parcel.readString()) {
    }

    /**
     * Writes projectName before pInvRaiFRatio. Changing this order without changing the
     * constructor would swap the two fields on read.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(projectName)
        parcel.writeString(pInvRaiFRatio)
    }

    /**
     * Returns 0 because no file descriptors are written.
     */
    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<RaiseFund> {
        override fun createFromParcel(parcel: Parcel): RaiseFund {
            return RaiseFund(parcel)
        }

        /**
         * Returns a null-filled array of the requested size for the framework to fill.
         */
        override fun newArray(size: Int): Array<RaiseFund?> {
            return arrayOfNulls(size)
        }
    }
}
