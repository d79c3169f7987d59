/*
 * Immutable holder for a subject's code, name, introduction and two image strings, each defaulting
 * to empty.
 */
package com.sina.ggt.httpprovider.data.course

data class SubjectDetailInfo(val backImage: String = "",
                             val code: String = "",
                             val image: String = "",
                             val introduction: String = "",
                             val name: String = "") {
}
