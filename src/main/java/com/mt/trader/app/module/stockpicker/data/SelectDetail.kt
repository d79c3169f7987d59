/*
 * Carries one chosen picker condition between Android components. Gson fills the server fields
 * named in SerializedName, while the display texts and flags stay local. writeToParcel and
 * Creator.createFromParcel must keep the same field order, because a Parcel reads values back only
 * by position.
 */
package com.mt.trader.app.module.stockpicker.data

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.SerializedName

/**
 * Fields without SerializedName, such as title, unit and toServer, are mapped by Gson under their
 * property names. The nullable strings default to "".
 */
data class SelectDetail(var title: String? = "",
                        @field:SerializedName("ConditionIndex") var conditionIndex:String? = "",
                        @field:SerializedName("MAType") var mAType:String? = "",
                        @field:SerializedName("Remark") var remark:String? = "",
                        @field:SerializedName("Type") var type:String? = "",
                        @field:SerializedName("Value") var value:String? = "",
                        var unit:String? = "",
                        var toServer:String? = "",
                        var leftText: String = "",
                        var rightText: String = "",
                        var centerText: String = "",
                        var isChecked: Boolean = false,
                        var deleteItem: Boolean = false,
                        var inputText: Boolean = false) : Parcelable {
    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(this.title)
        parcel.writeString(this.conditionIndex)
        parcel.writeString(this.mAType)
        parcel.writeString(this.remark)
        parcel.writeString(this.type)
        parcel.writeString(this.value)
        parcel.writeString(this.unit)
        parcel.writeString(this.toServer)
        parcel.writeString(this.leftText)
        parcel.writeString(this.rightText)
        parcel.writeString(this.centerText)

        // Booleans go into the parcel as 1 or 0 and are read back as "not 0", so all three must
        // keep this order on both sides.
        parcel.writeInt(if(this.isChecked) 1 else 0)
        parcel.writeInt(if(this.deleteItem) 1 else 0)
        parcel.writeInt(if(this.inputText) 1 else 0)
    }

    class Creator : Parcelable.Creator<SelectDetail> {
        override fun createFromParcel(parcel: Parcel): SelectDetail {
            // The arguments follow the constructor's order. The first eight may come back null.
            // The three non-null texts fall back to "" when readString returns null.
            return SelectDetail(
                parcel.readString(),
                parcel.readString(),
                parcel.readString(),
                parcel.readString(),
                parcel.readString(),
                parcel.readString(),
                parcel.readString(),
                parcel.readString(),
                parcel.readString() ?: "",
                parcel.readString() ?: "",
                parcel.readString() ?: "",
                parcel.readInt() != 0,
                parcel.readInt() != 0,
                parcel.readInt() != 0)
        }

        /**
         * Returns an array of nulls of the requested size, for the framework to fill.
         */
        override fun newArray(size: Int): Array<SelectDetail?> {
            return arrayOfNulls(size)
        }

    }

    companion object {
        @JvmField val CREATOR: Parcelable.Creator<SelectDetail> = Creator()
    }
}
