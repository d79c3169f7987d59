/*
 * Wraps an optional BaijiayunVideoPlayInfo, which in turn nests a BaijiayunVideoConfig, so
 * parceling a response writes a flag-prefixed chain down to the url string.
 */
package com.sina.ggt.httpprovider.data

import android.os.Parcel
import android.os.Parcelable

data class BaijiayunVideoResponse(var play_info: BaijiayunVideoPlayInfo?) : Parcelable {
	constructor(source: Parcel) : this(
			if (source.readInt() == 0) null else BaijiayunVideoPlayInfo.CREATOR.createFromParcel(source)
	)

	override fun describeContents() = 0

	override fun writeToParcel(dest: Parcel, flags: Int) = with(dest) {
		// Writes 0 for null, or 1 followed by the nested fields; the Parcel constructor reads this
		// flag first, so both sides must stay in step.
		if (play_info == null) {
			writeInt(0)
		} else {
			writeInt(1)
			play_info!!.writeToParcel(this, 0)
		}
	}

	companion object {
		@JvmField
		val CREATOR: Parcelable.Creator<BaijiayunVideoResponse> = object : Parcelable.Creator<BaijiayunVideoResponse> {
			override fun createFromParcel(source: Parcel): BaijiayunVideoResponse = BaijiayunVideoResponse(source)
			override fun newArray(size: Int): Array<BaijiayunVideoResponse?> = arrayOfNulls(size)
		}
	}
}
