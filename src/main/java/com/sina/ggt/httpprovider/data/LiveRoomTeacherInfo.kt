/*
 * Mutable teacher profile with an untyped achievements list; all properties have defaults, so
 * instances start empty.
 */
package com.sina.ggt.httpprovider.data

import java.util.ArrayList

class LiveRoomTeacherInfo {

    var achievements: ArrayList<Any>? = null
    var id: Long = 0
    var photoUrl = ""
    var realName: String? = ""
    var teacherName = ""
    var teacherNo: String? = ""
    var achieveTitle: String? = ""
    var achieveRemark: String? = ""
    var introduction: String? = ""
}
