/*
 * Carries a mostly nullable publisher record and converts it to and from an Android Parcel.
 * writeToParcel emits fields in a fixed order and puts an int flag (1 present, 0 absent) before
 * each nullable non-string field; for the function type list it also writes the size. Strings are
 * written directly. Creator.createFromParcel must read in exactly the same order, because a Parcel
 * carries no field names.
 */
package com.sina.ggt.httpprovider.data

import android.os.Parcel
import android.os.Parcelable

data class PublisherData(var attribute: PublisherAttribute? = null,
                         var createTime: Long? = null,
                         var createUser: String? = "",
                         var functionTypeList: List<Int>? = null,
                         var id: String? = "",
                         var introduction: String? = "",
                         var logo: String? = "",
                         var name: String? = "",
                         var realName: String? = "",
                         var sortNum: Int? = null,
                         var status: Int? = null,
                         var updateTime: Long? = null,
                         var updateUser: String? = "",
                         var businessType: String? = "") : Parcelable {
    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        attribute?.run {
            parcel.writeInt(1)
            // The nested attribute is written inline right after its flag, with flags 0. The
            // reader relies on PublisherAttribute's CREATOR consuming exactly its three strings.
            attribute?.writeToParcel(parcel, 0)
        } ?: run {
            parcel.writeInt(0)
        }

        createTime?.let {
            parcel.apply {
                writeInt(1)
                writeLong(it)
            }
        } ?: parcel.writeInt(0)
        parcel.writeString(createUser)
        // Example: listOf(3, 5) writes 1, 2, 3, 5. A null list writes only 0, and an empty list
        // writes 1, 0.
        functionTypeList?.let { list ->
            parcel.apply {
                writeInt(1)
                writeInt(list.size)
                val iterator = list.iterator()
                while (iterator.hasNext()) {
                    writeInt(iterator.next())
                }
            }
        } ?: parcel.writeInt(0)
        parcel.writeString(id)
        parcel.writeString(introduction)
        parcel.writeString(logo)
        parcel.writeString(name)
        parcel.writeString(realName)
        // Int and Long fields use the same presence flag, so null survives the round trip instead
        // of coming back as 0.
        sortNum?.run {
            parcel.writeInt(1)
            parcel.writeInt(this)
        } ?: parcel.writeInt(0)

        status?.run {
            parcel.writeInt(1)
            parcel.writeInt(this)
        } ?: parcel.writeInt(0)

        updateTime?.run {
            parcel.writeInt(1)
            parcel.writeLong(this)
        } ?: parcel.writeInt(0)

        parcel.writeString(updateUser)
        parcel.writeString(businessType)
    }

    class Creator : Parcelable.Creator<PublisherData> {
        /**
         * Kotlin evaluates these named arguments top to bottom, so each flag is read just before
         * the value it guards, mirroring writeToParcel.
         */
        override fun createFromParcel(parcel: Parcel): PublisherData {
            return PublisherData(
                    attribute = if (parcel.readInt() != 0) PublisherAttribute.CREATOR.createFromParcel(parcel) else null,
                    createTime = if (parcel.readInt() != 0) parcel.readLong() else null,
                    createUser = parcel.readString(),
                    functionTypeList = if (parcel.readInt() != 0) arrayListOf<Int>().apply {
                        // The element count read here bounds the loop; a count of 0 yields an
                        // empty list rather than null.
                        val readInt = parcel.readInt()
                        for (i in 0 until readInt) {
                            add(parcel.readInt())
                        }
                    } else null,
                    id = parcel.readString(),
                    introduction = parcel.readString(),
                    logo = parcel.readString(),
                    name = parcel.readString(),
                    realName = parcel.readString(),
                    sortNum = if (parcel.readInt() != 0) parcel.readInt() else null,
                    status = if (parcel.readInt() != 0) parcel.readInt() else null,
                    updateTime = if (parcel.readInt() != 0) parcel.readLong() else null,
                    updateUser = parcel.readString(),
                    businessType = parcel.readString()
            )
        }

        override fun newArray(size: Int): Array<PublisherData?> {
            return arrayOfNulls(size)
        }
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<PublisherData> = Creator()
    }
}
