/*
 * Maps a live room from Gson-parsed JSON and passes it between Android components as a Parcelable.
 * Live-state helpers read and write through the nested roomVideo object, so the status and type
 * getters return null and the setters do nothing when roomVideo is null. isTextLive treats a
 * missing roomVideo as text live. isVideoLive needs both a type other than TEXT_LIVE and status
 * STATUS_LIVE. writeToParcel and Creator must keep the same field order, with a 1/0 int flag in
 * front of each nullable nested object.
 */
package com.mt.trader.app.module.support.http.data

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.SerializedName

data class NewLiveRoom(
    //关注数
    var baseFocus: Int = 0,

    /**
     * bindStatus : 0 (是否绑定直播间1 绑定0未绑定)
     */
    var bindStatus: Int = 0,
    var headImage: String = "",
    @SerializedName("image")
    var videoCover: String = "",
    var introduction: String = "",
    var maxOnline: Int = 0,
    var onlineUser: Int = 0,
    var periodBean: NewPreviousVideo? = null,
    @SerializedName("roomName")
    var title: String = "",
    @SerializedName("roomNo")
    var roomId: String = "",
    @SerializedName("roomVideoBean")
    var roomVideo: NewRoomVideo? = null,
    var settings: String = "",
    var thumb: String = ""

) : Parcelable {

    /**
     * Gives an empty string when periodBean is null; periodNo below follows the same rule.
     */
    val periodCover: String
        get() = if (periodBean != null) periodBean!!.img else ""

    val periodNo: String
        get() = if (periodBean != null) periodBean!!.periodNo else ""

    // 直播间状态，取自roomVideo
    val status: Int?
        get() = roomVideo?.status

    /**
     * Does nothing when roomVideo is null, so a later status read still returns null.
     */
    fun setStatus(status: Int) {
        roomVideo?.status = status
    }

    fun getType(): Int? {
        return roomVideo?.type
    }

    fun setType(type: Int) {
        roomVideo?.type = type
    }



    /**
     * Gives an empty string when roomVideo is null; otherwise it passes roomVideo's own video
     * value through unchanged.
     */
    val video: String?
        get() = if (roomVideo == null) "" else roomVideo?.video

    //是否文字直播（没有roomVideo时也按文字直播处理）
    val isTextLive: Boolean
        get() = roomVideo == null || roomVideo?.type == TEXT_LIVE

    //是否直播状态
    val isVideoLive: Boolean
        get() = !isTextLive && isLivingState

    //是否是直播过程中
    val isLivingState: Boolean
        get() = status == STATUS_LIVE


    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeInt(baseFocus)
        parcel.writeInt(bindStatus)
        parcel.writeString(headImage)
        parcel.writeString(videoCover)
        parcel.writeString(introduction)
        parcel.writeInt(maxOnline)
        parcel.writeInt(onlineUser)
        // Writes 1 followed by the nested object, or only 0; createFromParcel reads this flag to
        // decide whether to build a NewPreviousVideo.
        if (periodBean != null) {
            parcel.writeInt(1)
            periodBean?.writeToParcel(parcel, 0)
        } else {
            parcel.writeInt(0)
        }
        parcel.writeString(title)
        parcel.writeString(roomId)
        // Uses the same 1/0 flag scheme for roomVideo, so both nullable objects keep their
        // positions in the stream.
        if (roomVideo != null) {
            parcel.writeInt(1)
            roomVideo?.writeToParcel(parcel, 0)
        } else {
            parcel.writeInt(0)
        }
        parcel.writeString(settings)
        parcel.writeString(thumb)
    }

    override fun describeContents(): Int {
        return 0
    }

    class Creator : Parcelable.Creator<NewLiveRoom> {
        override fun createFromParcel(parcel: Parcel): NewLiveRoom {
            // Arguments are read in exactly the writeToParcel order. Each readString()!! matches a
            // non-null String field written above.
            return NewLiveRoom(
                parcel.readInt(),
                parcel.readInt(),
                parcel.readString()!!,
                parcel.readString()!!,
                parcel.readString()!!,
                parcel.readInt(),
                parcel.readInt(),
                if (parcel.readInt() != 0) NewPreviousVideo.CREATOR.createFromParcel(
                    parcel
                ) else null,
                parcel.readString()!!,
                parcel.readString()!!,
                if (parcel.readInt() != 0) NewRoomVideo.CREATOR.createFromParcel(parcel) else null,
                parcel.readString()!!,
                parcel.readString()!!
            )
        }

        override fun newArray(size: Int): Array<NewLiveRoom?> {
            return arrayOfNulls(size)
        }
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<NewLiveRoom> = Creator()

        /**
         * Values compared against roomVideo.status; this class checks only STATUS_LIVE.
         */
        val STATUS_RECORDED = 0//回放
        val STATUS_LIVE = 1//直播中
        val STATUS_PROGRAMME = 2//节目单中
        val STATUS_COURSE = 3//课表中
        val STATUS_TEXT_LIVE = 4//文字直播中

        /**
         * Values of roomVideo.type; isTextLive compares against TEXT_LIVE.
         */
        val TEXT_LIVE = 0//文字直播
        val VIDEO_LIVE = 1//视屏直播
    }
}
