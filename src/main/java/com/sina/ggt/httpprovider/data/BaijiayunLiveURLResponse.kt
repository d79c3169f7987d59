/*
 * Holds a single m3u8_url string and makes it Parcelable, writing and reading only that one string
 * so instances can pass between Android components.
 */
package com.sina.ggt.httpprovider.data

import android.os.Parcel
import android.os.Parcelable

data class BaijiayunLiveURLResponse(var m3u8_url: String? = "") : Parcelable {
	/**
	 * Reads fields in the same order writeToParcel writes them, which here is just the one string.
	 */
	constructor(source: Parcel) : this(source.readString())
	override fun describeContents() = 0
	override fun writeToParcel(dest: Parcel, flags: Int) = with(dest) {
		writeString(m3u8_url)
	}

	companion object {
		@JvmField
		val CREATOR: Parcelable.Creator<BaijiayunLiveURLResponse> =
				object : Parcelable.Creator<BaijiayunLiveURLResponse> {
					override fun createFromParcel(source: Parcel): BaijiayunLiveURLResponse =
							BaijiayunLiveURLResponse(source)

					override fun newArray(size: Int): Array<BaijiayunLiveURLResponse?> = arrayOfNulls(size)
				}
	}
}
