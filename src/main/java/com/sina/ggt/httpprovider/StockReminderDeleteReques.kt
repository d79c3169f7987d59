/*
 * Writes a reminder-deletion request (the token and two identifiers) to a Parcel and rebuilds it
 * from one.
 */
package com.sina.ggt.httpprovider

import android.os.Parcel
import android.os.Parcelable

data class StockReminderDeleteReques(
        var token: String,
        var sid: String,
        var serverId: String
) : Parcelable {
    constructor(source: Parcel) : this(
            source.readString(),
            source.readString(),
            source.readString()
    )

    override fun describeContents() = 0

    /**
     * Parcel fields are positional, so this order (token, sid, serverId) must match the reading
     * constructor, or sid and serverId would be quietly swapped.
     */
    override fun writeToParcel(dest: Parcel, flags: Int) = with(dest) {
        writeString(token)
        writeString(sid)
        writeString(serverId)
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<StockReminderDeleteReques> = object : Parcelable.Creator<StockReminderDeleteReques> {
            override fun createFromParcel(source: Parcel): StockReminderDeleteReques = StockReminderDeleteReques(source)
            override fun newArray(size: Int): Array<StockReminderDeleteReques?> = arrayOfNulls(size)
        }
    }
}
