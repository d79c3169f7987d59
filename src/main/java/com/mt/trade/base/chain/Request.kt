package com.mt.trade.base.chain

import android.content.Context

class Request(
    val context: Context,
    val type: Int
) {

    /**
     * getParams returns this map itself, so changes made by any interceptor are visible to later
     * ones.
     */
    val params: MutableMap<String, Any> = mutableMapOf()
    /**
     * Created once per request. The callback receives this same instance.
     */
    val options = RequestOptions()

    fun putParam(key: String, param: Any) {
        params[key] = param
    }

    /**
     * The value put under key, or null when there is none; the caller names the type it put.
     */
    @Suppress("UNCHECKED_CAST")
    fun <T> getParam(key: String): T? = params[key] as T?

}
