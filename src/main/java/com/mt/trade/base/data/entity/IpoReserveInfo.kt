/*
 * Holds one IPO reservation record and lets Android pass it between components inside a Parcel.
 * The secondary constructor reads the fields in exactly the order that writeToParcel writes them.
 * Each nullable number is preceded by an int flag: 1 followed by the value, or 0 alone, so the
 * reader knows whether a value follows. The platform calls CREATOR to rebuild single instances and
 * arrays.
 */
package com.mt.trade.base.data.entity

import android.os.Parcel
import android.os.Parcelable

data class IpoReserveInfo(
    var createTime: Long?,
    var currency: String?,
    var exchangeCode: String?,
    var ipoEndTime: Long?,
    var ipoStartTime: Long?,
    var loanRatio: String?,
    var productCode: String?,
    var productName: String?,
    var reason: String?,
    var recordId: String?,
    var reservationAmount: String?,
    var minReservationAmount: String?,
    var reservationTime: Long?,
    var expireTime: Long?,
    var status: Int?,
    var updateTime: Long?
) : Parcelable {
    /**
     * The reads must match writeToParcel field by field, because adding, removing or reordering a
     * field on only one side moves every later read onto the wrong bytes.
     */
    constructor(parcel: Parcel) : this(
        if (parcel.readInt() != 0) parcel.readLong() else null,
        parcel.readString(),
        parcel.readString(),
        if (parcel.readInt() != 0) parcel.readLong() else null,
        if (parcel.readInt() != 0) parcel.readLong() else null,
        parcel.readString(),
        parcel.readString(),
        parcel.readString(),
        parcel.readString(),
        parcel.readString(),
        parcel.readString(),
        parcel.readString(),
        if (parcel.readInt() != 0) parcel.readLong() else null,
        if (parcel.readInt() != 0) parcel.readLong() else null,
        if (parcel.readInt() != 0) parcel.readInt() else null,
        if (parcel.readInt() != 0) parcel.readLong() else null
    )

    /**
     * For example, a null status writes only 0, while a status of 3 writes 1 and then 3. Strings
     * need no flag because writeString records null itself.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        createTime?.let {
            parcel.writeInt(1)
            parcel.writeLong(it)
        } ?: parcel.writeInt(0)
        parcel.writeString(currency)
        parcel.writeString(exchangeCode)
        ipoEndTime?.let {
            parcel.writeInt(1)
            parcel.writeLong(it)
        } ?: parcel.writeInt(0)
        ipoStartTime?.let {
            parcel.writeInt(1)
            parcel.writeLong(it)
        } ?: parcel.writeInt(0)
        parcel.writeString(loanRatio)
        parcel.writeString(productCode)
        parcel.writeString(productName)
        parcel.writeString(reason)
        parcel.writeString(recordId)
        parcel.writeString(reservationAmount)
        parcel.writeString(minReservationAmount)
        reservationTime?.let {
            parcel.writeInt(1)
            parcel.writeLong(it)
        } ?: parcel.writeInt(0)
        expireTime?.let {
            parcel.writeInt(1)
            parcel.writeLong(it)
        } ?: parcel.writeInt(0)
        // status is an Int, not a Long, so it is written with writeInt and read back with readInt.
        // Using a long on either side would misalign the fields that follow.
        status?.let {
            parcel.writeInt(1)
            parcel.writeInt(it)
        } ?: parcel.writeInt(0)
        updateTime?.let {
            parcel.writeInt(1)
            parcel.writeLong(it)
        } ?: parcel.writeInt(0)
    }

    /**
     * Returns 0 because the parcel carries no file descriptors.
     */
    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<IpoReserveInfo> {
        override fun createFromParcel(parcel: Parcel): IpoReserveInfo {
            return IpoReserveInfo(parcel)
        }

        /**
         * Every slot starts as null until the platform fills it.
         */
        override fun newArray(size: Int): Array<IpoReserveInfo?> {
            return arrayOfNulls(size)
        }
    }
}
