/*
 * Carries three nullable lists and moves them through an Android Parcel. writeToParcel and
 * Creator.createFromParcel handle the lists in the same fixed order. Each list starts with a
 * presence flag, then a count and its elements when present. The elements write and read
 * themselves through their own writeToParcel and CREATOR. The companion CREATOR is how Android
 * rebuilds the object.
 */
package com.sina.ggt.httpprovider.data

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.SerializedName

data class CalendarModel(@SerializedName("FinianceInfo") var finianceInfo: List<FinianceInfo>?,
                         @SerializedName("FinanceReports") var financeReports: List<FinanceReports>?,
                         @SerializedName("HolidayRemainds") var holidayRemainds: List<HolidayRemainds>?) : Parcelable {
    /**
     * The layout for each list is int 1, then its size, then its elements, or just int 0 when the
     * list is null. For example, two info items, null reports and empty holidays give 1, 2, items,
     * 0, 1, 0.
     */
    override fun writeToParcel(dest: Parcel, flags: Int) {
        if (finianceInfo != null) {
            dest.writeInt(1)
            val siz = finianceInfo!!.size
            // The count goes before the elements so the reader knows how many to read back.
            dest.writeInt(siz)
            finianceInfo!!.forEach { it.writeToParcel(dest, 0) }
        } else {
            dest.writeInt(0)
        }

        if (financeReports != null) {
            dest.writeInt(1)
            val siz = financeReports!!.size
            dest.writeInt(siz)
            financeReports!!.forEach { it.writeToParcel(dest, 0) }
        } else {
            dest.writeInt(0)
        }
        if (holidayRemainds != null) {
            dest.writeInt(1)
            val siz = holidayRemainds!!.size
            dest.writeInt(siz)
            holidayRemainds!!.forEach { it.writeToParcel(dest, 0) }
        } else {
            dest.writeInt(0)
        }
    }

    override fun describeContents(): Int {
        return 0
    }

    class Creator : Parcelable.Creator<CalendarModel> {
        override fun createFromParcel(src: Parcel): CalendarModel {
            // Reads must follow writeToParcel's order exactly, or every value after the first
            // mismatch is read wrongly.
            val isNotEmpty1 = src.readInt()
            var finianceInfos: MutableList<FinianceInfo>? = null
            var financeReports: MutableList<FinanceReports>? = null
            var holidayRemainds: MutableList<HolidayRemainds>? = null
            // A zero flag leaves the list null, but a flag of 1 with size 0 gives an empty list,
            // so null and empty stay different after the round trip.
            if (isNotEmpty1 != 0) {
                finianceInfos = ArrayList()
                val size = src.readInt()
                for (i in 0 until size) {
                    finianceInfos.add(com.sina.ggt.httpprovider.data.FinianceInfo.CREATOR.createFromParcel(src))
                }
            }
            val isNotEmpty2 = src.readInt()
            if (isNotEmpty2 != 0) {
                financeReports = ArrayList()
                val size = src.readInt()
                for (i in 0 until size) {
                    financeReports.add(com.sina.ggt.httpprovider.data.FinanceReports.CREATOR.createFromParcel(src))
                }
            }

            val isNotEmpty3 = src.readInt()
            if (isNotEmpty3 != 0) {
                holidayRemainds = ArrayList()
                val size = src.readInt()
                for (i in 0 until size) {
                    holidayRemainds.add(com.sina.ggt.httpprovider.data.HolidayRemainds.CREATOR.createFromParcel(src))
                }
            }
            return CalendarModel(finianceInfos, financeReports, holidayRemainds)
        }

        override fun newArray(size: Int): Array<CalendarModel?> {
            return arrayOfNulls(size)
        }
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<CalendarModel> = Creator()
    }
}
