package com.mt.trader.app.module.search

/**
 * What a search asks the server for; types is sent as the request's types parameter. SUMMARY asks
 * for all three sections, the others for one each (their results land in SearchResult's stock,
 * plate and news lists).
 */
enum class SearchScope(val types: String) {
    SUMMARY("stock,plate,news"),
    STOCK("stock"),
    BK("plate"),
    NEWS("news")
}
