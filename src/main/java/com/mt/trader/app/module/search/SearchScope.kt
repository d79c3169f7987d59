package com.mt.trader.app.module.search

/**
 * What a search asks the server for; types is sent as the request's types parameter. SUMMARY asks
 * for all three sections, the others for one each (their results land in SearchResult's stock,
 * plate and news lists). typeCode is the scope's tab on the result page (综合, 股票, 板块, 资讯).
 */
enum class SearchScope(val types: String, @JvmField val typeCode: Int) {
    SUMMARY("stock,plate,news", 0),
    STOCK("stock", 1),
    BK("plate", 2),
    NEWS("news", 3)
}
