/*
 * Holds one alert condition for StockReminderAddRequest's warnings list and moves it through a
 * Parcel. The nullable targetValue is stored as an int flag followed by the double, and reading
 * must keep the same field order as writing.
 */
package com.sina.ggt.httpprovider

import android.os.Parcel
import android.os.Parcelable

data class Warnings(
        var priceNow: Double,
        var targetValue: Double?,
        var isOpen: Int,
        var direction: Int,
        var type: String
) : Parcelable {
    constructor(source: Parcel) : this(
            source.readDouble(),
            // presence flag followed by the value
            if (source.readInt() != 0) source.readDouble() else null,
            source.readInt(),
            source.readInt(),
            source.readString()
    )

    override fun describeContents() = 0

    override fun writeToParcel(dest: Parcel, flags: Int) = with(dest) {
        writeDouble(priceNow)
        val value = targetValue
        // A targetValue of 12.5 writes 1 and then 12.5, while null writes only 0 with no double
        // after it.
        if (value != null) {
            writeInt(1)
            writeDouble(value)
        } else {
            writeInt(0)
        }
        writeInt(isOpen)
        writeInt(direction)
        writeString(type)
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<Warnings> = object : Parcelable.Creator<Warnings> {
            override fun createFromParcel(source: Parcel): Warnings = Warnings(source)
            override fun newArray(size: Int): Array<Warnings?> = arrayOfNulls(size)
        }
    }
}
