/*
 * Puts a three-page adapter into LoopViewPager and moves past each end with setCurrentItem without
 * smooth scrolling. It then reads back the position getCurrentItem reports.
 */
package com.nortevio.loop.viewpager;

import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.viewpager.widget.PagerAdapter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;

/**
 * Pages go round: one past the last is the first, one before the first is the last.
 */
@RunWith(RobolectricTestRunner.class)
public class LoopViewPagerTest {

    /**
     * Three blank pages, each page object being its own view. That is why isViewFromObject
     * compares by identity and destroyItem casts the object back.
     */
    private static class Pages extends PagerAdapter {
        @Override
        public int getCount() {
            return 3;
        }

        @Override
        public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
            return view == object;
        }

        @NonNull
        @Override
        public Object instantiateItem(@NonNull ViewGroup container, int position) {
            View page = new View(container.getContext());
            container.addView(page);
            return page;
        }

        @Override
        public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
            container.removeView((View) object);
        }
    }

    @Test
    public void movingPastAnEndGoesRound() {
        LoopViewPager pager = new LoopViewPager(RuntimeEnvironment.getApplication());
        pager.setAdapter(new Pages());
        assertEquals(0, pager.getCurrentItem());

        // Moving to the last page first makes 3 one step past the end. With a count of 3, index 3
        // wraps to 0.
        pager.setCurrentItem(2, false);
        pager.setCurrentItem(3, false);
        assertEquals(0, pager.getCurrentItem());

        // Index -1 wraps the other way to 2, the last page.
        pager.setCurrentItem(-1, false);
        assertEquals(2, pager.getCurrentItem());
    }
}
