package com.mt.trader.app.module.support.http.data

import android.os.Parcelable
import com.google.gson.annotations.SerializedName
import kotlinx.android.parcel.Parcelize

@Parcelize
data class NewPreviousVideo(
    @SerializedName("coverImage")
    var img:String,
    @SerializedName("createTime")
    var createdAt:Long,
    var createUser:String,
    var introduction:String,
    @SerializedName("periodName")
    var title:String,
    var periodNo:String,
    var roomNo:String,
    var sortNum:Int,
    var status:Int,
    @SerializedName("updateTime")
    var date:Long,
    var updateUser:String,
    var roomVideo:NewRoomVideo?=null
):Parcelable{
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
}
