/*
 * Plain holder for one financial calendar entry that can also be passed between components as a
 * Parcelable. Every field except pubTime is a String, so numbers keep the server's text. The
 * Parcel constructor reads the fields back in exactly the order writeToParcel writes them. CREATOR
 * is what the platform uses to rebuild single instances and arrays.
 */
package com.sina.ggt.httpprovider.data;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 财经日历的一项 (getCalendarDataList ...)：数据指标或事件。pubTime 为发布时间（毫秒）。
 * previous/consensus/actual 为前值、预期、公布值的数字字符串，unit 为单位，star 为重要性，
 * affect "0" 为公布值高于预期利多；profit "2" 为未公布。有 eventContent 时为事件。
 */
public class CalendarDataBean implements Parcelable {
    public String indicatorId;
    public String indicatorName;
    public String country;
    public String timePeriod;
    public String unit;
    public String previous;
    public String consensus;
    public String actual;
    public String star;
    public String affect;
    public String flagUrl;
    public String eventContent;
    public String profit;
    public String rangeBefore;
    public String rangeAfer;
    public String successRate;
    public long pubTime;

    public CalendarDataBean() {
    }

    /**
     * Reads must match writeToParcel field for field. A missing or swapped read shifts every later
     * value, so that unit, for example, would receive the text of previous.
     */
    protected CalendarDataBean(Parcel in) {
        indicatorId = in.readString();
        indicatorName = in.readString();
        country = in.readString();
        timePeriod = in.readString();
        unit = in.readString();
        previous = in.readString();
        consensus = in.readString();
        actual = in.readString();
        star = in.readString();
        affect = in.readString();
        flagUrl = in.readString();
        eventContent = in.readString();
        profit = in.readString();
        rangeBefore = in.readString();
        rangeAfer = in.readString();
        successRate = in.readString();
        // pubTime is the only long, and it is written and read last.
        pubTime = in.readLong();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(indicatorId);
        dest.writeString(indicatorName);
        dest.writeString(country);
        dest.writeString(timePeriod);
        dest.writeString(unit);
        dest.writeString(previous);
        dest.writeString(consensus);
        dest.writeString(actual);
        dest.writeString(star);
        dest.writeString(affect);
        dest.writeString(flagUrl);
        dest.writeString(eventContent);
        dest.writeString(profit);
        dest.writeString(rangeBefore);
        dest.writeString(rangeAfer);
        dest.writeString(successRate);
        dest.writeLong(pubTime);
    }

    @Override
    public int describeContents() {
        // Returns 0 because the parcel carries no file descriptors.
        return 0;
    }

    /**
     * Parcelable requires this static CREATOR, and it is used whenever an entry is unparcelled.
     */
    public static final Creator<CalendarDataBean> CREATOR = new Creator<CalendarDataBean>() {
        @Override
        public CalendarDataBean createFromParcel(Parcel in) {
            return new CalendarDataBean(in);
        }

        @Override
        public CalendarDataBean[] newArray(int size) {
            // Returns an empty array of the requested length for the platform to fill.
            return new CalendarDataBean[size];
        }
    };
}
