/*
 * Wraps one page of SubmitResult records with the page number and total, and writes it into an
 * Android Parcel. The list is written as a count followed by each record inline, and Creator reads
 * that same layout back.
 */
package com.sina.ggt.httpprovider.data.quote

import android.os.Parcel
import android.os.Parcelable

data class SubmitResultList(val curPage: Int,val list: List<SubmitResult>,val total: Int): Parcelable{
    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeInt(curPage)
        // The count tells the reader how many records to read before it reaches total.
        parcel.writeInt(list.size)
        for(submitResult in list){
            submitResult.writeToParcel(parcel,0)
        }
        parcel.writeInt(total)
    }

    class Creator: Parcelable.Creator<SubmitResultList>{
        override fun newArray(size: Int): Array<SubmitResultList?> {
            return arrayOfNulls(size)
        }

        override fun createFromParcel(parcel: Parcel): SubmitResultList {
            val curPage=parcel.readInt()
            val size=parcel.readInt()
            var list= ArrayList<SubmitResult>(size)
            // When size is 0, the range 0..-1 is empty, so no records are read.
            for(i in 0..(size-1)){
                list.add(SubmitResult.CREATOR.createFromParcel(parcel))
            }
            val total=parcel.readInt()
            return SubmitResultList(curPage,list,total)
        }

    }
    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<SubmitResultList> = Creator()
    }

}
