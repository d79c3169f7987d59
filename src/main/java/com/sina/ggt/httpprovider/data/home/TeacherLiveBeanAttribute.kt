/*
 * Holds three text fields that default to empty strings when omitted.
 */
package com.sina.ggt.httpprovider.data.home

data class TeacherLiveBeanAttribute(val shortIntroduction: String = "", val qualification: String = "", val certification: String = "")
