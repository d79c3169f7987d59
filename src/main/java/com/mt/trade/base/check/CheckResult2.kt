package com.mt.trade.base.check

/**
 * Outcome of checking a bank card or a customer before cash out.
 */
enum class CheckResult2 {
    NO_CHECKED,
    NEED_DEPOSIT,
    LACK_FIELD,
    NO_SUPPORT_CCY
}
