package com.sina.ggt.httpprovider.data

import android.os.Parcel
import android.os.Parcelable

/**
 * 直播间的期（往期视频）。periodNo 为期号，img 为封面，roomNo 为所属直播间，roomVideo 为这一期的视频。
 */
data class NewPreviousVideo(
    var periodNo: String? = "",
    var img: String? = "",
    var title: String? = "",
    var roomNo: String = "",
    var roomVideo: NewRoomVideo? = null
) : Parcelable {

    /**
     * As NewLiveRoom.video: empty without roomVideo, else its playingURL.
     */
    val video: String?
        get() = if (roomVideo == null) "" else roomVideo?.playingURL

    /**
     * As NewLiveRoom.isTextLive: text live, also when there is no video.
     */
    val isTextLive: Boolean
        get() = roomVideo == null || roomVideo?.type == NewLiveRoom.TEXT_LIVE

    /**
     * As NewLiveRoom.isVideoLive.
     */
    val isVideoLive: Boolean
        get() = !isTextLive && roomVideo?.status == NewLiveRoom.STATUS_LIVE

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(periodNo)
        parcel.writeString(img)
        parcel.writeString(title)
        parcel.writeString(roomNo)
        parcel.writeParcelable(roomVideo, flags)
    }

    override fun describeContents(): Int = 0

    companion object CREATOR : Parcelable.Creator<NewPreviousVideo> {
        override fun createFromParcel(parcel: Parcel): NewPreviousVideo =
            NewPreviousVideo(parcel.readString(), parcel.readString(), parcel.readString(),
                parcel.readString() ?: "", parcel.readParcelable(NewRoomVideo::class.java.classLoader))

        override fun newArray(size: Int): Array<NewPreviousVideo?> = arrayOfNulls(size)
    }
}
