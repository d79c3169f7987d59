/*
 * Builds a SearchTitleBar on a plain activity and checks its right-hand text, which stays hidden
 * until setRightText gives it a label and a click listener, its edit box and its back icon.
 */
package com.mt.trader.app.module.search;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;
import android.widget.TextView;

import com.mt.trader.app.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The search title bar: its right-hand action and its back icon. */
@RunWith(RobolectricTestRunner.class)
public class SearchTitleBarTest {

    @Test
    public void rightTextShowsAndRunsItsActionAndBackFinishesTheHost() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        SearchTitleBar bar = new SearchTitleBar(activity);
        TextView right = bar.findViewById(R.id.tv_search_right);
        // With no right text set, the action view starts out gone.
        assertEquals(View.GONE, right.getVisibility());

        // The single-element array lets the lambda count clicks, since a captured local cannot be
        // reassigned.
        final int[] clicks = {0};
        bar.setRightText("完成", v -> clicks[0]++);
        assertEquals(View.VISIBLE, right.getVisibility());
        assertEquals("完成", right.getText().toString());
        right.performClick();
        assertEquals(1, clicks[0]);

        bar.getEditText().setText("600000");
        assertEquals("600000", bar.getEditText().getText().toString());

        bar.findViewById(R.id.iv_search_back).performClick();
        // The back icon finishes the activity that hosts the bar.
        assertTrue(activity.isFinishing());
    }
}
