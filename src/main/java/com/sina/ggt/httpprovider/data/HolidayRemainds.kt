/*
 * Carries a market, date and content text that Gson maps from JSON and that can be passed through
 * an Android Parcel, written and read in the order Market, date, content.
 */
package com.sina.ggt.httpprovider.data

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.SerializedName

data class HolidayRemainds (
        var Market: String = "",
        @SerializedName("Date") var date: String = "",
        @SerializedName("Content") var content: String = ""
):Parcelable {


    class Creator : Parcelable.Creator<HolidayRemainds> {
        override fun createFromParcel(source: Parcel): HolidayRemainds {
            return HolidayRemainds(
                source.readString()!!,
                source.readString()!!,
                source.readString()!!
            )
        }

        override fun newArray(size: Int): Array<HolidayRemainds?> {
            return arrayOfNulls(size)
        }

    }

    override fun writeToParcel(dest: Parcel, flags: Int) {
        // The properties are non-null, so no null string is written here.
        dest.writeString(Market)
        dest.writeString(date)
        dest.writeString(content)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<HolidayRemainds> = Creator()
    }

}
