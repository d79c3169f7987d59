/*
 * Builds StripPagerTabLayout from Robolectric attribute sets, attaches a ViewPager, and checks the
 * tab padding it measures and the indicator fields it computes. Those fields are private and are
 * read through ReflectionHelpers by their string names, so renaming indicatorWidth or
 * indicatorLeft breaks these tests only when they run. The first test uses an adapter that
 * supplies only titles, with centering on. The other two use layOutSizedTabs: its adapter is also
 * a TabViewFactory that gives tabs 100 px and 200 px wide, which are measured and laid out in a
 * 1080 x 120 strip.
 */
package com.mt.trader.app.support.widget.tab;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.mt.trader.app.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.util.ReflectionHelpers;

/**
 * Centered tabs get the centering padding, also when they are rebuilt at the same width; an
 * indicator spanning the tab follows the tab under it.
 */
@RunWith(RobolectricTestRunner.class)
public class StripPagerTabLayoutTest {

    @Test
    public void centeredTabsRebuiltAtTheSameWidthAreCenteredAgain() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // With centering on, two short titles in 1080 px leave spare room, so the first tab must
        // get a positive left padding.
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
        // The padding from the first measure is the reference for after the rebuild.
        int centered = tabs.getTabView(0).getPaddingLeft();
        assertTrue(centered > 0);

        // notifyDataSetChanged rebuilds the tab views. Measuring again with the very same width
        // spec must still give the new first tab the same centering padding.
        tabs.notifyDataSetChanged();
        tabs.measure(width, height);

        assertEquals(centered, tabs.getTabView(0).getPaddingLeft());
    }

    @Test
    public void indicatorSpanningTheTabTakesTheWidthOfTheTabItMovesTo() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        StripPagerTabLayout tabs = layOutSizedTabs(activity, Robolectric.buildAttributeSet()
                .addAttribute(R.attr.sptlIndicatorMode, "2")
                .addAttribute(R.attr.sptlStripMode, "1").build());

        // Offset 0 at position 1 puts the indicator fully on the second tab. That tab's minimum
        // width is 100 x (1 + 1) = 200 px, so indicatorWidth must be 200.
        tabs.onPageScrolled(1, 0f, 0);

        assertEquals(200, (int) ReflectionHelpers.<Integer>getField(tabs, "indicatorWidth"));
    }

    @Test
    public void indicatorSpanningTheTabLeavesItsPaddingOnEitherSide() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // A 10 px indicator padding is set, so the indicator must start 10 px inside its tab.
        StripPagerTabLayout tabs = layOutSizedTabs(activity, Robolectric.buildAttributeSet()
                .addAttribute(R.attr.sptlIndicatorMode, "2")
                .addAttribute(R.attr.sptlIndicatorPadding, "10px")
                .addAttribute(R.attr.sptlStripMode, "1").build());

        // The layout's first child holds the tab views; its first child is the 100 px tab at
        // position 0.
        View first = ((ViewGroup) tabs.getChildAt(0)).getChildAt(0);
        // If that tab starts at x, indicatorLeft must be x + 10.
        assertEquals(first.getLeft() + 10, (int) ReflectionHelpers.<Integer>getField(tabs, "indicatorLeft"));
    }

    /** Two custom tabs, 100 px and 200 px wide, laid out in a 1080 px strip. */
    private static StripPagerTabLayout layOutSizedTabs(Activity activity, AttributeSet attrs) {
        StripPagerTabLayout tabs = new StripPagerTabLayout(activity, attrs);
        ViewPager pager = new ViewPager(activity);
        pager.setAdapter(new SizedTabsAdapter());
        tabs.setViewPager(pager);
        tabs.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(120, View.MeasureSpec.EXACTLY));
        // Layout as well as measure is needed, because the tests compare against the laid-out
        // tabs' positions (getLeft).
        tabs.layout(0, 0, 1080, 120);
        return tabs;
    }

    /**
     * Supplies custom tab views through createView, so the tab widths are set by the test rather
     * than by any title text.
     */
    private static class SizedTabsAdapter extends PagerAdapter implements TabViewFactory {
        @Override
        public int getCount() {
            return 2;
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }

        @Override
        public View createView(int position, ViewGroup parent) {
            View tab = new View(parent.getContext());
            // The width grows with position: 0 gives 100 px and 1 gives 200 px. As a minimum
            // width, it sets the width the tab is measured at.
            tab.setMinimumWidth(100 * (position + 1));
            return tab;
        }
    }
}
