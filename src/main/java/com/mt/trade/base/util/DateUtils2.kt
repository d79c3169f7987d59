/*
 * Converts between date text, Date objects and epoch milliseconds, and builds a colored countdown
 * label for a closing time. Parse helpers report bad input as -1 or null instead of throwing, and
 * isBetween and isBeforeStart build on parseDateTimeMillis and its -1 result. Zones differ by
 * method: parseDateMillis, parseDateTimeMillis and isSameDay swap the JVM default zone to
 * Asia/Shanghai and then restore it. formatMillis and formatDate pin GMT+08:00 on their own
 * formatter, and the rest use the current default zone.
 */
package com.mt.trade.base.util

import android.graphics.Color
import android.text.Spannable
import android.text.SpannableStringBuilder
import android.text.style.ForegroundColorSpan
import java.text.ParseException
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date
import java.util.GregorianCalendar
import java.util.TimeZone

/**
 * 日期格式转换
 */
object DateUtils2 {

    /**
     * Built on first use and kept for the object's lifetime; only remainingTimeText reads it, so
     * close times must follow this pattern.
     */
    private val dateTimeFormat: SimpleDateFormat by lazy {
        SimpleDateFormat("yyyy-MM-dd HH:mm:ss")
    }

    private val minuteFormat: SimpleDateFormat by lazy {
        SimpleDateFormat("yyyy-MM-dd HH:mm")
    }

    /**
     * Reads year, month and day from fixed character positions, so input must follow the
     * yyyy-MM-dd layout; the month is shifted to Calendar's zero-based value. Calendar.add carries
     * over month and year ends, so adding 3 days to the 30th of a 31-day month gives the 2nd of
     * the next month, and negative days count backwards. Too-short text or non-digits throw inside
     * the try and give null.
     */
    fun addDays(currentdate: String, days: Int): String? {
        val format = SimpleDateFormat("yyyy-MM-dd")

        return try {
            val year = currentdate.substring(0, 4).toInt()
            val month = currentdate.substring(5, 7).toInt() - 1
            val day = currentdate.substring(8, 10).toInt()
            val calendar = GregorianCalendar(year, month, day)

            calendar.add(Calendar.DATE, days)

            format.format(calendar.time)
        } catch (e: Exception) {
            null
        }
    }

    fun parseDateMillis(dateText: String?, format: String = "yyyy-MM-dd"): Long {
        if (dateText == null) return -1L
        val default = TimeZone.getDefault()
        // SimpleDateFormat takes the default zone when constructed, so the zone is swapped before
        // building it and restored afterwards. Null input and ParseException map to -1.
        TimeZone.setDefault(TimeZone.getTimeZone("Asia/Shanghai"))

        val simpleDateFormat: SimpleDateFormat = SimpleDateFormat(format)
        var result = -1L
        try {
            result = simpleDateFormat.parse(dateText)!!.time
        } catch (e: ParseException) {

        }
        TimeZone.setDefault(default)
        return result
    }

    /**
     * Same zone swap and -1 result as parseDateMillis, but with a date-and-time default pattern;
     * isBetween and isBeforeStart rely on it.
     */
    fun parseDateTimeMillis(dateText: String?, format: String = "yyyy-MM-dd HH:mm:ss"): Long {
        if (dateText == null) return -1L
        val default = TimeZone.getDefault()
        TimeZone.setDefault(TimeZone.getTimeZone("Asia/Shanghai"))

        val simpleDateFormat: SimpleDateFormat = SimpleDateFormat(format)
        var result = -1L
        try {
            result = simpleDateFormat.parse(dateText)!!.time
        } catch (e: ParseException) {

        }
        TimeZone.setDefault(default)
        return result
    }

    /**
     * Unlike the millis parsers, this keeps the current default zone, and any failure gives null.
     */
    fun parseDate(date: String): Date? {
        val format = SimpleDateFormat("yyyy-MM-dd")

        return try {
            format.parse(date)
        } catch (e: Exception) {
            null
        }
    }

    /**
     * Null, empty or unparsable text gives null. Parsing and formatting share the default zone, so
     * a date comes back with the time part 00:00:00.
     */
    fun dateToDateTime(dateText: String?): String? {
        var result: String? = null
        if (dateText == null || dateText == "") return result
        val dateFormat: SimpleDateFormat = SimpleDateFormat("yyyy-MM-dd")
        try {
            val date = dateFormat.parse(dateText)
            result = SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(date)
        } catch (e: ParseException) {
        }
        return result
    }

    /**
     * milliseconds to timezone GMT+08
     */
    fun formatMillis(time: Long, pattern: String): String {
        val format = SimpleDateFormat(pattern)
        // The offset is built as text, giving GMT+08:00, and is set on this formatter only, so the
        // device default zone stays untouched.
        val timezone = String.format("GMT+%02d:00", 8)
        format.timeZone = TimeZone.getTimeZone(timezone)
        return format.format(Date(time))
    }

    fun formatDate(time: Long): String {
        val format = SimpleDateFormat("yyyy-MM-dd")
        val timezone = String.format("GMT+%02d:00", 8)
        format.timeZone = TimeZone.getTimeZone(timezone)
        return format.format(Date(time))
    }

    /**
     * util date to string　without time
     */
    fun today(): String {
        val now: Date = Date()
        val dateFormat = SimpleDateFormat("yyyy-MM-dd")
        return dateFormat.format(now)
    }

