/*
 * Carries a previewed order's commission, margin and equity figures (each with a "before" value),
 * plus currencies and reject text, through an Android Parcel. writeToParcel and
 * CREATOR.createFromParcel must handle the fields in the same order. That order is also the
 * constructor's parameter order, because the values read back are passed positionally.
 */
package com.mt.trade.base.data.entity

import android.os.Parcel
import android.os.Parcelable

data class OrderPreview(
    var commissionCurrency: String? = null,
    var commissions: Double = 0.0,
    var equityWithLoan: Double = 0.0,
    var equityWithLoanBefore: Double = 0.0,
    var initMargin: Double = 0.0,
    var initMarginBefore: Double = 0.0,
    var maintMargin: Double = 0.0,
    var maintMarginBefore: Double = 0.0,
    var marginCurrency: String? = null,
    var rejectReason: String? = null,
    var text: String? = null
) : Parcelable {
    /**
     * Writes the strings and doubles in declaration order. Adding or reordering a field needs the
     * same change in createFromParcel, or the values land in the wrong properties.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(commissionCurrency)
        parcel.writeDouble(commissions)
        parcel.writeDouble(equityWithLoan)
        parcel.writeDouble(equityWithLoanBefore)
        parcel.writeDouble(initMargin)
        parcel.writeDouble(initMarginBefore)
        parcel.writeDouble(maintMargin)
        parcel.writeDouble(maintMarginBefore)
        parcel.writeString(marginCurrency)
        parcel.writeString(rejectReason)
        parcel.writeString(text)
    }

    /**
     * Zero means no special contents, such as file descriptors, are flagged.
     */
    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<OrderPreview> {
        override fun createFromParcel(parcel: Parcel): OrderPreview {
            return OrderPreview(
                parcel.readString(),
                parcel.readDouble(),
                parcel.readDouble(),
                parcel.readDouble(),
                parcel.readDouble(),
                parcel.readDouble(),
                parcel.readDouble(),
                parcel.readDouble(),
                parcel.readString(),
                parcel.readString(),
                parcel.readString()
            )
        }

        /**
         * Every slot in the returned array starts as null.
         */
        override fun newArray(size: Int): Array<OrderPreview?> {
            return arrayOfNulls(size)
        }
    }


}
