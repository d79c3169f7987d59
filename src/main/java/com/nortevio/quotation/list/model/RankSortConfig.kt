/*
 * Tracks which column a ranking list is sorted by, in which direction, and from what rank, and it
 * can be written to and rebuilt from an Android Parcel. cycleSortType steps the direction, and
 * both it and reset put rank back to defaultRank first. The parcel writer and
 * RankSortConfigCreator read and write the same eight values in the same order, so any new field
 * has to be added to both at the matching position.
 */
package com.nortevio.quotation.list.model

import android.os.Parcel
import android.os.Parcelable

/**
 * rank starts at 0 and pageSize at 15. defaultRank copies the given rank, so RankSortConfig(rank =
 * 2) always resets to 2.
 */
class RankSortConfig(var name: String = "",
                     val active: Boolean = true,
                     var sortKey: String = "",
                     var sortType: SortOrder = SortOrder.DEFAULT,
                     var rank: Int = 0,
                     val pageSize: Int = 15,
                     val defaultRank: Int = rank,
                     val subTitle: String = "") : Parcelable {
    fun cycleSortType() {
        this.resetRank()
        // Example: a fresh config goes DEFAULT to DES, then ASC, then DES, and it never cycles
        // back to DEFAULT on its own.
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

    class RankSortConfigCreator : Parcelable.Creator<RankSortConfig> {
        /**
         * A zero int becomes inactive and anything else active. An unknown sort name makes
         * SortOrder.valueOf throw.
         */
        override fun createFromParcel(source: Parcel): RankSortConfig {
            return RankSortConfig(
                    source.readString(),
                    if (source.readInt() == 0) false else true,
                    source.readString(),
                    SortOrder.valueOf(source.readString()),
                    source.readInt(),
                    source.readInt(),
                    source.readInt(),
                    source.readString())
        }

        override fun newArray(size: Int): Array<RankSortConfig?> {
            return arrayOfNulls(size)
        }
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<RankSortConfig> = RankSortConfigCreator()
    }
}
