/*
 * Holds one carousel video's URL, title, name, videoId, sort index and the type the adapter uses
 * to pick its layout, and makes it Parcelable. writeToParcel writes the fields in a fixed order
 * and createFromParcel reads them back in that same order, so a new field must be added at the
 * same place in both.
 */
package com.mt.trader.app.module.quote.detail.newstock.video.bean

import android.os.Parcel
import android.os.Parcelable
import com.chad.library.adapter.base.entity.MultiItemEntity

class NewStockVideo(
    var url: String? = "",
    var title: String? = "",
    var name: String? = "",
    private var itemType: Int = -1,
    var videoId: String? = "",
    var sortIndex: Int = 0
) : MultiItemEntity, Parcelable {

    override fun getItemType(): Int {
        return itemType
    }

    fun setItemType(itemType: Int) {
        this.itemType = itemType
    }

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(url)
        parcel.writeString(title)
        parcel.writeString(name)
        parcel.writeInt(itemType)
        parcel.writeString(videoId)
        parcel.writeInt(sortIndex)
    }

    /**
     * Parcelable needs a creator named CREATOR; readString may give null, which the nullable
     * fields accept.
     */
    companion object CREATOR : Parcelable.Creator<NewStockVideo> {
        override fun createFromParcel(parcel: Parcel): NewStockVideo {
            return NewStockVideo(
                parcel.readString(),
                parcel.readString(),
                parcel.readString(),
                parcel.readInt(),
                parcel.readString(),
                parcel.readInt()
            )
        }

        override fun newArray(size: Int): Array<NewStockVideo?> {
            return arrayOfNulls(size)
        }

    }
}
