/*
 * Maps headline type codes 1 through 6 to fixed Chinese display labels; any other value, including
 * 0 or negatives, falls back to the unknown label.
 */
package com.mt.trader.app.module.headline.publisher.audio

object HeadlineTypeNames {

    fun getTypeName(type: Int): String {
        return when (type) {
            1 -> {
                "动态"
            }
            2 -> {
                "精彩视频"
            }
            3 -> {
                "直播"
            }
            4 -> {
                "音频"
            }
            5 -> {
                "微观点"
            }
            6-> {
                "往期"
            }
            else -> {
                "未知"
            }
        }
    }
}
