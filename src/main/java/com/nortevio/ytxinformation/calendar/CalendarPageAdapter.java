/*
 * Supplies the calendar screen's pages: the page count comes from the calendar_titles string
 * array, and each page is a CalendarDataFragment keyed by a CalendarTabKey value.
 */
package com.nortevio.ytxinformation.calendar;

import android.content.Context;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;

import com.nortevio.ytxinformation.R;

public class CalendarPageAdapter extends FragmentStatePagerAdapter {
    private Context context;

    public CalendarPageAdapter(Context context, FragmentManager fm) {
        super(fm);
        this.context = context;
    }

    @Override
    public int getCount() {
        return context.getResources().getStringArray(R.array.calendar_titles).length;
    }

    @Override
    public Fragment getItem(int position) {
        // Position 1 builds the event page; position 0 and any other index fall through to the
        // data page. The state adapter may call this again for a position after destroying its
        // fragment.
        switch (position) {
            case 1:
                return CalendarDataFragment.Companion.newInstance(CalendarTabKey.EVENT_PAGE.getValue());
            case 0:
            default:
                return CalendarDataFragment.Companion.newInstance(CalendarTabKey.DATA_PAGE.getValue());
        }
    }
}
