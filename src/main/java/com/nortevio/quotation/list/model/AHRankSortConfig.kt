/*
 * Keeps the sort state of a ranking list and lets it travel through an Android Parcel. The state
 * is a sort key, a SortOrder and a rank that returns to defaultRank. cycleSortType and reset both
 * restore rank before they change the order. writeToParcel and the nested creator must keep the
 * same eight-field order, because the creator reads the values back by position.
 */
package com.nortevio.quotation.list.model

import android.os.Parcel
import android.os.Parcelable

/**
 * defaultRank defaults to the rank argument, so AHRankSortConfig(rank = 3) resets to 3, while
 * pageSize defaults to 20.
 */
class AHRankSortConfig(val name: String = "",
                       val active: Boolean = true,
                       var sortKey: String = "",
                       var sortType: SortOrder = SortOrder.DEFAULT,
                       var rank: Int = 1,
                       val pageSize: Int = 20,
                       val defaultRank: Int = rank,
                       val subTitle: String = "") : Parcelable {
    fun cycleSortType() {
        this.resetRank()
        // Traced: the order goes DEFAULT to DES, then to ASC, then back to DES. DEFAULT comes back
        // only through reset.
        this.sortType = when (this.sortType) {
            SortOrder.DEFAULT -> SortOrder.DES
            SortOrder.DES -> SortOrder.ASC
            SortOrder.ASC -> SortOrder.DES
        }
    }

    fun resetRank() {
        this.rank = this.defaultRank
    }

    fun reset() {
        this.resetRank()
        this.sortType = SortOrder.DEFAULT
    }

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.run {
            writeString(name)
            writeInt(if (active) 1 else 0)
            writeString(sortKey)
            writeString(sortType.name)
            writeInt(rank)
            writeInt(pageSize)
            writeInt(defaultRank)
            writeString(subTitle)
        }
    }

    class AHRankSortConfigCreator : Parcelable.Creator<AHRankSortConfig> {
        override fun createFromParcel(source: Parcel): AHRankSortConfig {
            // Any nonzero int reads as active. SortOrder.valueOf throws IllegalArgumentException
            // if the stored name matches no constant.
            return AHRankSortConfig(
                    source.readString(),
                    if (source.readInt() == 0) false else true,
                    source.readString(),
                    SortOrder.valueOf(source.readString()),
                    source.readInt(),
                    source.readInt(),
                    source.readInt(),
                    source.readString())
        }

        override fun newArray(size: Int): Array<AHRankSortConfig?> {
            return arrayOfNulls(size)
        }
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<AHRankSortConfig> = AHRankSortConfigCreator()
    }
}
