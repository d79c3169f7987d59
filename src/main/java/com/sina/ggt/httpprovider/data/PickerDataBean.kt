/*
 * Carries five nullable string fields through an Android Parcel: writeToParcel writes them in
 * constructor order, and CREATOR reads them back in that same order to rebuild the object.
 */
package com.sina.ggt.httpprovider.data

import android.os.Parcel
import android.os.Parcelable

data class PickerDataBean(
        var spId: String? = "",
        var remark: String? = "",
        var condition: String? = "",
        var updateTime: String? = "",
        var createTime: String? = "") : Parcelable {
    /**
     * Field order here must match the readString sequence in createFromParcel; swapping two lines
     * would silently exchange values when the object is unparcelled.
     */
    override fun writeToParcel(dest: Parcel, flags: Int) = with(dest) {
        writeString(spId)
        writeString(remark)
        writeString(condition)
        writeString(updateTime)
        writeString(createTime)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<PickerDataBean> {
        /**
         * Positional arguments fill spId, remark, condition, updateTime and createTime in turn.
         */
        override fun createFromParcel(source: Parcel): PickerDataBean = with(source) {
            PickerDataBean(
                readString(),
                readString(),
                readString(),
                readString(),
                readString()
            )
        }

        override fun newArray(size: Int): Array<PickerDataBean?> = arrayOfNulls(size)
    }
}
