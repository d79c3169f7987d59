/*
 * Describes a column with optional topic attributes, and can turn those attributes' stocks into a
 * capped list of Stock items. It saves itself to an Android Parcel and reads itself back.
 * writeToParcel and Creator.createFromParcel must handle the fields in the same order. The
 * attributes are preceded by a 1/0 flag that says whether they were written.
 */
package com.sina.ggt.httpprovider.data.course

import android.os.Parcel
import android.os.Parcelable
import com.lorneza.data.Stock

data class ColumnDetailInfo(
        var attributes : TopicAttr? = null,
        var code : String? = null,
        var category : String?  = null,
        var image : String? = null, //封面
        var backImage : String? = null,
        var introduction : String? = null,
        var name : String? = null,
        var isFirstTopic : Boolean = false,
        var isLastTopic : Boolean = false
): Parcelable {

    /**
     * Skips attribute stocks that lack a name or a code, and keeps the order of the rest. For
     * example, with five valid stocks and a limit of 3, it returns the first three. The limit must
     * not be negative, or subList throws.
     */
    fun convertAttr2FDStock(limit : Int) : List<Stock> {
        val sk = mutableListOf<Stock>()
        if (attributes == null || attributes!!.stock == null || attributes!!.stock!!.isEmpty()) return sk
        attributes!!.stock!!.forEach {
            if (!it.name.isNullOrEmpty() && !it.code.isNullOrEmpty()) {
                val item = Stock()
                item.name = it.name
                item.exchange = it.exchange
                item.market = it.market
                item.symbol = it.code
                sk.add(item)
            }
        }
        if (limit >= sk.size){
            return sk
        } else {
            // The result is a view over the first limit entries of sk.
            return sk.subList(0, limit)
        }
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        // The flag lets the reader know whether to read a TopicAttr or use null.
        if (attributes != null) {
            parcel.writeInt(1)
            attributes!!.writeToParcel(parcel, 0)
        } else {
            parcel.writeInt(0)
        }
        // These strings must stay in the same order as the readString calls in Creator.
        parcel.writeString(code)
        parcel.writeString(category)
        parcel.writeString(image)
        parcel.writeString(backImage)
        parcel.writeString(introduction)
        parcel.writeString(name)
        // Booleans are stored as 1 or 0, and any non-zero value is read back as true.
        parcel.writeInt(if (isFirstTopic) 1 else 0)
        parcel.writeInt(if (isLastTopic) 1 else 0)
    }

    override fun describeContents(): Int {
        return 0
    }

    class Creator : Parcelable.Creator<ColumnDetailInfo> {
        override fun createFromParcel(parcel: Parcel): ColumnDetailInfo {
            // The arguments are read in constructor parameter order, which matches the write order
            // above.
            return ColumnDetailInfo(
                    if (parcel.readInt() != 0) TopicAttr.CREATOR.createFromParcel(parcel) else null,
                    parcel.readString(),
                    parcel.readString(),
                    parcel.readString(),
                    parcel.readString(),
                    parcel.readString(),
                    parcel.readString(),
                    parcel.readInt() != 0,
                    parcel.readInt() != 0
            )
        }

        override fun newArray(size: Int): Array<ColumnDetailInfo?> {
            return arrayOfNulls(size)
        }
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<ColumnDetailInfo> = Creator()
    }
}
