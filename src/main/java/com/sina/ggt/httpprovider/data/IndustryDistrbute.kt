/*
 * Carries an industry's name and distribution value, read from the JSON keys Distribute and Name,
 * and makes it passable through an Android Parcel.
 */
package com.sina.ggt.httpprovider.data

import com.google.gson.annotations.SerializedName

import android.os.Parcel
import android.os.Parcelable

data class IndustryDistrbute(
    @SerializedName("Distribute") val distribute: Double? = 0.0,
    @SerializedName("Name") val name: String? = ""
):Parcelable{
    override fun describeContents(): Int  = 0

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        // Writes a 1 flag before the double, or only a 0 when it is null, so createFromParcel can
        // restore a null distribute.
        distribute?.let {
            parcel.writeInt(1)
            parcel.writeDouble(it)
        } ?: parcel.writeInt(0)
        parcel.writeString(name)
    }

    companion object CREATOR : Parcelable.Creator<IndustryDistrbute> {
        override fun createFromParcel(parcel: Parcel): IndustryDistrbute {
            return IndustryDistrbute(parcel.run {
                // Reads the flag first, and any nonzero flag means a double follows.
                if (readInt() != 0) {
                    readDouble()
                } else {
                    null
                }
            }, parcel.readString())
        }

        override fun newArray(size: Int): Array<IndustryDistrbute?> {
            return arrayOfNulls(size)
        }
    }


}
