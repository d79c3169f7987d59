package com.sina.ggt.httpprovider.data

/**
 * 语音消息：url 为音频地址，voiceDuration 为时长（秒）。
 */
data class VoiceModel(
        var url: String = "",
        var voiceDuration: Long = 0
)
