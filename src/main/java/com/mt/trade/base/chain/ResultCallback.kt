/*
 * Receives the request options once a chain reaches its final step.
 */
package com.mt.trade.base.chain

interface ResultCallback {
    fun onResult(options: RequestOptions)
}
