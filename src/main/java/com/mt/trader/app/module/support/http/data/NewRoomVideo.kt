/*
 * Holds one room video record parsed from JSON by Gson and carries it between Android components
 * as a Parcelable. The Parcel constructor and writeToParcel must keep the same field order,
 * because Parcel values are read by position. Nullable numbers and the config are each preceded by
 * an int flag: 0 for null, 1 for a present value. The video, isTextLive and isVideoLive properties
 * work out playback state from type, status and config without storing anything.
 */
package com.mt.trader.app.module.support.http.data

import android.os.Parcel
import android.os.Parcelable
import android.text.TextUtils
import com.google.gson.annotations.SerializedName
import com.sina.ggt.httpprovider.data.NewLiveRoom
import com.sina.ggt.httpprovider.data.NewRoomConfig
import com.sina.ggt.httpprovider.data.VideoSourceType
import java.util.LinkedList

data class NewRoomVideo(
    var config: NewRoomConfig? = null,
    var createTime: Long? = null,
    var createUser: String? = null,
    var extUrl: String? = null,
    var introduction: String? = null,
    var json: String? = null,
    var periodNo: String? = null,
    var roomNo: String? = null,
    var status: Int? = null,
    var updateTime: Long? = null,
    var updateUser: String? = null,
    var userType: Int? = null,
    var realAliyunLubo: String? = null,
    var coverImage: String? = null,
    @SerializedName("videoActive")
    var type: Int? = null,
    var playingURL: String? = null,
    var firstVideoType: VideoSourceType? = null,
    var livingList: LinkedList<String>? = null
) : Parcelable {

    /**
     * Reads fields in exactly the order writeToParcel writes them, so adding or moving a field in
     * only one of the two shifts every later read. For example, a null createTime was written as
     * the single int 0, so no long is read after it.
     */
    constructor(source: Parcel) : this(
        if (source.readInt() == 0) null else NewRoomConfig.CREATOR.createFromParcel(source),
        if (source.readInt() == 0) null else source.readLong(),
        source.readString(),
        source.readString(),
        source.readString(),
        source.readString(),
        source.readString(),
        source.readString(),
        if (source.readInt() == 0) null else source.readInt(),
        if (source.readInt() == 0) null else source.readLong(),
        source.readString(),
        if (source.readInt() == 0) null else source.readInt(),
        source.readString(),
        source.readString(),
        if (source.readInt() == 0) null else source.readInt(),
        source.readString(),
        source.readString()?.let { VideoSourceType.parse(it) },
        source.createStringArrayList()?.let { LinkedList(it) }
    )

    /**
     * For a room that is not text live, returns the config's live URL, which is null when config
     * is null. For a text-live room it tries the recording sources in turn. When config is null
     * every isEmpty check is true, so the result is the empty string rather than null.
     */
    val video: String?
        get() {

        val video: String?
        if (!isTextLive) {
            video = config?.getLiveVideoUrl()
        } else {
            // first enabled recording source with a non-empty URL wins
            video = if (!TextUtils.isEmpty(config?.aliyunLubo) && config?.aliyunEnable == "1")
                config?.aliyunLubo
            else if (!TextUtils.isEmpty(config?.zhanshiLubo) && config?.zhanshiEnable == "1")
                config?.zhanshiLubo
            else if (!TextUtils.isEmpty(config?.baijiayunLubo) && config?.baijiayunEnable == "1")
                config?.baijiayunLubo
            else ""
        }
        return video

    }

    /**
     * type comes from the JSON field videoActive, and a null type counts as not text live.
     */
    val isTextLive
        get() = type != null && type == NewLiveRoom.TEXT_LIVE

    /**
     * Video (not text) and live now, as NewLiveRoom.isVideoLive.
     */
    val isVideoLive: Boolean
        get() = !isTextLive && status == NewLiveRoom.STATUS_LIVE

    /**
     * No file descriptors are written, so this returns 0.
     */
    override fun describeContents() = 0

    override fun writeToParcel(dest: Parcel, flags: Int) {
        with(dest) {
            if (config != null) {
                writeInt(1)
                // The config writes its own fields right after its flag, which the reader matches
                // with NewRoomConfig.CREATOR.
                config?.writeToParcel(this, 0)
            } else {
                writeInt(0)
            }
            if (createTime != null) {
                writeInt(1)
                writeLong(createTime!!)
            } else {
                writeInt(0)
            }
            writeString(createUser)
            writeString(extUrl)
            writeString(introduction)
            writeString(json)
            writeString(periodNo)
            writeString(roomNo)
            if (status != null) {
                writeInt(1)
                writeInt(status!!)
            } else {
                writeInt(0)
            }
            if (updateTime != null) {
                writeInt(1)
                writeLong(updateTime!!)
            } else {
                writeInt(0)
            }
            writeString(updateUser)
            if (userType != null) {
                writeInt(1)
                writeInt(userType!!)
            } else {
                writeInt(0)
            }
            writeString(realAliyunLubo)
            writeString(coverImage)
            if (type != null) {
                writeInt(1)
                writeInt(type!!)
            } else {
                writeInt(0)
            }
            writeString(playingURL)
            // Written as the enum name and read back through VideoSourceType.parse; a null type
            // writes a null string.
            writeString(firstVideoType?.name)
            // A null list is read back as null. A present list comes back as an ArrayList, which
            // the constructor copies into a LinkedList.
            writeStringList(livingList)
        }
    }

    companion object {
        /**
         * Android looks up a static CREATOR field to rebuild the object from a Parcel, and
         * JvmField exposes it as that field instead of a companion getter.
         */
        @JvmField
        val CREATOR: Parcelable.Creator<NewRoomVideo> = object : Parcelable.Creator<NewRoomVideo> {
            override fun createFromParcel(source: Parcel): NewRoomVideo = NewRoomVideo(source)
            override fun newArray(size: Int): Array<NewRoomVideo?> = arrayOfNulls(size)
        }
    }
}
