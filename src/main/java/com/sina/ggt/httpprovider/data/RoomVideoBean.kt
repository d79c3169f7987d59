/*
 * Mutable holder for one room video record, with its texts, users, status flags and creation and
 * update times.
 */
package com.sina.ggt.httpprovider.data

data class RoomVideoBean(
        var config: Any,
        var createTime: Long,
        var createUser: String,
        var extUrl: String,
        var id: Int,
        var introduction: String,
        var json: String,
        var periodNo: String,
        var roomNo: String,
        var status: Int,
        var updateTime: Long,
        var updateUser: String,
        var userType: Int,
        var videoActive: Int
)
