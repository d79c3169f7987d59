/*
 * Starts StockChipDialogActivity under Robolectric and checks three things: its pager holds four
 * pages, the first text found in the pager shows the first explanation string, and the back view
 * finishes the activity.
 */
package com.mt.trader.app.module.quote.detail.hkus.stockchip;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.mt.trader.app.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

/** The stock-chip help screen: four pages of explanation, the back button closes it. */
@RunWith(RobolectricTestRunner.class)
public class StockChipDialogActivityTest {

    @Test
    public void showsTheChipPagesAndClosesOnBack() {
        ActivityController<StockChipDialogActivity> controller =
                Robolectric.buildActivity(StockChipDialogActivity.class).setup();
        StockChipDialogActivity activity = controller.get();

        ViewPager pager = activity.findViewById(R.id.vp);
        assertEquals(4, pager.getAdapter().getCount());
        // The lookup returns the first view with this id among the pager's children; the assertion
        // expects that view to be the first page's text.
        TextView text = pager.findViewById(R.id.text);
        assertEquals(activity.getString(R.string.stock_chip_text_1), text.getText().toString());

        // performClick runs the click listener at once on this thread, so isFinishing can be
        // checked straight after it.
        activity.findViewById(R.id.back).performClick();
        assertTrue(activity.isFinishing());
    }
}
