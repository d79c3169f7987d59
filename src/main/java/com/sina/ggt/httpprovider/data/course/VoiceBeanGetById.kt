/*
 * Holds an audio item's cover, duration and url strings, each defaulting to empty.
 */
package com.sina.ggt.httpprovider.data.course

data class VoiceBeanGetById(val coverURL: String = "",
                            val duration: String = "",
                            val url: String = "") {
}
