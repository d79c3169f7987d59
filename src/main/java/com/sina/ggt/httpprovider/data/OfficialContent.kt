/*
 * Groups a content string, link and title; each is nullable but defaults to an empty string.
 */
package com.sina.ggt.httpprovider.data

data class OfficialContent(
    var content: String? = "",
    var link: String? = "",
    var title: String? = ""
)
