package com.sina.ggt.httpprovider.data

import com.google.gson.JsonObject

/**
 * 埋点事件 (registerEventInFinder)。
 */
data class FinderPointBean(
        var distinct_id: String? = null,
        var event: String? = null,
        var id: String? = null,
        var ip: String? = null,
        var project: String? = null,
        var properties: JsonObject? = null,
        var time: Long = 0,
        var type: String? = null
)
