/*
 * Wraps an OkHttp request body so that a name and value can travel along with it.
 */
package com.sina.ggt.httpprovider.gson

import java.io.IOException
import okhttp3.MediaType
import okhttp3.RequestBody
import okio.BufferedSink

/**
 * 代理请求体，附带 name/value
 */
class RequestBodyProxy(val requestBody: RequestBody, val name: String, val value: String) : RequestBody() {

    override fun contentType(): MediaType? {
        return requestBody.contentType()
    }

    @Throws(IOException::class)
    override fun writeTo(sink: BufferedSink) {
        // Only the wrapped body's bytes are written; the name and value never reach the sink.
        requestBody.writeTo(sink)
    }
}
