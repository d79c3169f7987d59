/*
 * Package and plan grade strings with their statuses and percent titles, each mutable and
 * defaulting to empty.
 */
package com.sina.ggt.httpprovider.data

data class GradeInfo(
    var grade_pkg: String = "",
    var grade_pkg_status: String = "",
    var grade_plan: String = "",
    var grade_plan_status: String = "",
    var pkg_grade_percent_title:String = "",
    var plan_grade_percent_title:String = ""
) {
}
