/*
 * Pairs an Int resource id with a title, and data-class equality compares both.
 */
package com.nortevio.quotation.list.model

data class FunctionsBean(val resourceId: Int, val title: String)
