package common.date.format

import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

/**
 * Formats this time in milliseconds as yyyy-MM-dd in the device time zone.
 */
fun Long.formatDate(): String = SimpleDateFormat("yyyy-MM-dd", Locale.getDefault()).format(Date(this))
