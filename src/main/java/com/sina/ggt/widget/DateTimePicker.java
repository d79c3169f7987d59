/*
 * Static helpers open the platform date and time picker dialogs, pre-filled from a "yyyy-MM-dd" or
 * "HH:mm" string. They hand the picked value back as a string in the same pattern. Empty or null
 * input pre-fills the dialog with the current date or time. Text that fails the strict pattern
 * check shows a toast and opens no dialog. The two validators can also be used on their own.
 */
package com.sina.ggt.widget;

import android.annotation.SuppressLint;
import android.app.DatePickerDialog;
import android.app.TimePickerDialog;
import android.content.Context;
import android.widget.DatePicker;
import android.widget.TimePicker;

import java.text.DateFormat;
import java.text.DecimalFormat;
import java.text.ParseException;
import java.text.ParsePosition;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

@SuppressLint("SimpleDateFormat")
public class DateTimePicker {
    /**
     * Receives the picked date as year, then two-digit month and day, joined by dashes.
     */
    public interface OnDateSetListener {
        void OnDateSet(String date);
    }

    /**
     * Receives the picked time as two-digit 24-hour hour and minute, for example "09:05".
     */
    public interface OnTimeSetListener {
        void OnTimeSet(String time);
    }

    /**
     * 字符串是否满足日期格式
     */
    public static boolean isValidDate(String date) {
        // Strict parsing means an out-of-range month or a day past the month's end is rejected,
        // rather than rolled into the next month. Only a ParseException is caught here.
        boolean convertSuccess = true;
        DateFormat format = new SimpleDateFormat("yyyy-MM-dd");
        try {
            format.setLenient(false);
            format.parse(date);
        } catch (ParseException e) {
            convertSuccess = false;
        }
        return convertSuccess;
    }

    /**
     * 字符串是否满足时间格式
     */
    public static boolean isValidTime(String time) {
        // Same strict check as isValidDate, but with the 24-hour "HH:mm" pattern, so an hour of 24
        // or a minute of 60 fails.
        boolean convertSuccess = true;
        DateFormat format = new SimpleDateFormat("HH:mm");
        try {
            format.setLenient(false);
            format.parse(time);
        } catch (ParseException e) {
            convertSuccess = false;
        }
        return convertSuccess;
    }

    /**
     * 显示日期
     */
    public static void setDate(
            Context context,
            boolean isMax,
            String datetime,
            final OnDateSetListener onDateSetListener) {
        // Only non-empty text is validated. Null or "" skips the check and falls back to today's
        // date, formatted in the same pattern the parse below expects.
        if (datetime != null && !"".equals(datetime)) {
            if (!isValidDate(datetime)) {
                ToastUtils.show("日期格式不正确");
                return;
            }
        } else {
            Date curruntDate = new Date();
            datetime = new SimpleDateFormat("yyyy-MM-dd").format(curruntDate);
        }
        // The text is parsed with the "yyyy-MM-dd" pattern. Calendar months are 0-based, as the
        // dialog expects, so "07" gives 6.
        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");
        dateFormat.setLenient(false);
        Calendar calendar = Calendar.getInstance();
        // At this point the text has either passed isValidDate or was just formatted with the same
        // pattern, so this parse reads a string of that shape.
        calendar.setTime(dateFormat.parse(datetime, new ParsePosition(0)));
        int year = calendar.get(Calendar.YEAR);
        int month = calendar.get(Calendar.MONTH);
        int dayOfMonth = calendar.get(Calendar.DAY_OF_MONTH);
        DatePickerDialog dpd =
                new DatePickerDialog(
                        context,
                        R.style.DatePickerDialogTheme,
                        (DatePicker view, int y, int monthOfYear, int dayOfMonth1) -> {
                            // The dialog reports a 0-based month, so 1 is added before padding.
                            // Month index 6 and day 5 give "-07-05" after the year.
                            DecimalFormat f = new DecimalFormat("00");
                            String strDate = y + "-" + f.format(monthOfYear + 1) + "-" + f.format(dayOfMonth1);
                            if (onDateSetListener != null) {
                                onDateSetListener.OnDateSet(strDate);
                            }
                        },
                        year,
                        month,
                        dayOfMonth);
        // With isMax set, the picker cannot go past the current moment, so future dates are not
        // selectable.
        if (isMax) {
            dpd.getDatePicker().setMaxDate(System.currentTimeMillis());
        }
        dpd.show();
    }

    /**
     * 显示时间
     */
    public static void setTime(Context context, String time, final OnTimeSetListener onTimeSetListener) {
        // As in setDate, empty or null text skips validation and falls back to the current time.
        if (time != null && !"".equals(time)) {
            if (!isValidTime(time)) {
                ToastUtils.show("日期格式不正确");
                return;
            }
        } else {
            Date curruntDate = new Date();
            time = new SimpleDateFormat("HH:mm").format(curruntDate);
        }
        // Expects "HH:mm": the text is parsed with that pattern to get the hour and minute.
        SimpleDateFormat timeFormat = new SimpleDateFormat("HH:mm");
        timeFormat.setLenient(false);
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(timeFormat.parse(time, new ParsePosition(0)));
        int hourOfDay = calendar.get(Calendar.HOUR_OF_DAY);
        int minute = calendar.get(Calendar.MINUTE);
        // The last argument true makes the dialog use the 24-hour clock, matching the "HH"
        // pattern.
        new TimePickerDialog(
                context,
                (TimePicker view, int hourOfDay1, int minute1) -> {
                    DecimalFormat f = new DecimalFormat("00");
                    String strDate = f.format(hourOfDay1) + ":" + f.format(minute1);
                    if (onTimeSetListener != null) {
                        onTimeSetListener.OnTimeSet(strDate);
                    }
                },
                hourOfDay,
                minute,
                true)
                .show();
    }
}
