/*
 * Cash-out submission states, each carrying its display label.
 */
package com.velretro.trade.module.cashout

enum class CashOutStatus(val label: String) {
    SUBMITING("提交中"),
    SUBMIT_SUCCESS("提交成功"),
    SUBMIT_FAILED("提交失败"),
    SUBMIT_OUTTIME("提交超时")
}
