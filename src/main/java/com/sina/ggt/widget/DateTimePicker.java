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
import java.text.SimpleDateFormat;
import java.util.Date;

@SuppressLint("SimpleDateFormat")
public class DateTimePicker {
    public interface OnDateSetListener {
        void OnDateSet(String date);
    }

    public interface OnTimeSetListener {
        void OnTimeSet(String time);
    }

    /**
     * 字符串是否满足日期格式
     */
    public static boolean isValidDate(String str) {
        boolean convertSuccess = true;
        // Non-lenient parsing rejects out-of-range fields such as month 13 instead of rolling them
        // over. parse only needs the start of the text to match, so trailing text still passes.
        DateFormat format = new SimpleDateFormat("yyyy-MM-dd");
        try {
            format.setLenient(false);
            format.parse(str);
        } catch (ParseException e) {
            convertSuccess = false;
        }
        return convertSuccess;
    }

    /**
     * 字符串是否满足时间格式
     */
    public static boolean isValidTime(String str) {
        boolean convertSuccess = true;
        DateFormat format = new SimpleDateFormat("HH:mm");
        try {
            format.setLenient(false);
            format.parse(str);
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
        // Null or empty input falls back to today. Non-empty input that fails the check shows a
        // toast, and no dialog opens.
        if (datetime != null && !"".equals(datetime)) {
            if (!isValidDate(datetime)) {
                ToastUtils.show("日期格式不正确");
                return;
            }
        } else {
            Date curruntDate = new Date();
            datetime = new SimpleDateFormat("yyyy-MM-dd").format(curruntDate);
        }
        // Fixed offsets assume "yyyy-MM-dd": year is 0-4, month is 5-7 and day is 8-10. The month
        // becomes 0-based for the dialog, so "07" gives 6.
        int year = Integer.parseInt(datetime.substring(0, 4));
        int month = Integer.parseInt(datetime.substring(5, 7)) - 1;
        int dayOfMonth = Integer.parseInt(datetime.substring(8, 10));
        DatePickerDialog dpd =
                new DatePickerDialog(
                        context,
                        R.style.DatePickerDialogTheme,
                        (DatePicker view, int y, int monthOfYear, int dayOfMonth1) -> {
                            DecimalFormat f = new DecimalFormat("00");
                            // monthOfYear is 0-based and "00" pads to two digits, so month 2 and
                            // day 5 give "-03-05".
                            String strDate = y + "-" + f.format(monthOfYear + 1) + "-" + f.format(dayOfMonth1);
                            if (onDateSetListener != null) {
                                onDateSetListener.OnDateSet(strDate);
                            }
                        },
                        year,
                        month,
                        dayOfMonth);
        // When isMax is set, no date after the current moment can be picked.
        if (isMax) {
            dpd.getDatePicker().setMaxDate(System.currentTimeMillis());
        }
        dpd.show();
    }

    /**
     * 显示时间
     */
    public static void setTime(Context context, String time, final OnTimeSetListener onTimeSetListener) {
        if (time != null && !"".equals(time)) {
            if (!isValidTime(time)) {
                ToastUtils.show("日期格式不正确");
                return;
            }
        } else {
            Date curruntDate = new Date();
            time = new SimpleDateFormat("HH:mm").format(curruntDate);
        }
        // Expects "HH:mm": the hour is taken from 0-2 and the minute from index 3 to the end.
        int hourOfDay = Integer.parseInt(time.substring(0, 2));
        int minute = Integer.parseInt(time.substring(3));
        // true selects 24-hour mode, which matches the HH pattern.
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
