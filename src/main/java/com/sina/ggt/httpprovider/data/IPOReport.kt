/*
 * Carries one IPO statistics record that Gson fills from the keys named in @SerializedName and
 * that Android can pass through a Parcel. writeToParcel writes the fields in declaration order,
 * and CREATOR.createFromParcel reads them back in exactly that order, so the two methods must
 * change together. Each nullable number and list is preceded by a 1 or 0 flag so that null
 * survives the round trip, while the two strings rely on writeString and readString. List elements
 * are written by their own writeToParcel and rebuilt by a creator for their type.
 */
package com.sina.ggt.httpprovider.data

import com.google.gson.annotations.SerializedName

import android.os.Parcel
import android.os.Parcelable

data class IPOReport(@SerializedName("AllotApplMul") val allotApplMul: List<AllotApplMul>? = emptyList(),
                     @SerializedName("AvgOfferApplNum") val avgOfferApplNum: Double? = 0.0,
                     @SerializedName("IndustryDetail") val industryDetail: List<IndustryDetail>? = emptyList(),
                     @SerializedName("IndustryDistrbute") val industryDistrbute: List<IndustryDistrbute>? = emptyList(),
                     @SerializedName("IndustryName") val industryName: String? = "",
                     @SerializedName("Level") val level: Int? = 0,
                     @SerializedName("Num") val num: Int? = 0,
                     @SerializedName("Oam") val oam: List<Oam>? = emptyList(),
                     @SerializedName("OverAllotApplMul") val overAllotApplMul: String? = "") : Parcelable{

    // Lists are written as a presence flag, the size, then each element
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        // An empty list still writes 1 and then 0, so it reads back as an empty list rather than
        // null; a two-item list writes 1, 2, item, item.
        allotApplMul?.let {
            parcel.writeInt(1)
            parcel.writeInt(it.size)
            for (item in it) {
                // Each element writes its own flags and values straight after the size, so the
                // reader must consume elements one by one before moving to the next field.
                item.writeToParcel(parcel, 0)
            }
        } ?: parcel.writeInt(0)

        avgOfferApplNum?.let {
            parcel.writeInt(1)
            parcel.writeDouble(it)
        } ?: parcel.writeInt(0)

        industryDetail?.let {
            parcel.writeInt(1)
            parcel.writeInt(it.size)
            for (item in it) {
                item.writeToParcel(parcel, 0)
            }
        } ?: parcel.writeInt(0)

        industryDistrbute?.let {
            parcel.writeInt(1)
            parcel.writeInt(it.size)
            for (item in it) {
                item.writeToParcel(parcel, 0)
            }
        } ?: parcel.writeInt(0)

        // writeString accepts null, so the string fields need no presence flag of their own.
        parcel.writeString(industryName)

        // A null level writes only 0 and is restored as null, not as the constructor default of 0,
        // because createFromParcel passes null explicitly.
        level?.let {
            parcel.writeInt(1)
            parcel.writeInt(it)
        } ?: parcel.writeInt(0)

        num?.let {
            parcel.writeInt(1)
            parcel.writeInt(it)
        } ?: parcel.writeInt(0)

        oam?.let {
            parcel.writeInt(1)
            parcel.writeInt(it.size)
            for (item in it) {
                item.writeToParcel(parcel, 0)
            }
        } ?: parcel.writeInt(0)

        parcel.writeString(overAllotApplMul)
    }

    /**
     * Zero means the parcel holds no file descriptors or other special objects.
     */
    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<IPOReport> {
        override fun createFromParcel(parcel: Parcel): IPOReport {
            // Each branch reads the flag first and then the size; reading any value out of turn
            // shifts every field after it and corrupts the whole record.
            val allotApplMul = if (parcel.readInt() != 0) {
                var size = parcel.readInt()
                val list = ArrayList<AllotApplMul>(size)
                while (size != 0) {
                    // Two list types are rebuilt through parcelCreator and the other two through
                    // their CREATOR objects; in both cases elements are added in the order they
                    // were written.
                    list.add(parcelCreator<AllotApplMul>().createFromParcel(parcel))
                    size--
                }
                list
            } else null
            val avgOfferApplNum = if (parcel.readInt() != 0) parcel.readDouble() else null
            val industryDetail = if (parcel.readInt() != 0) {
                var size = parcel.readInt()
                val list = ArrayList<IndustryDetail>(size)
                while (size != 0) {
                    list.add(IndustryDetail.CREATOR.createFromParcel(parcel))
                    size--
                }
                list
            } else null
            val industryDistrbute = if (parcel.readInt() != 0) {
                var size = parcel.readInt()
                val list = ArrayList<IndustryDistrbute>(size)
                while (size != 0) {
                    list.add(IndustryDistrbute.CREATOR.createFromParcel(parcel))
                    size--
                }
                list
            } else null
            val industryName = parcel.readString()
            val level = if (parcel.readInt() != 0) parcel.readInt() else null
            val num = if (parcel.readInt() != 0) parcel.readInt() else null
            val oam = if (parcel.readInt() != 0) {
                var size = parcel.readInt()
                val list = ArrayList<Oam>(size)
                while (size != 0) {
                    list.add(parcelCreator<Oam>().createFromParcel(parcel))
                    size--
                }
                list
            } else null
            val overAllotApplMul = parcel.readString()
            return IPOReport(allotApplMul, avgOfferApplNum, industryDetail, industryDistrbute,
                    industryName, level, num, oam, overAllotApplMul)
        }

        /**
         * Supplies the typed array that the Parcelable.Creator contract requires, with every slot
         * starting as null.
         */
        override fun newArray(size: Int): Array<IPOReport?> {
            return arrayOfNulls(size)
        }
    }
}
