/*
 * Holds an assistant's profile fields, defaulting to empty strings or zero.
 */
package com.sina.ggt.httpprovider.data

import java.util.ArrayList

class AssistantInfo {

    var id: Long = 0
    var achieveTitle: String? = ""
    var introduction: String? = ""
    var photoUrl: String = ""
    var teacherNo: String? = ""
    var teacherName: String = ""
    var realName: String? = ""
    /**
     * Stays null until assigned, and its elements are untyped.
     */
    var achievements: ArrayList<Any>? = null
}
