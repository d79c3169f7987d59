/*
 * Holds one room video record as immutable values. Every field except videoActive defaults to an
 * empty string, so a record can be built from that flag alone.
 */
package com.sina.ggt.httpprovider.data.home

/**
 * videoActive is a non-null Int with no default, so every construction must supply it. The
 * generated equals, hashCode and copy cover all fourteen fields.
 */
data class RoomVideoBeanInfo(val videoActive: Int,
                             val extUrl: String = "",
                             val roomNo: String = "",
                             val updateUser: String = "",
                             val updateTime: String = "",
                             val createTime: String = "",
                             val json: String = "",
                             val createUser: String = "",
                             val id: String = "",
                             val userType: String = "",
                             val config: String = "",
                             val introduction: String = "",
                             val periodNo: String = "",
                             val status: String = "")
