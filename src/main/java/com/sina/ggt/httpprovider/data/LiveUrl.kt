/*
 * Pairs a cover URL with a second URL and makes the pair Parcelable; coverURL is written and read
 * first, url second.
 */
package com.sina.ggt.httpprovider.data

import android.os.Parcel
import android.os.Parcelable

data class LiveUrl(
        var coverURL: String,
        var url: String
) : Parcelable {

    override fun describeContents() = 0

    override fun writeToParcel(dest: Parcel, flags: Int) = with(dest) {
        writeString(coverURL)
        writeString(url)
    }

    class Creator : Parcelable.Creator<LiveUrl> {
        /**
         * Reads in the order writeToParcel wrote, so each string keeps its meaning.
         */
        override fun createFromParcel(source: Parcel): LiveUrl = LiveUrl(
                source.readString(),
                source.readString()
        )

        override fun newArray(size: Int): Array<LiveUrl?> = arrayOfNulls(size)
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<LiveUrl> = Creator()
    }
}
