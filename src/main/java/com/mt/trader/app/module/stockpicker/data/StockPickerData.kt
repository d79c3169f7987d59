/*
 * Holds one stock-picker entry as nullable strings plus an optional StockPickerCustom, and makes
 * it Parcelable by hand. writeToParcel and the nested Creator must handle the same fields in the
 * same order, because a Parcel stores values by position, not by name.
 */
package com.mt.trader.app.module.stockpicker.data

import android.os.Parcel
import android.os.Parcelable

data class StockPickerData (
        var spId :String? ="",
        var title :String? ="",
        var range :String? ="",
        var quote :String? ="",
        var condition :String? ="",
        var teach :String? ="",
        var fin :String? ="",
        var custom : StockPickerCustom? = null
):Parcelable{
    override fun describeContents(): Int {
        return 0
    }

    /**
     * The seven strings go first and custom goes last, so a new field must be inserted at the same
     * position here and in createFromParcel.
     */
    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeString(spId)
        dest.writeString(title)
        dest.writeString(range)
        dest.writeString(quote)
        dest.writeString(condition)
        dest.writeString(teach)
        dest.writeString(fin)
        // custom is written with Java serialization, so StockPickerCustom has to be Serializable;
        // null is allowed.
        dest.writeSerializable(custom)
    }

    class Creator : Parcelable.Creator<StockPickerData>{
        override fun createFromParcel(source: Parcel): StockPickerData {
            return StockPickerData(
                    source.readString(),//spId
                    source.readString(),//title
                    source.readString(),//range
                    source.readString(),//quote
                    source.readString(),//condition
                    source.readString(),//teach
                    source.readString(),//fin
                    source.readSerializable() as StockPickerCustom?//custom
            )
        }

        override fun newArray(size: Int): Array<StockPickerData?> {
            return arrayOfNulls(size)
        }

    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<StockPickerData> = Creator()
    }

}
