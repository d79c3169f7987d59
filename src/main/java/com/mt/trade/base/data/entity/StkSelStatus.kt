/*
 * Dividend-distribution query statuses, each with text and a string code. QUERY_LIST leaves out
 * NO_APPLY.
 */
package com.mt.trade.base.data.entity

/**
 * 分红派送查询状态
 */
enum class StkSelStatus(val text: String, val type: String) {
    TOTAL("全部状态", "1"),
    NO_APPLY("待申请", "2"),
    APPLY("申请中", "3"),
    PROCESS("处理中", "4"),
    DELIVERY("待派发", "5"),
    DELI_COMPLETE("已派发", "6");

    companion object {
        val QUERY_LIST: List<StkSelStatus> = listOf(TOTAL, APPLY, PROCESS, DELIVERY, DELI_COMPLETE)
    }
}
