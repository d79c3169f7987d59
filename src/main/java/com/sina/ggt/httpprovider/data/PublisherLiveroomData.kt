/*
 * Holds one live room's details, including nested period and video beans, as a data class with
 * mutable fields.
 */
package com.sina.ggt.httpprovider.data

/**
 * No field has a default, so every value must be passed when the class is built.
 */
data class PublisherLiveroomData (
    var attribute: Any,
    var baseFocus: Int,
    var bindStatus: Int,
    var companyId: Int,
    var headImage: String,
    var id: Int,
    var image: String,
    var introduction: String,
    var maxOnline: Int,
    var onlineUser: Int,
    var periodBean: PeriodBean,
    var roomName: String,
    var roomNo: String,
    var roomVideoBean: RoomVideoBean,
    var settings: String,
    var status: Int,
    var thumb: String
)
