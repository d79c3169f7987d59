package com.sina.ggt.httpprovider.data

import android.os.Parcel
import android.os.Parcelable

data class StockChooseInfo(
    var InstCode: String?,
    var InstName: String?,
    var LASTPRICE: Double?,
    var TOTVAL: Double?,
    var UPDOWN: Double?
) : Parcelable {
    /**
     * Declared outside the constructor, so isChecked is never parceled and is false after
     * unparceling.
     */
    var isChecked = false
    /**
     * For "600000.SH" this returns "SH"; a null InstCode gives "".
     */
    fun getMarket(): String {
       return InstCode?.split(".")?.let {
            it[1]
        }?:""
    }
    /**
     * For "600000.SH" this returns "600000"; a null InstCode gives "".
     */
    fun getSymbol():String{
        return InstCode?.split(".")?.let {
            it[0]
        }?:""
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(InstCode)
        parcel.writeString(InstName)
        // The !! is needed because a var property cannot be smart-cast; the null check just above
        // picks the flag.
        if (LASTPRICE==null) parcel.writeInt(0) else {
            parcel.writeInt(1)
            parcel.writeDouble(LASTPRICE!!)
        }

        if (TOTVAL==null) parcel.writeInt(0) else {
            parcel.writeInt(1)
            parcel.writeDouble(TOTVAL!!)
        }
        if (UPDOWN==null) parcel.writeInt(0) else {
            parcel.writeInt(1)
            parcel.writeDouble(UPDOWN!!)
        }
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object {
        @JvmField
        val CREATOR = object : Parcelable.Creator<StockChooseInfo> {
            override fun createFromParcel(parcel: Parcel): StockChooseInfo {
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
