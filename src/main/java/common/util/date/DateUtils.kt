package common.util.date

import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

/**
 * Formats a time in milliseconds as a calendar date in the device time zone.
 */
object DateUtils {

    /** yyyy-MM-dd, e.g. 2020-03-05 */
    @JvmStatic
    fun formatYmd(millis: Long): String = SimpleDateFormat("yyyy-MM-dd", Locale.getDefault()).format(Date(millis))

    /** yyyy-M-d without leading zeros, e.g. 2020-3-5 */
    @JvmStatic
    fun formatYmdNoZero(millis: Long): String = SimpleDateFormat("yyyy-M-d", Locale.getDefault()).format(Date(millis))
}
