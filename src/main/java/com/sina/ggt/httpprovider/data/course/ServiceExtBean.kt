/*
 * Lets a status and a live address travel between Android components by writing both strings to a
 * Parcel.
 */
package com.sina.ggt.httpprovider.data.course

import android.os.Parcel
import android.os.Parcelable

data class ServiceExtBean(
        val status: String = "",
        val live_addr: String = ""
):Parcelable{
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(status)
        parcel.writeString(live_addr)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<ServiceExtBean> {
        override fun createFromParcel(parcel: Parcel): ServiceExtBean {
            // Reads the strings back in the order they were written, status then live_addr; the !!
            // throws if either string comes back null.
            return ServiceExtBean(parcel.readString()!!, parcel.readString()!!)
        }

        override fun newArray(size: Int): Array<ServiceExtBean?> {
            return arrayOfNulls(size)
        }
    }

}
