package com.mt.trader.app.support.widget.tab;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.mt.trader.app.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** Centered tabs get the centering padding, also when they are rebuilt at the same width. */
@RunWith(RobolectricTestRunner.class)
public class StripPagerTabLayoutTest {

    @Test
    public void centeredTabsRebuiltAtTheSameWidthAreCenteredAgain() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        StripPagerTabLayout tabs = new StripPagerTabLayout(activity,
                Robolectric.buildAttributeSet().addAttribute(R.attr.sptlCenterTabs, "true").build());
        ViewPager pager = new ViewPager(activity);
        pager.setAdapter(new PagerAdapter() {
            @Override
            public int getCount() {
                return 2;
            }

            @Override
            public boolean isViewFromObject(View view, Object object) {
                return view == object;
            }

            @Override
            public CharSequence getPageTitle(int position) {
                return "Tab " + position;
            }
        });
        tabs.setViewPager(pager);
        int width = View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY);
        int height = View.MeasureSpec.makeMeasureSpec(120, View.MeasureSpec.EXACTLY);
        tabs.measure(width, height);
        int centered = tabs.getTabView(0).getPaddingLeft();
        assertTrue(centered > 0);

        tabs.notifyDataSetChanged();
        tabs.measure(width, height);

        assertEquals(centered, tabs.getTabView(0).getPaddingLeft());
    }
}
