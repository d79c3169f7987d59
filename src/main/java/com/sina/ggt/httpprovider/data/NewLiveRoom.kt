/*
 * Holds one live room as Gson parses it from JSON, where the SerializedName keys feed renamed
 * fields, and passes it between Android components as a Parcelable. The derived getters classify
 * the room by comparing roomType, or the nested roomVideo's status and type, against the companion
 * constants. writeToParcel and Creator.createFromParcel must use the same field order. Each
 * nullable nested object is preceded by an int flag.
 */
package com.sina.ggt.httpprovider.data

import android.os.Parcel
import android.os.Parcelable

import com.google.gson.annotations.SerializedName
import com.mt.trader.app.module.support.http.data.NewPreviousVideo
import com.mt.trader.app.module.support.http.data.NewRoomVideo

data class NewLiveRoom(
    var baseFocus: Int = 0,
    var bindStatus: Int = 0,
    var companyId: Int = 0,
    var headImage: String = "",
    @SerializedName("image")
    var videoCover: String = "",
    var introduction: String = "",
    var maxOnline: Int = 0,
    var onlineUser: Int = 0,
    var periodBean: NewPreviousVideo? = null,
    var attribute: LiveRoomAttribute? = null,
    @SerializedName("roomName")
    var title: String = "",
    @SerializedName("roomNo")
    var roomId: String = "",
    @SerializedName("roomVideoBean")
    var roomVideo: NewRoomVideo? = null,
    @SerializedName("teacher")
    var teacher: Teacher? = null,
    var settings: String = "",
    var thumb: String = "",
    var roomType: Int = -1
) : Parcelable {
    //期号
    val periodNo: String
        get() = periodBean?.periodNo ?: ""

    //图片
    val periodCover: String
        get() = periodBean?.img ?: ""

    /**
     * Null whenever roomVideo is null, so callers must handle a missing value.
     */
    val status
        get() = roomVideo?.status

    val type
        get() = roomVideo?.type

    /**
     * Returns an empty string when there is no roomVideo, otherwise its playingURL.
     */
    val video
        get() = if (roomVideo == null) "" else roomVideo?.playingURL

    /**
     * 是否是日历的直播间
     */
    val isPeriod
        get() = roomType == STATUS_PROGRAMME

    /**
     * 是否是图文直播，没有视频信息时也算
     */
    val isTextLive
        get() = roomVideo == null || roomVideo?.type == TEXT_LIVE

    /**
     * Compares roomType, not roomVideo, against the room-kind constants; the default roomType of
     * -1 matches none of them.
     */
    val isLiving
        get() = roomType == STATUS_LIVE

    val isLivingEnd
        get() = roomType == STATUS_COURSE

    /**
     * Status 0 makes isText true and status 1 makes isVideo true; both are false when roomVideo is
     * null.
     */
    val isText
        get() = roomVideo?.status == TEXT_LIVE

    val isVideo
        get() = roomVideo?.status == VIDEO_LIVE

    val isOrder
        get() = roomType == STATUS_RECORDED

    /**
     * Compares roomVideo.status with STATUS_LIVE, whose value 1 equals VIDEO_LIVE.
     */
    val isLivingState
        get() = roomVideo?.status == STATUS_LIVE

    /**
     * Compares roomVideo.type with STATUS_LIVE (1) and is false when roomVideo is null.
     */
    fun livingStatus() = roomVideo?.type == STATUS_LIVE
    /**
     * Needs a roomVideo whose type is not 0 and whose status is 1. For example, type 1 with status
     * 1 gives true, while type 0 gives false.
     */
    val isVideoLive
        get() = !isTextLive && isLivingState

    /**
     * Does nothing when roomVideo is null, so the value is lost until a roomVideo exists.
     */
    fun setStatus(status: Int) {
        roomVideo?.status = status
    }

    fun setType(type: Int) {
        roomVideo?.type = type
    }

    /**
     * True only when roomVideo has type 1 and status 1.
     */
    fun videoLving() = livingStatus() && isVideo

    /**
     * For example, type 0 with status 1 gives true; a null roomVideo gives false because isVideo
     * fails.
     */
    fun videoPriod() = !livingStatus() && isVideo

    class Creator : Parcelable.Creator<NewLiveRoom> {
        override fun createFromParcel(parcel: Parcel): NewLiveRoom {
            // Arguments are read in exactly the order writeToParcel writes them; a nonzero flag
            // int means the nested object follows.
            return NewLiveRoom(
                baseFocus = parcel.readInt(),
                bindStatus = parcel.readInt(),
                companyId = parcel.readInt(),
                headImage = parcel.readString()!!,
                videoCover = parcel.readString()!!,
                introduction = parcel.readString()!!,
                maxOnline = parcel.readInt(),
                onlineUser = parcel.readInt(),
                periodBean = if (parcel.readInt() != 0) parcelCreator<NewPreviousVideo>().createFromParcel(parcel) else null,
                attribute = if (parcel.readInt() != 0) LiveRoomAttribute.CREATOR.createFromParcel(parcel) else null,
                title = parcel.readString()!!,
                roomId = parcel.readString()!!,
                roomVideo = if (parcel.readInt() != 0) NewRoomVideo.CREATOR.createFromParcel(parcel) else null,
                teacher = if (parcel.readInt() != 0) parcelCreator<Teacher>().createFromParcel(parcel) else null,
                settings = parcel.readString()!!,
                thumb = parcel.readString()!!,
                roomType = parcel.readInt()
            )
        }

        override fun newArray(size: Int): Array<NewLiveRoom?> {
            return arrayOfNulls(size)
        }
    }

    /**
     * TEXT_LIVE and VIDEO_LIVE are checked against roomVideo fields, and the STATUS values mostly
     * against roomType; the two groups share numbers.
     */
    companion object {
        //图文直播
        val TEXT_LIVE = 0
        //视频直播
        val VIDEO_LIVE = 1

        //日历直播间
        val STATUS_PROGRAMME = 2
        //免费直播间
        val STATUS_LIVE = 1
        //普通课程直播间
        val STATUS_RECORDED = 0

        //直播结束间
        val STATUS_COURSE = 3

        val STATUS_TEXT_LIVE = 4

        /**
         * JvmField exposes CREATOR as a static field, which the Android Parcelable machinery
         * requires.
         */
        @JvmField
        val CREATOR: Parcelable.Creator<NewLiveRoom> = NewLiveRoom.Creator()
    }

    override fun describeContents(): Int {
        return 0
    }

    /**
     * Any field added or reordered here must be changed identically in Creator.createFromParcel,
     * or later reads shift.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeInt(baseFocus)
        parcel.writeInt(bindStatus)
        parcel.writeInt(companyId)
        parcel.writeString(headImage)
        parcel.writeString(videoCover)
        parcel.writeString(introduction)
        parcel.writeInt(maxOnline)
        parcel.writeInt(onlineUser)
        // 可空对象先写入 1/0 标记，再写入内容
        val periodBean = this.periodBean
        if (periodBean != null) {
            parcel.writeInt(1)
            periodBean.writeToParcel(parcel, 0)
        } else {
            parcel.writeInt(0)
        }
        val attribute = this.attribute
        if (attribute != null) {
            parcel.writeInt(1)
            attribute.writeToParcel(parcel, 0)
        } else {
            parcel.writeInt(0)
        }
        // title and roomId sit between the attribute and roomVideo flags, matching the read order.
        parcel.writeString(title)
        parcel.writeString(roomId)
        val roomVideo = this.roomVideo
        if (roomVideo != null) {
            parcel.writeInt(1)
            roomVideo.writeToParcel(parcel, 0)
        } else {
            parcel.writeInt(0)
        }
        val teacher = this.teacher
        if (teacher != null) {
            parcel.writeInt(1)
            teacher.writeToParcel(parcel, 0)
        } else {
            parcel.writeInt(0)
        }
        parcel.writeString(settings)
        parcel.writeString(thumb)
        // roomType is written last, so it is also read last.
        parcel.writeInt(roomType)
    }
}
