/*
 * Holds course identifiers with a start time, and only startTime lacks a default.
 */
package com.sina.ggt.httpprovider.data.home

data class CoursePermissionBean(
        val courseNo: String = "",
        val refId: String = "",
        val startTime: Long
)
