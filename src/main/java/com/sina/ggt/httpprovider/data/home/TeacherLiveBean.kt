/*
 * Holds one teacher live record with realName added and status typed as a nullable Int.
 */
package com.sina.ggt.httpprovider.data.home

/**
 * Every parameter has a default, so TeacherLiveBean() builds an empty record whose attribute and
 * status are null.
 */
data class TeacherLiveBean(val id: String = "",
                           val introduction: String = "",
                           val logo: String = "",
                           val name: String = "",
                           val realName: String = "",
                           val attribute: TeacherLiveBeanAttribute? = null,
                           val status: Int? = null,
                           val businessType: String = "",
                           val image: String = "")
