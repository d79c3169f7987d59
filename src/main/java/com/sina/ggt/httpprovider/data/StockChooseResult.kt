/*
 * Holds one page of StockChooseInfo entries along with the paging numbers CurrentPage, Limit and
 * TotalNum, filled by Gson from those JSON keys. It can be passed between Android components as a
 * Parcelable. writeToParcel and CREATOR.createFromParcel must stay exact mirror images. Each
 * nullable field is preceded by an int flag, 1 for present and 0 for null, and the list also
 * writes its size before its elements.
 */
package com.sina.ggt.httpprovider.data

import com.google.gson.annotations.SerializedName

import android.os.Parcel
import android.os.Parcelable

data class StockChooseResult(
        @SerializedName("CurrentPage") var currentPage: Int?,
        @SerializedName("Infos") var infos: List<StockChooseInfo>?,
        @SerializedName("Limit") var limit: Int?,
        @SerializedName("TotalNum") var totalNum: Int?) : Parcelable {


    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {

        // A present value writes two ints and a null writes one; for example, currentPage 2 writes
        // 1 then 2, while a null currentPage writes only 0.
        if (currentPage != null) {
            parcel.writeInt(1)
            parcel.writeInt(currentPage!!)
        } else {
            parcel.writeInt(0)
        }

        if (infos != null) {
            parcel.writeInt(1)
            // The size goes first so the reader knows how many elements follow. Each element
            // writes itself with flags 0 and is read back by StockChooseInfo.CREATOR in the same
            // order.
            parcel.writeInt(infos!!.size)
            // map is used only to loop over the elements; its resulting list is discarded.
            infos!!.map {
                it.writeToParcel(parcel, 0)
            }
        } else {
            parcel.writeInt(0)
        }

        if (limit != null) {
            parcel.writeInt(1)
            parcel.writeInt(limit!!)
        } else {
            parcel.writeInt(0)
        }

        if (totalNum != null) {
            parcel.writeInt(1)
            parcel.writeInt(totalNum!!)
        } else {
            parcel.writeInt(0)
        }


    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<StockChooseResult> = object : Parcelable.Creator<StockChooseResult> {
            override fun createFromParcel(parcel: Parcel): StockChooseResult {
                // Kotlin evaluates arguments left to right, so these reads follow the write order:
                // currentPage, infos, limit, totalNum.
                return StockChooseResult(
                        if (parcel.readInt() != 0) parcel.readInt() else null,
                        if (parcel.readInt() != 0) {
                            // An empty but non-null list writes flag 1 and size 0, so it comes
                            // back as an empty list, not as null.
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

            override fun newArray(size: Int): Array<StockChooseResult?> {
                return arrayOfNulls(size)
            }
        }
    }
}
