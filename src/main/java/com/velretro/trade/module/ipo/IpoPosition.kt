/*
 * Parcelable holder for quantity, lots and amount. It is written to and read from a Parcel in a
 * fixed field order, and offers a shared zero instance.
 */
package com.velretro.trade.module.ipo

import android.os.Parcel
import android.os.Parcelable

data class IpoPosition(var qty: Long = 0L, var lots: Long = 0L, var amount: Double = 0.toDouble()) : Parcelable {

    /**
     * Gives a separate instance, so changing the copy's var fields leaves the original unchanged.
     */
    fun duplicate(): IpoPosition {
        return IpoPosition(qty, lots, amount)
    }

    override fun describeContents(): Int {
        return 0
    }
    /**
     * The write order (qty, lots, amount) must match the read order in createFromParcel.
     */
    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeLong(qty)
        dest.writeLong(lots)
        dest.writeDouble(amount)
    }

    companion object {
        /**
         * empty returns this same instance every time. A change to its fields is seen by every
         * caller, so use duplicate() for a copy you can change.
         */
        private val ZERO = IpoPosition()

        @JvmField
        val CREATOR: Parcelable.Creator<IpoPosition> = PositionCreator()
        val empty: IpoPosition
            get() = ZERO
    }
    class PositionCreator : Parcelable.Creator<IpoPosition> {
        override fun createFromParcel(parcel: Parcel): IpoPosition {
            // Kotlin evaluates the arguments left to right, so they are read in the order they
            // were written.
            return IpoPosition(parcel.readLong(), parcel.readLong(), parcel.readDouble())
        }
        override fun newArray(size: Int): Array<IpoPosition?> {
            return arrayOfNulls(size)
        }
    }
}
