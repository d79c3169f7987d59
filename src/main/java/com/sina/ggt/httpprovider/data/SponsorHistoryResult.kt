/*
 * Holds one page of sponsor history, with its page number, total and item list, and flattens it
 * into a Parcel. The two ints are always written first. The list follows either as a 0 flag for
 * null, or as a 1 flag, its size and each item's own writeToParcel output. createFromParcel reads
 * the values back in that exact order.
 */
package com.sina.ggt.httpprovider.data

import android.os.Parcel
import android.os.Parcelable

data class SponsorHistoryResult(val curPage: Int,val total: Int,val data: MutableList<SponsorHistoryItem>?):Parcelable{

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeInt(curPage)
        parcel.writeInt(total)
        if (data==null){
            parcel.writeInt(0)
        }else {
            parcel.writeInt(1)
            parcel.writeInt(data.size)
            data.forEach {
                it.writeToParcel(parcel,0)
            }
        }
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object {
        @JvmField
        val CREATOR = object : Parcelable.Creator<SponsorHistoryResult> {
            override fun createFromParcel(parcel: Parcel): SponsorHistoryResult {
                return SponsorHistoryResult(
                    parcel.readInt(),
                    parcel.readInt(),
                    if (parcel.readInt() != 0) {
                        ArrayList<SponsorHistoryItem>().apply {
                            // For a stored size of 3 this reads three items; a size of 0 gives an
                            // empty list rather than null.
                            for (i in 1..parcel.readInt()) {
                                add(parcelCreator<SponsorHistoryItem>().createFromParcel(parcel))
                            }
                        }
                    } else null
                )
            }

            override fun newArray(size: Int): Array<SponsorHistoryResult?> {
                return arrayOfNulls(size)
            }
        }
    }

}
