/*
 * Holds four nullable calendar figures (latest, prior and expected values plus publish time) and
 * moves them through an Android Parcel. writeToParcel writes a presence flag (1 or 0) for each
 * field, followed by the value only when the field is non-null. createFromParcel reads the fields
 * back in the same fixed order, so the two methods must stay in step field by field.
 */
package com.nortevio.ytxinformation.calendar.data

import android.os.Parcel
import android.os.Parcelable

data class CalendarReport(
    var presentValue: Float? = 0f,          //最新值
    var priorValue: Float? = 0f,            //前值
    var expectedValue: Float? = 0f,         //预期值
    var publishTime: Long? = 0              //发布时间
) : Parcelable {

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.apply {
            // Example: presentValue = 2.5f writes 1 then 2.5f, while null writes only 0 and the
            // reader then skips readFloat and gets null.
            presentValue?.run{
                parcel.writeInt(1)
                parcel.writeFloat(this)
            } ?: parcel.writeInt(0)

            priorValue?.run{
                parcel.writeInt(1)
                parcel.writeFloat(this)
            } ?: parcel.writeInt(0)

            expectedValue?.run{
                parcel.writeInt(1)
                parcel.writeFloat(this)
            } ?: parcel.writeInt(0)

            publishTime?.run {
                parcel.writeInt(1)
                parcel.writeLong(this)
            } ?: parcel.writeInt(0)

        }
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<CalendarReport> {
        override fun createFromParcel(parcel: Parcel): CalendarReport {
            // The 0f/0 constructor defaults are never used here: a field written as absent comes
            // back as null, not 0.
            return CalendarReport(
                if(parcel.readInt() != 0) parcel.readFloat() else null,
                if(parcel.readInt() != 0) parcel.readFloat() else null,
                if(parcel.readInt() != 0) parcel.readFloat() else null,
                if(parcel.readInt() != 0) parcel.readLong() else null
            )
        }

        override fun newArray(size: Int): Array<CalendarReport?> {
            return arrayOfNulls(size)
        }
    }



}
