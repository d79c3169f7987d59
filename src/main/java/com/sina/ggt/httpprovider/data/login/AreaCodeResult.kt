/*
 * Lets an area code list travel between Android components as a Parcelable by writing the item
 * count and then each item as a Serializable, and rebuilding a new list in that order.
 */
package com.sina.ggt.httpprovider.data.login

import android.os.Parcel
import android.os.Parcelable

data class AreaCodeResult(
    var areaCode: List<AreaCodeItem>
) : Parcelable {
    companion object {
        @JvmField
        val CREATOR = object : Parcelable.Creator<AreaCodeResult> {
            override fun createFromParcel(parcel: Parcel): AreaCodeResult {
                parcel.run {
                    // The count comes first, so a count of zero gives an empty list.
                    val size = readInt()
                    val mutableList = mutableListOf<AreaCodeItem>()
                    (0 until size).forEach { _ ->
                        mutableList.add(readSerializable() as AreaCodeItem)
                    }
                    return AreaCodeResult(mutableList)
                }
            }

            override fun newArray(size: Int): Array<AreaCodeResult?> {
                return arrayOfNulls(size)
            }
        }
    }

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.run {
            // createFromParcel reads in this exact order, so the two methods must change together.
            writeInt(areaCode.size)
            areaCode.forEach { item ->
                writeSerializable(item)
            }
        }
    }
}
