/*
 * Holds one page of course items together with paging counters and a total.
 */
package com.sina.ggt.httpprovider.data

data class CourseListData(
    var data: List<CourseData>,
    var num: Int,
    var page: Int,
    var pages: Int,
    var total: String
)
