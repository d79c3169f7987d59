/*
 * Audio details for a news item; only audioSource and audioDuration lack defaults and must be
 * passed.
 */
package com.sina.ggt.httpprovider.data.course

data class VoiceNewsAttribute(val articleAudio: String = "",
                              val audioSource: String,
                              val audioDuration: String,
                              val dataType: String = "") {
}
