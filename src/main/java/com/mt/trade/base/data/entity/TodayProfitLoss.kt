/*
 * Carries today's profit or loss for one currency, as an amount and a percent, and implements
 * Parcelable by hand.
 */
package com.mt.trade.base.data.entity

import android.os.Parcel
import android.os.Parcelable

data class TodayProfitLoss(val ccy: String,
                           val value: Double,
                           val percent: Double) : Parcelable {
    override fun describeContents() = 0

    /**
     * The fields are written in constructor order, and createFromParcel reads them back in that
     * same order, so both must change together.
     */
    override fun writeToParcel(dest: Parcel, flags: Int) = with(dest) {
        writeString(ccy)
        writeDouble(value)
        writeDouble(percent)
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<TodayProfitLoss> = object : Parcelable.Creator<TodayProfitLoss> {
            override fun createFromParcel(source: Parcel): TodayProfitLoss =
                    TodayProfitLoss(source.readString()!!, source.readDouble(), source.readDouble())
            override fun newArray(size: Int): Array<TodayProfitLoss?> = arrayOfNulls(size)
        }
    }
}
