/*
 * Holds a live room's settings for each streaming provider: an enable flag ("1", or the Int 1 for
 * tecent) plus live and recorded URLs. It also picks which provider to play. findUsableMainLine
 * and findUsableUrlList both start from mainLine as parsed by VideoSourceType.parse, then fall
 * back across the enabled providers that have non-empty live URLs. getLiveVideoUrl turns the
 * chosen provider into its URL. Because the class is Parcelable, writeToParcel and the CREATOR
 * must keep the same field order.
 */
package com.sina.ggt.httpprovider.data

import android.os.Parcel
import android.os.Parcelable
import java.util.LinkedList

data class NewRoomConfig(
    var zhanshiZhibo: String,
    var aliyunZhibo: String,
    var baijiayunEnable: String,
    var aliyunLubo: String,
    var baijiayunZhibo: String,
    var aliyunEnable: String,
    var zhanshiLubo: String,
    var baijiayunLubo: String,
    var mainLine: String? = null,
    var zhanshiEnable: String,
    var tecentEnable: Int = 0,
    var tecentZhibo: String? = "",
    var tecentLubo: String? = "",
    var screenAngle: Int = -1
) : Parcelable {

    /**
     * Writes all fourteen fields in constructor order. createFromParcel reads them back by
     * position, so any field added, removed or reordered here must change there too, or values
     * land in the wrong properties.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.run {
            writeString(zhanshiZhibo)
            writeString(aliyunZhibo)
            writeString(baijiayunEnable)
            writeString(aliyunLubo)
            writeString(baijiayunZhibo)
            writeString(aliyunEnable)
            writeString(zhanshiLubo)
            writeString(baijiayunLubo)
            writeString(mainLine)
            writeString(zhanshiEnable)
            writeInt(tecentEnable)
            writeString(tecentZhibo)
            writeString(tecentLubo)
            writeInt(screenAngle)
        }
    }

    override fun describeContents(): Int {
        return 0
    }

    /**
     * Unlike isAliyun and isZhanshi, this treats a null tecentZhibo as unusable as well as an
     * empty one.
     */
    private fun isTecent(): Boolean {
        return (1 == tecentEnable && !tecentZhibo.isNullOrEmpty())

    }

    /**
     * Only screenAngle 0 counts as landscape; the default -1 and every other angle give false.
     */
    val isLand: Boolean
        get() = screenAngle == 0

    /**
     * 查找主线哪个可用
     */
    fun findUsableMainLine(): VideoSourceType {
        // In the first pass the configured main line wins when its own enable flag is on, without
        // checking that its live URL is non-empty.
        val mainSource = VideoSourceType.parse(mainLine)
        if ("1" == aliyunEnable && mainSource == VideoSourceType.ALIYUN) {
            return VideoSourceType.ALIYUN
        }
        if ("1" == zhanshiEnable && mainSource == VideoSourceType.ZHANSHI) {
            return VideoSourceType.ZHANSHI
        }
        if ("1" == baijiayunEnable && mainSource == VideoSourceType.BAIJIAYUN) {
            return VideoSourceType.BAIJIAYUN
        }
        if (tecentEnable == 1 && mainSource == VideoSourceType.TECENTYUN) {
            return VideoSourceType.TECENTYUN
        }

        // The fallback pass, in order aliyun, zhanshi, baijiayun, tecent, needs both the flag and
        // a non-empty live URL. For example, mainLine parsing to ZHANSHI with zhanshiEnable "0",
        // aliyunEnable "1" and an aliyun URL returns ALIYUN.
        if ("1" == aliyunEnable && !aliyunZhibo.isNullOrEmpty()) {
            return VideoSourceType.ALIYUN
        }
        if ("1" == zhanshiEnable && !zhanshiZhibo.isNullOrEmpty()) {
            return VideoSourceType.ZHANSHI
        }
        if ("1" == baijiayunEnable && !baijiayunZhibo.isNullOrEmpty()) {
            return VideoSourceType.BAIJIAYUN
        }
        if (1 == tecentEnable && !tecentZhibo.isNullOrEmpty()) {
            return VideoSourceType.TECENTYUN
        }
        // Reached when the main line's flag is off and no provider has both its flag on and a
        // non-empty live URL.
        return VideoSourceType.NULL
    }

    /**
     * 当前可用的直播链接，按照优先线路返回
     */
    fun findUsableUrlList(): LinkedList<String> {
        val result = LinkedList<String>()
        val mainLine = VideoSourceType.parse(mainLine)
        // The main line's URL goes first, and only if that provider passes its usability check.
        when(mainLine){
            VideoSourceType.ALIYUN->if(isAliyun()) result.add(aliyunZhibo)
            VideoSourceType.ZHANSHI->if(isZhanshi()) result.add(zhanshiZhibo)
            VideoSourceType.BAIJIAYUN ->if(isBaijiayun) result.add(baijiayunZhibo)
            VideoSourceType.TECENTYUN->if(isTecent()) result.add(tecentZhibo!!)
            else -> {}
        }
        // The remaining providers follow in order zhanshi, aliyun, baijiayun, tecent, which
        // differs from findUsableMainLine's fallback order. The contains check drops a URL already
        // added. With main ALIYUN and all four usable with distinct URLs, the list is aliyun,
        // zhanshi, baijiayun, tecent. Two providers that share one URL give a single entry.
        if (isZhanshi()&&!result.contains(zhanshiZhibo)) result.add(zhanshiZhibo)
        if (isAliyun()&&!result.contains(aliyunZhibo)) result.add(aliyunZhibo)
        if (isBaijiayun&&!result.contains(baijiayunZhibo)) result.add(baijiayunZhibo)
        if (isTecent()&&!result.contains(tecentZhibo)) result.add(tecentZhibo!!)
        return result
    }

    fun getLiveVideoUrl(): String {
        // Only aliyun, zhanshi and baijiayun map to a URL; any other result from
        // findUsableMainLine, including TECENTYUN and NULL, yields an empty string.
        return when(findUsableMainLine()){
            VideoSourceType.ALIYUN->aliyunZhibo
            VideoSourceType.ZHANSHI->zhanshiZhibo
            VideoSourceType.BAIJIAYUN->baijiayunZhibo
            else -> ""
        }
    }

    fun isAliyun(): Boolean {
        return ("1" == aliyunEnable && aliyunZhibo.isNotEmpty())
    }

    fun isZhanshi(): Boolean {
        return ("1" == zhanshiEnable && zhanshiZhibo.isNotEmpty())
    }

    val isBaijiayun: Boolean
        get() = ("1" == baijiayunEnable && baijiayunZhibo.isNotEmpty())


    companion object CREATOR : Parcelable.Creator<NewRoomConfig> {
        // Reads values in exactly the order writeToParcel wrote them and passes them to the
        // constructor by position.
        override fun createFromParcel(parcel: Parcel): NewRoomConfig {
            return NewRoomConfig(
                    parcel.readString(),
                    parcel.readString(),
                    parcel.readString(),
                    parcel.readString(),
                    parcel.readString(),
                    parcel.readString(),
                    parcel.readString(),
                    parcel.readString(),
                    parcel.readString(),
                    parcel.readString(),
                    parcel.readInt(),
                    parcel.readString(),
                    parcel.readString(),
                    parcel.readInt())
        }

        override fun newArray(size: Int): Array<NewRoomConfig?> {
            return arrayOfNulls(size)
        }
    }
}
