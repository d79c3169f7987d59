/*
 * Holds one industry price row with close, high and open prices and a name. A 1 or 0 flag is
 * parcelled before each price so that null prices survive the round trip.
 */
package com.sina.ggt.httpprovider.data

import com.google.gson.annotations.SerializedName

import android.os.Parcel
import android.os.Parcelable

/**
 * Parcel order is closepx, highpx, name, openpx. The createFromParcel arguments are read left to
 * right in that same order.
 */
data class IndustryDetail(@SerializedName("Closepx") val closepx: Double? = 0.0,
                          @SerializedName("Highpx") val highpx: Double? = 0.0,
                          @SerializedName("Name") val name: String? = "",
                          @SerializedName("Openpx") val openpx: Double? = 0.0) :Parcelable{

    /**
     * For closepx 12.5, highpx null, name A and openpx 13.0, the parcel holds 1, 12.5, 0, A, 1,
     * 13.0. When reading, createFromParcel sees the 0 flag and reads no double for highpx.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        closepx?.let {
            parcel.writeInt(1)
            parcel.writeDouble(it)
        }?:parcel.writeInt(0)

        highpx?.let {
            parcel.writeInt(1)
            parcel.writeDouble(it)
        }?:parcel.writeInt(0)

        // No flag is written here because writeString and readString carry null themselves.
        parcel.writeString(name)

        openpx?.let {
            parcel.writeInt(1)
            parcel.writeDouble(it)
        }?:parcel.writeInt(0)

    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<IndustryDetail> {
        override fun createFromParcel(parcel: Parcel): IndustryDetail {
            return IndustryDetail(
                    if(parcel.readInt()!=0) parcel.readDouble() else null,
                    if(parcel.readInt()!=0) parcel.readDouble() else null,
                    parcel.readString(),
                    if(parcel.readInt()!=0) parcel.readDouble() else null)
        }

        override fun newArray(size: Int): Array<IndustryDetail?> {
            return arrayOfNulls(size)
        }
    }
}
