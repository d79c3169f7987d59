/*
 * Defines one mutable data class holding a course record in thirty non-null properties, with only
 * the members Kotlin generates for data classes.
 */
package com.sina.ggt.httpprovider.data

/**
 * Equality, hashCode and copy cover every property; bz and sub_end_date are typed Any and accept
 * any non-null value, is_buy, is_comment and is_sub are Ints, tags is a string list, and the rest
 * are strings.
 */
data class CourseData(
        var ali_video: String,
        var bz: Any,
        var c_time: String,
        var class_num: String,
        var comment_num: String,
        var course_id: String,
        var end_date: String,
        var expect_class_num: String,
        var id: String,
        var image: String,
        var is_buy: Int,
        var is_comment: Int,
        var is_sub: Int,
        var last_utime: String,
        var order_time: String,
        var orders: String,
        var p_uid: String,
        var recommend: String,
        var start_date: String,
        var sub_end_date: Any,
        var subscription_price: String,
        var summary: String,
        var summary_image: String,
        var tags: List<String>,
        var target_user: String,
        var title: String,
        var type: String,
        var u_time: String,
        var video: String,
        var video_url: String
)
