package com.sina.ggt.httpprovider.data.course

/**
 * 【课程】模型
 * [payment]收费课程
 * [free]免费课程
 */
data class CourseData(
        var payment: List<CourseBean>,
        var free: List<CourseBean>
)
