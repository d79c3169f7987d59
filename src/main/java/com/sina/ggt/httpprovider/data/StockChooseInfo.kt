/*
 * Describes one selectable stock, with a code, a name and three optional numbers mapped by Gson,
 * and splits its code into a market and a symbol. Parcelling writes the two strings, then writes
 * each Double behind a 0 or 1 presence flag, and createFromParcel reads them back in the same
 * order.
 */
package com.sina.ggt.httpprovider.data

import com.google.gson.annotations.SerializedName

import android.os.Parcel
import android.os.Parcelable

data class StockChooseInfo(
    @SerializedName("InstCode") var instCode: String?,
    @SerializedName("InstName") var instName: String?,
    @SerializedName("LASTPRICE") var lastprice: Double?,
    @SerializedName("TOTVAL") var totval: Double?,
    @SerializedName("UPDOWN") var updown: Double?
) : Parcelable {
    /**
     * Declared outside the constructor, so it is not written to the Parcel and is not part of
     * equals, hashCode or copy; an unparcelled instance starts unchecked.
     */
    var isChecked = false
    /**
     * For "600000.SH" this returns "SH"; a null instCode gives "".
     */
    val market: String
        get() = instCode?.split(".")?.let {
            it[1]
        }?:""
    /**
     * For "600000.SH" this returns "600000"; a null instCode gives "".
     */
    val symbol: String
        get() = instCode?.split(".")?.let {
            it[0]
        }?:""

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(instCode)
        parcel.writeString(instName)
        // For example, a null lastprice and a totval of 5.0 write 0, then 1 and 5.0, before the
        // updown entry.
        if (lastprice==null) parcel.writeInt(0) else {
            parcel.writeInt(1)
            parcel.writeDouble(lastprice!!)
        }

        if (totval==null) parcel.writeInt(0) else {
            parcel.writeInt(1)
            parcel.writeDouble(totval!!)
        }
        if (updown==null) parcel.writeInt(0) else {
            parcel.writeInt(1)
            parcel.writeDouble(updown!!)
        }
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object {
        @JvmField
        val CREATOR = object : Parcelable.Creator<StockChooseInfo> {
            override fun createFromParcel(parcel: Parcel): StockChooseInfo {
                // Each readInt consumes one flag, so the three conditions must stay in field
                // order: lastprice, totval, updown.
                return StockChooseInfo(
                    parcel.readString(),
                    parcel.readString(),
                    if (parcel.readInt()==0) null else parcel.readDouble(),
                    if (parcel.readInt()==0) null else parcel.readDouble(),
                    if (parcel.readInt()==0) null else parcel.readDouble()
                )
            }

            override fun newArray(size: Int): Array<StockChooseInfo?> {
                return arrayOfNulls(size)
            }
        }
    }
}
