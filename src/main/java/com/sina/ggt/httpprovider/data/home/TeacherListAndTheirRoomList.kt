/*
 * Holds one teacher entry. Its attribute object is nullable, and every text field defaults to
 * empty.
 */
package com.sina.ggt.httpprovider.data.home

/**
 * attribute defaults to null, so readers must handle it being absent. status stays a plain String
 * here.
 */
data class TeacherListAndTheirRoomList(val id: String = "",
                                       val introduction: String = "",
                                       val logo: String = "",
                                       val name: String = "",
                                       val attribute: TeacherLiveBeanAttribute? = null,
                                       val status: String = "",
                                       val businessType: String = "",
                                       val image: String = "")
