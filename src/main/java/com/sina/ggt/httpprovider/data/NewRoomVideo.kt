package com.sina.ggt.httpprovider.data

import android.os.Parcel
import android.os.Parcelable

/**
 * 直播间视频。type 1 为视频直播、0 为图文；status 1 为直播中。playingURL 为当前播放地址。
 */
data class NewRoomVideo(
    var status: Int = 0,
    var type: Int = 0,
    var playingURL: String? = ""
) : Parcelable {

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeInt(status)
        parcel.writeInt(type)
        parcel.writeString(playingURL)
    }

    override fun describeContents(): Int = 0

    companion object CREATOR : Parcelable.Creator<NewRoomVideo> {
        override fun createFromParcel(parcel: Parcel): NewRoomVideo =
            NewRoomVideo(parcel.readInt(), parcel.readInt(), parcel.readString())

        override fun newArray(size: Int): Array<NewRoomVideo?> = arrayOfNulls(size)
    }
}
