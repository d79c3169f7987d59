package com.mt.trader.app.module.stockpicker.data

import android.os.Parcel
import android.os.Parcelable

/**
 * Holds one picked condition; Parcelable so lists of it can travel in a Bundle or Intent.
 */
data class SelectDetail(var title: String? = "",
                        var ConditionIndex:String? = "",
                        var MAType:String? = "",
                        var Remark:String? = "",
                        var Type:String? = "",
                        var Value:String? = "",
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

    /**
     * Write order must match the read order in Creator.createFromParcel; adding or reordering a
     * field means changing both.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(this.title)
        parcel.writeString(this.ConditionIndex)
        parcel.writeString(this.MAType)
        parcel.writeString(this.Remark)
        parcel.writeString(this.Type)
        parcel.writeString(this.Value)
        parcel.writeString(this.unit)
        parcel.writeString(this.toServer)
        parcel.writeString(this.leftText)
        parcel.writeString(this.rightText)
        parcel.writeString(this.centerText)

        // Booleans are written as ints: 1 for true, 0 for false. Any nonzero value reads back as
        // true.
        parcel.writeInt(if(this.isChecked) 1 else 0)
        parcel.writeInt(if(this.deleteItem) 1 else 0)
        parcel.writeInt(if(this.inputText) 1 else 0)
    }

    class Creator : Parcelable.Creator<SelectDetail> {
        override fun createFromParcel(parcel: Parcel): SelectDetail {
            // Arguments are positional: eleven strings, then three flags, in writeToParcel's
            // order.
            return SelectDetail(
                parcel.readString(),
                parcel.readString(),
                parcel.readString(),
                parcel.readString(),
                parcel.readString(),
                parcel.readString(),
                parcel.readString(),
                parcel.readString(),
                parcel.readString(),
                parcel.readString(),
                parcel.readString(),
                parcel.readInt() != 0,
                parcel.readInt() != 0,
                parcel.readInt() != 0)
        }

        override fun newArray(size: Int): Array<SelectDetail?> {
            return arrayOfNulls(size)
        }

    }

    companion object {
        @JvmField val CREATOR: Parcelable.Creator<SelectDetail> = Creator()
    }
}
