/*
 * Holds one ETF row with its subject security, recommendation tag and star level, and carries it
 * between Android components as a Parcel. writeToParcel writes the seven strings and then the int,
 * and CREATOR reads them back in that same order, so both sides must change together.
 */
package com.sina.ggt.httpprovider.data

import android.os.Parcel
import android.os.Parcelable

data class TodayETFResult(
        val ETFCode: String,
        val ETFName: String,
        val ETFmarket: String,
        val SubjectCode: String,
        val Subjectname: String,
        val Subjectmarket: String,
        val Recommendtag: String,
        val Starlevel: Int) : Parcelable {
    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<TodayETFResult> = object : Parcelable.Creator<TodayETFResult> {
            // Reads the fields in writeToParcel's order; a null string here would fail the
            // non-null constructor parameters.
            override fun createFromParcel(source: Parcel): TodayETFResult = TodayETFResult(
                    source.readString(),
                    source.readString(),
                    source.readString(),
                    source.readString(),
                    source.readString(),
                    source.readString(),
                    source.readString(),
                    source.readInt()
            )

            override fun newArray(size: Int): Array<TodayETFResult?> {
                return arrayOfNulls(size)
            }

        }
    }
    /**
     * Zero means no file descriptors are written.
     */
    override fun describeContents(): Int {
        return 0
    }
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(ETFCode)
        parcel.writeString(ETFName)
        parcel.writeString(ETFmarket)
        parcel.writeString(SubjectCode)
        parcel.writeString(Subjectname)
        parcel.writeString(Subjectmarket)
        parcel.writeString(Recommendtag)
        parcel.writeInt(Starlevel)
    }

}
