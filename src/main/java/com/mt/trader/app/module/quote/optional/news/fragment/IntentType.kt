/*
 * Tells a news-item click whether to open the news or notice page, or the stock page.
 */
package com.mt.trader.app.module.quote.optional.news.fragment

enum class IntentType(code: Int) {
    /**
     * 快讯,公告详情页
     */
    NEW_OR_NOTICE_DETAIL(1),
    /**
     * 股票详情页
     */
    STOCK_DETAIL_ACTIIVTY(2)
}
