/*
 * Holds a bulletin's text, a comma-joined image string and a creation time as a Long, and parcels
 * them in that field order.
 */
package com.sina.ggt.httpprovider.data

import android.os.Parcel
import android.os.Parcelable
import android.text.TextUtils

data class Bulletin(var content: String?, var images: String?, var createTime: Long) : Parcelable {
	constructor(source: Parcel) : this(
			source.readString(),
			source.readString(),
			source.readLong()
	)

	override fun describeContents() = 0

	override fun writeToParcel(dest: Parcel, flags: Int) = with(dest) {
		writeString(content)
		writeString(images)
		writeLong(createTime)
	}

	/**
	 * Null or empty images give an empty list; otherwise the string is split on commas, so "a,b"
	 * gives two entries and "a" gives one.
	 */
	fun getImagesArray() = if (TextUtils.isEmpty(images)) emptyList() else images!!.split(",")
	/**
	 * Uses the same split as getImagesArray, so the count matches that list's size.
	 */
	fun getImagesCount() = if (TextUtils.isEmpty(images)) 0 else images!!.split(",").size

	companion object {
		@JvmField
		val CREATOR: Parcelable.Creator<Bulletin> = object : Parcelable.Creator<Bulletin> {
			override fun createFromParcel(source: Parcel): Bulletin = Bulletin(source)
			override fun newArray(size: Int): Array<Bulletin?> = arrayOfNulls(size)
		}
	}
}
