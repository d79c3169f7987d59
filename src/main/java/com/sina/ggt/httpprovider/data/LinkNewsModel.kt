/*
 * Flattens a news item's fields into an Android Parcel and rebuilds them; writeToParcel and
 * createFromParcel must keep the same field order, or every later read shifts.
 */
package com.sina.ggt.httpprovider.data

import android.os.Parcel
import android.os.Parcelable

import java.util.ArrayList

/**
 * 动态内嵌新闻详情
 */
data class LinkNewsModel(
        var columnCode: ArrayList<String> = arrayListOf(),
        var newsId: String = "",
        var appCode: String = "",
        var title: String = "",
        var img: String = "",
        var introduction: String = "",
        var dataType: Int = -1) : Parcelable {
    override fun describeContents(): Int = 0

    override fun writeToParcel(dest: Parcel, flags: Int) {
        // The count goes first so the reader knows how many strings belong to the list; an empty
        // list writes just 0.
        dest.writeInt(columnCode.size)
        columnCode.forEach {
            dest.writeString(it)
        }
        dest.writeString(newsId)
        dest.writeString(appCode)
        dest.writeString(title)
        dest.writeString(img)
        dest.writeString(introduction)
        dest.writeInt(dataType)
    }

    companion object CREATOR : Parcelable.Creator<LinkNewsModel> {
        override fun createFromParcel(source: Parcel): LinkNewsModel {
            val size = source.readInt()
            val columnCode = arrayListOf<String>().apply {
                var i = size
                // The post-decrement loops exactly size times, so a size of 3 reads three strings
                // and a count of 0 adds none.
                while (i-- != 0) {
                    add(source.readString())
                }
            }

            val newsId = source.readString()

            // Kotlin evaluates arguments left to right, so the remaining reads map to appCode,
            // title, img, introduction and dataType in write order.
            return LinkNewsModel(columnCode, newsId,
                    source.readString(),
                    source.readString(),
                    source.readString(),
                    source.readString(),
                    source.readInt())
        }

        override fun newArray(size: Int): Array<LinkNewsModel?> = arrayOfNulls(size)
    }
}
