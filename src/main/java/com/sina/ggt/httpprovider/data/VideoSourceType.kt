/*
 * Lists the live stream lines; parse falls back to the NULL constant rather than Kotlin null, so
 * its result is never null.
 */
package com.sina.ggt.httpprovider.data

/**
 * 直播线路。parse 按名称（不区分大小写）取线路，未知或空为 NULL。
 */
enum class VideoSourceType {
    ALIYUN,
    ZHANSHI,
    BAIJIAYUN,
    TECENTYUN,
    NULL;

    companion object {
        @JvmStatic
        fun parse(name: String?): VideoSourceType =
            values().firstOrNull { it.name.equals(name, ignoreCase = true) } ?: NULL
    }
}
