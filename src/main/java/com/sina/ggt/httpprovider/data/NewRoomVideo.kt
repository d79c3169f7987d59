package com.sina.ggt.httpprovider.data

import android.os.Parcel
import android.os.Parcelable
import java.util.LinkedList

/**
 * 直播间视频。type 1 为视频直播、0 为图文；status 1 为直播中。playingURL 为当前播放地址。
 * config holds the lines of the room; livingList the live urls still to try (taken from
 * config.findUsableUrlList(), polled one by one); firstVideoType the line a recorded video is on.
 */
data class NewRoomVideo(
    var status: Int = 0,
    var type: Int = 0,
    var playingURL: String? = "",
    var roomNo: String = "",
    var periodNo: String = "",
    var createTime: String? = null,
    var firstVideoType: VideoSourceType? = VideoSourceType.NULL,
    var config: NewRoomConfig? = null,
    var livingList: LinkedList<String>? = null
) : Parcelable {

    /**
     * Video (not text) and live now, as NewLiveRoom.isVideoLive.
     */
    val isVideoLive: Boolean
        get() = type != NewLiveRoom.TEXT_LIVE && status == NewLiveRoom.STATUS_LIVE

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeInt(status)
        parcel.writeInt(type)
        parcel.writeString(playingURL)
        parcel.writeString(roomNo)
        parcel.writeString(periodNo)
        parcel.writeString(createTime)
        parcel.writeString(firstVideoType?.name)
        parcel.writeParcelable(config, flags)
        parcel.writeStringList(livingList)
    }

    override fun describeContents(): Int = 0

    companion object CREATOR : Parcelable.Creator<NewRoomVideo> {
        override fun createFromParcel(parcel: Parcel): NewRoomVideo =
            NewRoomVideo(parcel.readInt(), parcel.readInt(), parcel.readString(),
                parcel.readString() ?: "", parcel.readString() ?: "", parcel.readString(),
                parcel.readString()?.let { VideoSourceType.parse(it) },
                parcel.readParcelable(NewRoomConfig::class.java.classLoader),
                parcel.createStringArrayList()?.let { LinkedList(it) })

        override fun newArray(size: Int): Array<NewRoomVideo?> = arrayOfNulls(size)
    }
}
