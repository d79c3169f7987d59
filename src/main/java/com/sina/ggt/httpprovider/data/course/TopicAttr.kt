/*
 * Carries an optional list of TopicStock through an Android Parcel. writeToParcel writes a
 * presence flag, then the count, then each stock through its own writer. Creator.createFromParcel
 * reads them back in the same order, so the two sides must change together.
 */
package com.sina.ggt.httpprovider.data.course

import android.os.Parcel
import android.os.Parcelable

data class TopicAttr(var stock: ArrayList<TopicStock>? = null) : Parcelable {

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        // 1 marks a present list, followed by its size and the items; 0 marks null
        stock?.let {
            parcel.writeInt(1)

            parcel.writeInt(it.size)
            it.forEach {
                it.writeToParcel(parcel,0)
            }
        } ?: run {
            parcel.writeInt(0)
        }
    }

    override fun describeContents(): Int {
        return 0
    }

    class Creator : Parcelable.Creator<TopicAttr> {
        override fun createFromParcel(parcel: Parcel): TopicAttr {
            if(parcel.readInt()!=0){
                val list : ArrayList<TopicStock> = ArrayList()
                var size : Int = parcel.readInt()
                // Reads exactly size stocks; a size of 3 reads three, each taking four strings,
                // which leaves the parcel just past the list.
                while (size!=0){
                    list.add(TopicStock.CREATOR.createFromParcel(parcel))
                    size--
                }
                return TopicAttr(list)
            }else{
                // A null list written as flag 0 comes back as null, not as an empty list.
                return TopicAttr(null)
            }
        }

        override fun newArray(size: Int): Array<TopicAttr?> {
            return arrayOfNulls(size)
        }
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<TopicAttr> = Creator()
    }
}
