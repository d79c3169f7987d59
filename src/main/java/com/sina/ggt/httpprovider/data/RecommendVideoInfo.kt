package com.sina.ggt.httpprovider.data

import android.os.Parcelable
import kotlinx.android.parcel.Parcelize

@Parcelize
data class RecommendVideoInfo(

        var hit: Int,

        var roomNo: String, //房间号

        var roomName: String, //房间名

        var thumb: String, //缩略图

        var image: String, //背景图

        var periodNo: String, //期号

        var periodName: String, //期名

        var periodIntroduction: String, //期介绍

        var periodCoverImage: String, //期背景图

        var shareImg: String, //分享图

        var startTime: Long, //开播时间

        var teacherNo: String, //老师id

        var teacherName: String, //老师名字

        var photoUrl: String,  //老师头像

        var roomType: String, //房间类型

        var video: String //回放地址
) : Parcelable
