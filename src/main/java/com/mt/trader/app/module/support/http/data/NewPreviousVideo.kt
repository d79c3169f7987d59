package com.mt.trader.app.module.support.http.data

import android.os.Parcelable
import com.google.gson.annotations.SerializedName
import com.sina.ggt.httpprovider.data.Attribute
import com.sina.ggt.httpprovider.data.NewLiveRoom
import kotlinx.android.parcel.IgnoredOnParcel
import kotlinx.android.parcel.Parcelize

@Parcelize
data class NewPreviousVideo(
    @SerializedName("coverImage")
    var img:String = "",
    @SerializedName("createTime")
    var createdAt:Long = 0,
    var createUser:String = "",
    var introduction:String = "",
    @SerializedName("periodName")
    var title:String = "",
    var periodNo:String = "",
    var roomNo:String = "",
    var sortNum:Int = 0,
    var status:Int = 0,
    @SerializedName("updateTime")
    var date:Long = 0,
    var updateUser:String = "",
    var roomVideo:NewRoomVideo?=null
):Parcelable{
    /**
     * Sign-up times of the period; not parcelled.
     */
    @IgnoredOnParcel
    var attribute: Attribute? = null
    // Empty when there is no room video, otherwise the room video's own (possibly null) address
    val video:String?
    get() = if (roomVideo == null) "" else roomVideo?.video
    /**
     * Joins room and period numbers, e.g. roomNo "12" and periodNo "5" give "12_5".
     */
    val videoTag:String
    get() = "${roomNo}_$periodNo"
    /**
     * False when there is no room video or its type is null; only a type equal to
     * NewLiveRoom.TEXT_LIVE counts.
     */
    val isTextLive:Boolean
    get(){
        val type = roomVideo?.type
        return type!=null && type == NewLiveRoom.TEXT_LIVE
    }
    /**
     * The room video's status is live. Text lives count too: the previous-video lists keep entries
     * that are text lives and pass this check.
     */
    val isVideoLive:Boolean
    get() = roomVideo?.status == NewLiveRoom.STATUS_LIVE
}
