package com.mt.trade.base.chain

import android.content.Context

class Request(
    private val context: Context,
    private val type: Int
) {

    /**
     * getParams returns this map itself, so changes made by any interceptor are visible to later
     * ones.
     */
    private val params: MutableMap<String, Any> = mutableMapOf()
    /**
     * Created once per request. The callback receives this same instance.
     */
    private val options = RequestOptions()

    fun getContext() = context
    fun getType() = type

    fun putParam(key: String, param: Any) {
        params[key] = param
    }

    fun getParams() = params

    fun getOptions() = options
}
