/*
 * Holds the deserialized course-list response, defaulting to an empty program list.
 */
package com.sina.ggt.httpprovider.data.course

data class CourseListResult(
        //课程列表
        val program: List<ProgramInfo> = emptyList())
