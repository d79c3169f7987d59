/*
 * Carries six nullable text fields and serializes them by hand through Parcel: writeToParcel
 * writes them in declaration order, and Creator reads them back in that same order into the
 * constructor.
 */
package com.sina.ggt.httpprovider.data

import android.os.Parcel
import android.os.Parcelable

/**
 * @Description: e号租返回值
 */
data class EOrderResult(
    var name: String?,
    var startData: String?,
    var endData: String?,
    var ratio: String?,
    var yearRatio: String?,
    var price: String?
) : Parcelable {

    override fun describeContents(): Int {
        return 0
    }

    /**
     * Parcel values are positional, so adding or reordering a field here needs the same change in
     * createFromParcel.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(name)
        parcel.writeString(startData)
        parcel.writeString(endData)
        parcel.writeString(ratio)
        parcel.writeString(yearRatio)
        parcel.writeString(price)
    }

    class Creator : Parcelable.Creator<EOrderResult> {
        override fun createFromParcel(parcel: Parcel): EOrderResult {
            return EOrderResult(
                parcel.readString(),
                parcel.readString(),
                parcel.readString(),
                parcel.readString(),
                parcel.readString(),
                parcel.readString(),
            )
        }

        override fun newArray(size: Int): Array<EOrderResult?> {
            return arrayOfNulls(size)
        }
    }

    companion object {
        /**
         * Exposes CREATOR as a static Java field, which Android looks up on Parcelable classes.
         */
        @JvmField
        val CREATOR: Parcelable.Creator<EOrderResult> = Creator()
    }

}
