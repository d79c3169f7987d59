/*
 * Generic response wrapper carrying a status code, message, identifier, nullable payload and
 * server time.
 */
package com.sina.ggt.httpprovider.data.course

data class CourseMyResult<T>(val msg: String = "",
                             val code: Int = -1,
                             val identify: String = "",
                             val data: T?,
                             var sys_time: String)
