/*
 * Lists column codes, each pairing a lookup type string with a description.
 */
package com.sina.ggt.httpprovider.data

enum class ColumnCodeType constructor(var type: String, var description: String) {
    HOME_NEWS_DISCOVERY("xgmg.discovery", "首页资讯发现"),
    HOME_NEWS_VIDEO("xgmg.video", "首页资讯视频"),
    HOME_NEWS_ARTICLE("xgmg.news", "首页资讯新闻"),
    HOME_HOT_TOPIC("xgmg.rdht", "首页热点话题"),
    HIGH_RISK_STOCK("flgmg.gfxg", "高风险股"),
    OPINION_ZYJC("xltz-zyjc", "观点包昨夜今晨"),
    OPINION_HYC("sjtz-hyc", "观点包慧有财"),
    OPINION_YJS("xgmg.yjs", "观点包研究所");

    companion object {
        /**
         * Scans the constants in order and returns the first whose type equals the argument, or
         * null for null or unknown input; from("xgmg.video") gives HOME_NEWS_VIDEO.
         */
        fun from(findValue: String?): ColumnCodeType? = ColumnCodeType.values().find { it.type == findValue }
    }
}
