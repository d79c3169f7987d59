package calendar.reminder.utils

import android.content.ContentValues
import android.content.Context
import android.provider.CalendarContract
import java.text.SimpleDateFormat
import java.util.Locale
import java.util.TimeZone

/**
 * Reminders in the phone's calendar. An event is found by its title, so the title is the key for
 * adding, checking and deleting one. Callers check the calendar permissions first.
 */
object CalendarReminderUtils {

    private const val CALENDAR_NAME = "quote_reminder"
    private const val REMIND_MINUTES = 0

    /**
     * Adds an all-day event on date ("yyyy-MM-dd") with one reminder. Returns false when no
     * calendar account can hold it or the date does not parse.
     */
    @JvmStatic
    fun addCalendarEvent(context: Context, title: String, description: String, date: String): Boolean {
        val calendarId = findCalendarAccount(context)
        if (calendarId < 0) return false
        val format = SimpleDateFormat("yyyy-MM-dd", Locale.US).apply { timeZone = TimeZone.getTimeZone("UTC") }
        val start = try {
            format.parse(date)?.time ?: return false
        } catch (e: Exception) {
            return false
        }
        val event = ContentValues().apply {
            put(CalendarContract.Events.TITLE, title)
            put(CalendarContract.Events.DESCRIPTION, description)
            put(CalendarContract.Events.CALENDAR_ID, calendarId)
            put(CalendarContract.Events.DTSTART, start)
            put(CalendarContract.Events.DTEND, start + 24L * 60 * 60 * 1000)
            put(CalendarContract.Events.ALL_DAY, 1)
            put(CalendarContract.Events.HAS_ALARM, 1)
            put(CalendarContract.Events.EVENT_TIMEZONE, "UTC")
        }
        val eventUri = context.contentResolver.insert(CalendarContract.Events.CONTENT_URI, event) ?: return false
        val reminder = ContentValues().apply {
            put(CalendarContract.Reminders.EVENT_ID, eventUri.lastPathSegment?.toLongOrNull() ?: return false)
            put(CalendarContract.Reminders.MINUTES, REMIND_MINUTES)
            put(CalendarContract.Reminders.METHOD, CalendarContract.Reminders.METHOD_ALERT)
        }
        return context.contentResolver.insert(CalendarContract.Reminders.CONTENT_URI, reminder) != null
    }

    /**
     * Deletes every event with this title.
     */
    @JvmStatic
    fun deleteCalendarEvent(context: Context, title: String) {
        context.contentResolver.delete(
            CalendarContract.Events.CONTENT_URI,
            "${CalendarContract.Events.TITLE} = ?",
            arrayOf(title)
        )
    }

    /**
     * True when an event with this title exists.
     */
    @JvmStatic
    fun checkCalendarEvent(context: Context, title: String): Boolean {
        context.contentResolver.query(
            CalendarContract.Events.CONTENT_URI,
            arrayOf(CalendarContract.Events._ID),
            "${CalendarContract.Events.TITLE} = ?",
            arrayOf(title),
            null
        )?.use { return it.count > 0 }
        return false
    }

    /**
     * The first calendar on the phone, or a local one added for these reminders; -1 when neither
     * can be had.
     */
    private fun findCalendarAccount(context: Context): Long {
        context.contentResolver.query(
            CalendarContract.Calendars.CONTENT_URI,
            arrayOf(CalendarContract.Calendars._ID),
            null, null, null
        )?.use { if (it.moveToFirst()) return it.getLong(0) }
        val values = ContentValues().apply {
            put(CalendarContract.Calendars.NAME, CALENDAR_NAME)
            put(CalendarContract.Calendars.ACCOUNT_NAME, CALENDAR_NAME)
            put(CalendarContract.Calendars.ACCOUNT_TYPE, CalendarContract.ACCOUNT_TYPE_LOCAL)
            put(CalendarContract.Calendars.CALENDAR_DISPLAY_NAME, CALENDAR_NAME)
            put(CalendarContract.Calendars.VISIBLE, 1)
            put(CalendarContract.Calendars.CALENDAR_ACCESS_LEVEL, CalendarContract.Calendars.CAL_ACCESS_OWNER)
            put(CalendarContract.Calendars.OWNER_ACCOUNT, CALENDAR_NAME)
            put(CalendarContract.Calendars.SYNC_EVENTS, 1)
        }
        val uri = CalendarContract.Calendars.CONTENT_URI.buildUpon()
            .appendQueryParameter(CalendarContract.CALLER_IS_SYNCADAPTER, "true")
            .appendQueryParameter(CalendarContract.Calendars.ACCOUNT_NAME, CALENDAR_NAME)
            .appendQueryParameter(CalendarContract.Calendars.ACCOUNT_TYPE, CalendarContract.ACCOUNT_TYPE_LOCAL)
            .build()
        return context.contentResolver.insert(uri, values)?.lastPathSegment?.toLongOrNull() ?: -1
    }
}
