/*
 * Keeps a JSON list of AudioBanner records in MMKV under one fixed pair of keys, and formats
 * durations as minutes:seconds. addBanner reads the list, appends an entry stamped with the
 * current time and writes it back without de-duplicating, so repeated calls for one author add
 * repeat entries. findBannerByAuthor reads and parses the same list, wipes all of it once any
 * entry fails DateFormatter.isSameDay, and otherwise returns the first entry for the author.
 */
package com.mt.trader.app.module.headline.publisher.audio

import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.networkbench.agent.impl.instrumentation.NBSGsonInstrumentation
import com.networkbench.agent.impl.instrumentation.NBSInstrumented
import com.soltetec.newstar.liveroom.helper.MmkvHelper
import app.util.format.DateFormatter

@NBSInstrumented
object AudioBannerStore {

    private const val BANNER_DATA_KEY = "audio_banner_data"
    private const val BANNER_KEY = "audio_banner_kay"

    /**
     *  把毫秒转成需要的时间类型如：12:01
     */
    fun formatDuration(timeMillis: Long): String {
        var result = ""
        // Minutes are not wrapped into hours, so 3,600,000 ms gives "60:00".
        val minute = timeMillis / 60000
        val seconds = timeMillis % 60000
        // Integer division truncates before Math.round sees it, so rounding changes nothing:
        // 125,400 ms gives minute 2, remainder 5,400, second 5, result "02:05".
        val second = Math.round((seconds.toInt() / 1000).toFloat()).toLong()
        if (minute < 10) {
            result += "0"
        }
        result += "$minute:"
        if (second < 10) {
            result += "0"
        }
        result += "$second"
        return result
    }

    fun findBannerByAuthor(authorId: String): AudioBanner? {
        val json = MmkvHelper.getString3(BANNER_DATA_KEY, BANNER_KEY)
        // An empty string means nothing is stored, including after the wipe below.
        if (json.isEmpty()) return null
        val data = NBSGsonInstrumentation.fromJson(Gson(), json, object : TypeToken<List<AudioBanner>>() {}.type) as List<AudioBanner>
        //跨天了就清空数据
        if (data.firstOrNull { !DateFormatter.isSameDay(it.timestamp) } != null) {
            // One stale entry clears the whole list, and the call returns null even when the
            // author had an entry.
            MmkvHelper.putString3(BANNER_DATA_KEY, BANNER_KEY, "")
            return null
        }
        return data.firstOrNull { it.authorId == authorId }
    }

    fun addBanner(authorId: String) {
        val json = MmkvHelper.getString3(BANNER_DATA_KEY, BANNER_KEY)
        // An empty store starts a fresh mutable list instead of parsing.
        val data: MutableList<AudioBanner> = if (json.isEmpty()) arrayListOf() else NBSGsonInstrumentation.fromJson(Gson(), json, object : TypeToken<MutableList<AudioBanner>>() {}.type) as MutableList<AudioBanner>
        data += AudioBanner(authorId, System.currentTimeMillis())
        MmkvHelper.putString3(BANNER_DATA_KEY, BANNER_KEY, NBSGsonInstrumentation.toJson(Gson(), data))
    }
}
