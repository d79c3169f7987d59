/*
 * Holds a fixed read-only list of six integer codes.
 */
package com.mt.trade.base.interceptor

object RetryCodes {
    val codes = listOf(
        37, 
        38, 
        39, 40, 41, 
        43
    )
}
