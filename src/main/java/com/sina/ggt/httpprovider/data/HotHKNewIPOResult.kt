/*
 * Wraps a list of HotHKNewIPO records together with a total count.
 */
package com.sina.ggt.httpprovider.data

data class HotHKNewIPOResult(
        val data: List<HotHKNewIPO>? = emptyList(),
        val total: Int? = 0
)
