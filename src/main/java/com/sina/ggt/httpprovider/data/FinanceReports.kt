/*
 * Carries a report's market, exchange, ticker, name and time strings, filled by Gson from JSON and
 * passed between Android components as a Parcelable.
 */
package com.sina.ggt.httpprovider.data

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.SerializedName

data class FinanceReports(
    var Market: String = "",
    @SerializedName("Exchange") var exchange: String = "",
    @SerializedName("Ticker") var ticker: String = "",
    @SerializedName("Name") var name: String = "",
    @SerializedName("Time") var time: String = ""
) : Parcelable {
    /**
     * Writes the five strings in constructor order so that createFromParcel can read them back by
     * position.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(Market)
        parcel.writeString(exchange)
        parcel.writeString(ticker)
        parcel.writeString(name)
        parcel.writeString(time)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<FinanceReports> {
        override fun createFromParcel(parcel: Parcel): FinanceReports {
            // Reads the strings in the same order writeToParcel wrote them, so changing the order
            // on either side would swap fields.
            return FinanceReports(
                parcel.readString()!!,
                parcel.readString()!!,
                parcel.readString()!!,
                parcel.readString()!!,
                parcel.readString()!!
            )
        }

        override fun newArray(size: Int): Array<FinanceReports?> {
            return arrayOfNulls(size)
        }
    }

}
