/*
 * Turns a possibly null path into a non-null string.
 */
package com.mt.trade.base.component

interface UrlResolver {
    fun resolvePath(path: String?): String
}
