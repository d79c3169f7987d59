/*
 * Holds a class name, link and value, all defaulting to empty strings.
 */
package com.sina.ggt.httpprovider.data

data class Content(
    var `class`: String = "",
    var link: String = "",
    var value: String = ""
)
