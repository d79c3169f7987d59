/*
 * Holds a program's fields as plain strings, and every field defaults to an empty string, so any
 * field left out when the object is built reads as "" rather than null.
 */
package com.sina.ggt.httpprovider.data.course

/**
 * Counts and times such as click_num, length and c_time are kept as text, not numbers.
 */
data class ProgramInfo(
    val course_id: String = "",//课程id
    val rtmp_url: String = "",
    val program_id: String = "",// 课节id
    val subscription_price: String = "",
    val length: String = "",
    val c_time: String = "",
    val update: String = "",
    val click_num: String = "",// 点击量
    val type: String = "",
    val title: String = "",
    val content: String = "",//  详情
    val picture: String = "",
    val u_time: String = "",
    val number: String = "",
    val qrcode_url: String = "",//  二维码
    val p_uid: String = "",
    val id: String = "",
    val chapter_id: String = "",
    val ali_video: String = "",// 云视频id
    val m3u8_url: String = "",
    val is_buy: String = ""
)
