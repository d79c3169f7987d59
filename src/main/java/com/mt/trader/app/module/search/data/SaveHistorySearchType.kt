/*
 * Lists the search history categories, each pairing the key string used when saving with a
 * description.
 */
package com.mt.trader.app.module.search.data

enum class SaveHistorySearchType(val saveKey: String, val description: String) {

    COMMON_SEARCH_SAVE_KEY("common_search_save_key", "常规搜索历史记录"),

    AI_DIAGNOSTIC_SEARCH_SAVE_KEY("ai_diagnostic_search_save_key", "ai诊股历史记录"),

    SIMILAR_KLINE_SEARCH_SAVE_KEY("similar_kiline_search_save_key", "相似k线历史记录")

}
