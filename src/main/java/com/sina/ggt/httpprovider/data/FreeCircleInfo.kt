/*
 * Holds one free circle entry as mutable strings, so counts and times such as comment_num and
 * c_time must be parsed before arithmetic.
 */
package com.sina.ggt.httpprovider.data

/**
 * Only image has no default, so every constructor call must pass it.
 */
data class FreeCircleInfo (
        var authority: String = "",
        var c_time: String = "",
        var comment_num: String = "",
        var id: String = "",
        var image: String,
        var is_audit_talk: String = "",
        var is_open_essences: String = "",
        var is_push: String = "",
        var p_uid: String = "",
        var partner_id: String = "",
        var relation_id: String = "",
        var showtime: String = "",
        var status: String = "",
        var summary: String = "",
        var title: String = "",
        var totur: String = "",
        var type: String = "",
        var u_type: String = "",
        var user_num: String = ""
)
