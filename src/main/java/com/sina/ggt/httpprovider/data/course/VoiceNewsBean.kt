/*
 * News item with a title, an id, two Long times and a required VoiceNewsAttribute for its audio.
 */
package com.sina.ggt.httpprovider.data.course

data class VoiceNewsBean(
        val dataType: String = "",
        val showTime: Long,
        val sortTimestamp: Long,
        val title: String = "",
        val newsId: String = "",
        val attribute: VoiceNewsAttribute
) {
}
