/*
 * Parcelable configuration holding two addresses and one enable flag for each of three groups,
 * with liveVideoUrl choosing one of the Zhibo addresses from the flags.
 */
package com.mt.trader.app.module.support.http.data

import android.os.Parcelable
import kotlinx.android.parcel.Parcelize

@Parcelize
data class NewRoomConfig(
    var zhanshiZhibo:String,
    var aliyunZhibo:String,
    var baijiayunEnable:Int,
    var aliyunLubo:String,
    var baijiayunZhibo:String,
    var aliyunEnable:Int,
    var zhanshiLubo:String,
    var baijiayunLubo:String,
    var zhanshiEnable:Int
):Parcelable{
    /**
     * The first flag equal to exactly 1 wins, in the order aliyun, zhanshi, then baijiayun. With
     * zhanshiEnable=1 and baijiayunEnable=1 the result is zhanshiZhibo. With no flag set, the
     * result is empty.
     */
    val liveVideoUrl:String
        get() = if(aliyunEnable==1){
            aliyunZhibo
        }else if (zhanshiEnable==1){
            zhanshiZhibo
        }
        else if (baijiayunEnable==1){
            baijiayunZhibo
        }
        else{
            ""
        }
}
