/*
 * Holds one url string and is Parcelable by writing it alone and reading it back through the
 * Parcel constructor that CREATOR calls.
 */
package com.sina.ggt.httpprovider.data

import android.os.Parcel
import android.os.Parcelable

data class BaijiayunVideoConfig(var url: String? = "") : Parcelable {
	/**
	 * The read order must match writeToParcel; a null url round-trips as null.
	 */
	constructor(source: Parcel) : this(
			source.readString()
	)

	override fun describeContents() = 0

	override fun writeToParcel(dest: Parcel, flags: Int) = with(dest) {
		writeString(url)
	}

	companion object {
		@JvmField
		val CREATOR: Parcelable.Creator<BaijiayunVideoConfig> = object : Parcelable.Creator<BaijiayunVideoConfig> {
			override fun createFromParcel(source: Parcel): BaijiayunVideoConfig = BaijiayunVideoConfig(source)
			override fun newArray(size: Int): Array<BaijiayunVideoConfig?> = arrayOfNulls(size)
		}
	}
}
