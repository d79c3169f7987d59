/*
 * Carries one sponsor result that Gson maps from JSON keys such as AgentName and AgentList, and
 * flattens it into a Parcel so it can pass between Android components. writeToParcel and
 * createFromParcel handle fields in the same order: three strings, then the optional Double, then
 * the optional list. Each nullable non-string value is preceded by an int flag, 0 for null and 1
 * for present, and the list also writes its size before its items.
 */
package com.sina.ggt.httpprovider.data

import com.google.gson.annotations.SerializedName

import android.os.Parcel
import android.os.Parcelable

data class SponsorDetailResult(
    @SerializedName("AgentName") val agentName: String?,
    @SerializedName("Rank") val rank: String?,
    @SerializedName("InvoleNum") val involeNum: String?,
    @SerializedName("FirstRise") val firstRise: Double?,
    @SerializedName("AgentList") var agentList: MutableList<SponsorCurrentItem>?
) : Parcelable {

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(agentName)
        parcel.writeString(rank)
        parcel.writeString(involeNum)
        // A lone 0 stands for null, so the reader sees 0 and skips readDouble.
        if (firstRise == null) parcel.writeInt(0)
        else {
            parcel.writeInt(1)
            parcel.writeDouble(firstRise)
        }
        if (agentList == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            parcel.writeInt(agentList!!.size)
            agentList!!.forEach {
                it.writeToParcel(parcel, 0)
            }
        }
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object {
        @JvmField
        val CREATOR = object : Parcelable.Creator<SponsorDetailResult> {
            override fun createFromParcel(parcel: Parcel): SponsorDetailResult {
                return SponsorDetailResult(parcel.readString(),
                    parcel.readString(),
                    parcel.readString(),
                    if (parcel.readInt() == 0) null else parcel.readDouble(),
                    if (parcel.readInt() == 0) null else ArrayList<SponsorCurrentItem>().apply {
                        // The range end is read once, so a stored size of 2 reads two items, and a
                        // size of 0 leaves an empty but non-null list.
                        for (i in 1..parcel.readInt()) {
                            add(parcelCreator<SponsorCurrentItem>().createFromParcel(parcel))
                        }
                    })
            }

            override fun newArray(size: Int): Array<SponsorDetailResult?> {
                return arrayOfNulls(size)
            }
        }
    }
}
