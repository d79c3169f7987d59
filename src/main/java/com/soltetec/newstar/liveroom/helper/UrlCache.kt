/*
 * Caches Long results per URL for ten minutes, keyed by the URL's last path segment, so URLs with
 * different hosts or queries but the same final segment share one entry.
 */
package com.soltetec.newstar.liveroom.helper

import android.net.Uri
import android.os.SystemClock

object UrlCache {
    private val caches = LinkedHashMap<String, CacheEntry>()

    private fun parseKey(url: String): String {
        val uri = Uri.parse(url)
        return uri.lastPathSegment ?: ""
    }

    fun getCachedValue(key: String): Long {
        val parsedKey = parseKey(key)
        val cache = caches[parsedKey] ?: return 0
        // Ages come from elapsedRealtime: an entry stored at 1,000,000 ms and read at 1,700,000 ms
        // is 700,000 ms old, which exceeds 600,000, so 0 is returned.
        if (getElapsedTime() - cache.timestamp > PLAYER_CACHE_TIMEOUT) {
            //缓存已过期
            return 0
        }

        //有效期内且结果在上限范围内才使用缓存结果，否则返回0
        return if (0 < cache.size && cache.size < cache.limit) {
            cache.size
        } else 0
    }

    fun getElapsedTime() = SystemClock.elapsedRealtime()

    fun putCache(key: String, size: Long, limit: Long) {
        val parsedKey = parseKey(key)
        caches[parsedKey] = CacheEntry(parsedKey, size, limit, getElapsedTime())
    }

    private const val PLAYER_CACHE_TIMEOUT = (10 * 60 * 1000 //10分钟有效
            ).toLong()
}
