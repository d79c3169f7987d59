/*
 * One calendar entry whose type code selects which optional payload field applies.
 */
package com.sina.ggt.httpprovider.data

class CalendarData(val type: Int) {
    companion object {
        const val TYPE_TOTAL = 1001//整天
        const val TYPE_FI_INFO = 1002//财经信息
        const val TYPE_FI_REPORT = 1003//财报披露
        const val TYPE_HO = 1004//节假日
    }

    var finianceInfo: FinianceInfo? = null
    var financeReport: FinanceReports? = null
    var holidayRemaind: HolidayRemainds? = null

    fun name(): String {
        // Only the two info types carry a name; any other type, or a missing payload, yields an
        // empty string.
        return when (type) {
            TYPE_FI_INFO -> finianceInfo?.name
            TYPE_FI_REPORT -> financeReport?.name
            else -> null
        } ?: ""
    }
}
