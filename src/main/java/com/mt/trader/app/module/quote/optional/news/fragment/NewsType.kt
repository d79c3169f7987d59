package com.mt.trader.app.module.quote.optional.news.fragment

/**
 * 快讯公告类型
 */
enum class NewsType(val value: Int) {
    /**
     * 自选 快讯 + 公告
     */
    OPTIONAL_NEWS_AND_NOTICE(1),

    /**
     * 自选 公告
     */
    ONLY_OPTIONAL_NOTICE(2)
}
