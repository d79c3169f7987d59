package com.mt.trade.base.data.entity.ayers

import android.os.Parcel
import android.os.Parcelable

/**
 * One fee line of an Ayers order. No caller reads its fields, so it carries none; it only has to
 * travel with the order in a Parcel.
 */
class Charge() : Parcelable {

    override fun writeToParcel(parcel: Parcel, flags: Int) {
    }

    override fun describeContents(): Int = 0

    companion object CREATOR : Parcelable.Creator<Charge> {
        override fun createFromParcel(parcel: Parcel): Charge = Charge()

        override fun newArray(size: Int): Array<Charge?> = arrayOfNulls(size)
    }
}
