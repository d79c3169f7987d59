package com.sina.ggt.httpprovider.data

import android.os.Parcel
import android.os.Parcelable

/**
 * Parcelable page of stock-choose results; each field may be null, so every field is written with
 * a presence flag.
 */
data class StockChooseResult(
        var CurrentPage: Int?,
        var Infos: List<StockChooseInfo>?,
        var Limit: Int?,
        var TotalNum: Int?) : Parcelable {


    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {

        // Each nullable field is written as a flag (1 present, 0 null) and then the value only
        // when the flag is 1; createFromParcel must read in exactly this order.
        if (CurrentPage != null) {
            parcel.writeInt(1)
            parcel.writeInt(CurrentPage!!)
        } else {
            parcel.writeInt(0)
        }

        if (Infos != null) {
            parcel.writeInt(1)
            // The element count goes before the elements so the reader knows how many to read
            // back.
            parcel.writeInt(Infos!!.size)
            Infos!!.map {
                it.writeToParcel(parcel, 0)
            }
        } else {
            parcel.writeInt(0)
        }

        if (Limit != null) {
            parcel.writeInt(1)
            parcel.writeInt(Limit!!)
        } else {
            parcel.writeInt(0)
        }

        if (TotalNum != null) {
            parcel.writeInt(1)
            parcel.writeInt(TotalNum!!)
        } else {
            parcel.writeInt(0)
        }


    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<StockChooseResult> = object : Parcelable.Creator<StockChooseResult> {
            override fun createFromParcel(parcel: Parcel): StockChooseResult {
                // Kotlin evaluates arguments left to right, so these reads follow the write order:
                // CurrentPage, Infos, Limit, TotalNum.
                return StockChooseResult(
                        if (parcel.readInt() != 0) parcel.readInt() else null,
                        if (parcel.readInt() != 0) {
                            val size = parcel.readInt()
                            val result = ArrayList<StockChooseInfo>(size)
                            (size downTo 1).map {
                                result.add(StockChooseInfo.CREATOR.createFromParcel(parcel))
                            }
                            result
                        } else {
                            null
                        },
                        if (parcel.readInt() != 0) parcel.readInt() else null,
                        if (parcel.readInt() != 0) parcel.readInt() else null
                )
            }

            override fun newArray(i: Int): Array<StockChooseResult?> {
                return arrayOfNulls(i)
            }
        }
    }
}