    /**
     * Any exception gives null, including the one from !! on a null s and any parse failure. With
     * at least a day left, both times are cut to midnight and whole days are counted. So if it is
     * now 10:00 and closing is two days later at 08:00, the label is "(还剩2天)", although only 46
     * hours remain.
     */
    fun remainingTimeText(s: String?): CharSequence? {
        var builder: SpannableStringBuilder? = null
        try {
            val closeTime = dateTimeFormat.parse(s!!)
            val currentDate = Calendar.getInstance()
            val diff = closeTime.time - currentDate.timeInMillis
            var remainTime: Long
            var remainTypeIsDay = false
            if (diff >= 24 * 60 * 60 * 1000) {//时间差大于等于一天,显示"还剩多少天"
                val closeOndDay = Calendar.getInstance()
                closeOndDay.time = closeTime
                closeOndDay.set(Calendar.MILLISECOND, 0)
                closeOndDay.set(Calendar.SECOND, 0)
                closeOndDay.set(Calendar.MINUTE, 0)
                closeOndDay.set(Calendar.HOUR_OF_DAY, 0)
                currentDate.set(Calendar.MILLISECOND, 0)
                currentDate.set(Calendar.SECOND, 0)
                currentDate.set(Calendar.MINUTE, 0)
                currentDate.set(Calendar.HOUR_OF_DAY, 0)
                remainTime = (closeOndDay.timeInMillis - currentDate.timeInMillis) / (24 * 60 * 60 * 1000)
                remainTypeIsDay = true
            } else if (diff > 0) {//时间差小于一天,显示"还剩多少小时"
                // Integer division drops the remainder: 90 minutes gives 1 and 30 minutes gives 0,
                // which the label step turns into the under-one-hour text.
                remainTime = (diff / (60 * 1000) / 60).toLong()
            } else {
                remainTime = 0
            }
            if (remainTime < 0) remainTime = 0
            builder = SpannableStringBuilder()
            if (remainTypeIsDay) {//"还剩X天"
                val text = "(还剩$remainTime" + "天)"
                builder.append(text)
                // The span runs from just after 还剩 to just before 天), so only the number is
                // colored; in "(还剩2天)" that is index 3 up to 4.
                builder.setSpan(ForegroundColorSpan(Color.parseColor("#FFFF3D37")), builder.indexOf("还剩") + 2, builder.length - 2, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
            } else {//"还剩X小时" 或 "剩余不足1小时"
                // A zero count means either under an hour left or already closed; the after check
                // tells them apart, so a past close time prints "(还剩0小时)".
                if (remainTime < 1 && closeTime.after(currentDate.time)) {//不足１小时且大于现在时间
                    val text = "(剩余不足1小时)"
                    builder.append(text)
                    builder.setSpan(ForegroundColorSpan(Color.parseColor("#FFFF3D37")), builder.indexOf("剩余") + 2, builder.length - 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
                } else {
                    val text = "(还剩$remainTime" + "小时)"
                    builder.append(text)
                    // Stops three characters before the end to leave 小时) uncolored.
                    builder.setSpan(ForegroundColorSpan(Color.parseColor("#FFFF3D37")), builder.indexOf("还剩") + 2, builder.length - 3, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
                }
            }
        } catch (e: Exception) {
            builder = null
        }
        return builder
    }

    /**
     * Whether time lies between start and end, both "yyyy-MM-dd HH:mm:ss" in Asia/Shanghai, ends
     * included. Null or text that does not parse gives false.
     */
    fun isBetween(start: String?, end: String?, time: Long): Boolean {
        if (start == null || end == null) return false
        val startMillis = parseDateTimeMillis(start)
        val endMillis = parseDateTimeMillis(end)
        // Any negative bound returns false, not just the -1 failure marker.
        if (startMillis < 0 || endMillis < 0) return false
        // Both ends are inclusive; if start is later than end, the range is empty and the result
        // is false.
        return time in startMillis..endMillis
    }

    /**
     * Whether time comes before start ("yyyy-MM-dd HH:mm:ss", Asia/Shanghai). Null or text that
     * does not parse gives false.
     */
    fun isBeforeStart(start: String?, time: Long): Boolean {
        if (start == null) return false
        val startMillis = parseDateTimeMillis(start)
        return startMillis >= 0 && time < startMillis
    }

    fun isSameDay(timeA: Long, timeB: Long): Boolean {
        val default = TimeZone.getDefault()
        // Calendar.getInstance takes the default zone, so the swap makes the comparison use
        // Asia/Shanghai calendar days; the original default is restored before returning.
        TimeZone.setDefault(TimeZone.getTimeZone("Asia/Shanghai"))

        val calDateA = Calendar.getInstance()
        calDateA.timeInMillis = timeA

        val calDateB = Calendar.getInstance()
        calDateB.timeInMillis = timeB

        val result = (calDateA.get(Calendar.YEAR) == calDateB.get(Calendar.YEAR)
                && calDateA.get(Calendar.MONTH) == calDateB.get(Calendar.MONTH)
                && calDateA.get(Calendar.DAY_OF_MONTH) == calDateB.get(Calendar.DAY_OF_MONTH))
        TimeZone.setDefault(default)
        return result
    }

    /**
     * No zone swap here: years are compared in the current default zone.
     */
    fun isSameYear(timeA: Long, timeB: Long): Boolean {

        val calDateA = Calendar.getInstance()
        calDateA.timeInMillis = timeA

        val calDateB = Calendar.getInstance()
        calDateB.timeInMillis = timeB

        return calDateA.get(Calendar.YEAR) == calDateB.get(Calendar.YEAR)
    }
}
