package common.date.util

import java.util.Calendar

/**
 * Whether this time in milliseconds falls on today's date in the device time zone.
 */
fun Long.isToday(): Boolean {
    val now = Calendar.getInstance()
    val day = Calendar.getInstance().apply { timeInMillis = this@isToday }
    return now.get(Calendar.YEAR) == day.get(Calendar.YEAR) &&
            now.get(Calendar.DAY_OF_YEAR) == day.get(Calendar.DAY_OF_YEAR)
}
