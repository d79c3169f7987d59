/*
 * Wraps an optional BaijiayunVideoConfig and parcels it behind a leading int flag, so a null
 * config survives the round trip and a present one is nested in the same Parcel.
 */
package com.sina.ggt.httpprovider.data

import android.os.Parcel
import android.os.Parcelable

data class BaijiayunVideoPlayInfo(var high: BaijiayunVideoConfig?) : Parcelable {
	/**
	 * A flag of 0 means null; otherwise the config's fields follow directly and are read through
	 * its CREATOR.
	 */
	constructor(source: Parcel) : this(
			if (source.readInt() == 0) null else BaijiayunVideoConfig.CREATOR.createFromParcel(source)
	)

	override fun describeContents() = 0

	override fun writeToParcel(dest: Parcel, flags: Int) = with(dest) {
		if (high == null) {
			writeInt(0)
		} else {
			writeInt(1)
			high!!.writeToParcel(this, 0)
		}
	}

	companion object {
		@JvmField
		val CREATOR: Parcelable.Creator<BaijiayunVideoPlayInfo> = object : Parcelable.Creator<BaijiayunVideoPlayInfo> {
			override fun createFromParcel(source: Parcel): BaijiayunVideoPlayInfo = BaijiayunVideoPlayInfo(source)
			override fun newArray(size: Int): Array<BaijiayunVideoPlayInfo?> = arrayOfNulls(size)
		}
	}
}
