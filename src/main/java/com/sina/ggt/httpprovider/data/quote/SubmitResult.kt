/*
 * Holds one record that Gson fills from the JSON keys ApplDate, ChiName, ListedSector and Process,
 * and lets it travel through an Android Parcel. writeToParcel writes the four nullable strings,
 * and Creator, exposed as CREATOR, reads them back.
 */
package com.sina.ggt.httpprovider.data.quote

import com.google.gson.annotations.SerializedName

import android.os.Parcel
import android.os.Parcelable

data class SubmitResult(@SerializedName("ApplDate") val applDate: String?,@SerializedName("ChiName") val chiName: String?,@SerializedName("ListedSector") val listedSector: String?,@SerializedName("Process") val process: String?): Parcelable{
    override fun describeContents(): Int {
        return 0
    }

    /**
     * The write order must match the constructor argument order in createFromParcel, or the fields
     * come back swapped without any error.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(applDate)
        parcel.writeString(chiName)
        parcel.writeString(listedSector)
        parcel.writeString(process)
    }

    class Creator: Parcelable.Creator<SubmitResult>{
        override fun newArray(size: Int): Array<SubmitResult?> {
            return arrayOfNulls(size)
        }

        override fun createFromParcel(parcel: Parcel): SubmitResult {
            return SubmitResult(parcel.readString(),parcel.readString(),parcel.readString(),parcel.readString())
        }

    }
    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<SubmitResult> = Creator()
    }
}
