package com.sina.ggt.httpprovider.data

/**
 * 期数信息
 */
data class PeriodBean(
    var attribute: LiveRoomAttribute,
    var coverImage: String,
    var createTime: Long,
    var createUser: String,
    var id: Int,
    var introduction: String,
    var periodName: String,
    var periodNo: String,
    var remark: String,
    var roomNo: String,
    var sortNum: Int,
    var status: Int,
    var updateTime: Long,
    var updateUser: String
)
