/*
 * Holds a tag's code, name and subject code, and all three are required.
 */
package com.sina.ggt.httpprovider.data.course

data class SpecialTag(
        val code: String,
        val name: String,
        val subjectCode: String
)
