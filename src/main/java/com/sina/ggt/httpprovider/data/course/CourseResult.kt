/*
 * Generic envelope wrapping a payload of type T with status fields.
 */
package com.sina.ggt.httpprovider.data.course

data class CourseResult<T>(
        var msg: String = "",
        var code: Int = -1,
        var identify: String = "",
        var data: T,
        var sys_time: String,
        var ok: Boolean
)
