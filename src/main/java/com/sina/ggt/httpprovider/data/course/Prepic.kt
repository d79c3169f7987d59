/*
 * Flat record of string fields, each defaulting to an empty string, so an instance can be built
 * with no arguments.
 */
package com.sina.ggt.httpprovider.data.course

/**
 * Even fields that read like numbers or flags, such as id, sequence, is_login and status, are
 * typed String.
 */
data class Prepic(
        val summary: String = "",
        val img: String = "",
        val appVersion: String = "",
        val area_code: String = "",
        val android: String = "",
        val c_time: String = "",
        val staff_uid: String = "",
        val type: String = "",
        val title: String = "",
        val ios: String = "",
        val url: String = "",
        val relation_id: String = "",
        val u_time: String = "",
        val sequence: String = "",
        val partner_id: String = "",
        val video_url: String = "",
        val id: String = "",
        val tag: String = "",
        val img2: String = "",
        val is_login: String = "",
        val status: String = ""
)
