/*
 * Drives SmartRefreshLayout with synthetic touch streams on a layout that has been measured and
 * placed by hand. A short pull does nothing, and a long pull calls the refresh listener and leaves
 * the layout refreshing until finishRefresh runs and the main looper is idled. A pull up calls the
 * load-more listener, and after load more is marked finished the same pull calls nothing.
 */
package com.scwang.smartrefresh.layout;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;

/** Pull-to-refresh on the list screens: a long enough pull refreshes, finishRefresh closes it. */
@RunWith(RobolectricTestRunner.class)
public class SmartRefreshLayoutTest {

    /**
     * Sends one down event, ten evenly spaced moves 10 ms apart and an up event at 200 ms; a drag
     * from 100 to 1000 moves 90 px per step.
     */
    private static void drag(View target, float fromY, float toY) {
        long t = SystemClock.uptimeMillis();
        MotionEvent down = MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, fromY, 0);
        target.dispatchTouchEvent(down);
        for (int i = 1; i <= 10; i++) {
            float y = fromY + (toY - fromY) * i / 10;
            target.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 10, MotionEvent.ACTION_MOVE, 100, y, 0));
        }
        target.dispatchTouchEvent(MotionEvent.obtain(t, t + 200, MotionEvent.ACTION_UP, 100, toY, 0));
    }

    /**
     * A clickable content view is the child, and the 1000 x 2000 measure and layout give the
     * layout a size before any drag is sent.
     */
    private SmartRefreshLayout layout(Activity activity) {
        SmartRefreshLayout layout = new SmartRefreshLayout(activity);
        View content = new View(activity);
        content.setClickable(true);
        layout.addView(content);
        activity.setContentView(layout);
        layout.measure(View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.EXACTLY));
        layout.layout(0, 0, 1000, 2000);
        return layout;
    }

    @Test
    public void longPullRefreshesAndFinishRefreshCloses() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        SmartRefreshLayout layout = layout(activity);
        final int[] refreshes = {0};
        layout.setOnRefreshListener(refreshLayout -> refreshes[0]++);

        // A 50 px pull is too short to start a refresh.
        drag(layout, 100, 150);
        assertEquals(0, refreshes[0]);

        // A 900 px pull calls the listener once and leaves the layout in the refreshing state.
        drag(layout, 100, 1000);
        assertEquals(1, refreshes[0]);
        assertTrue(layout.isRefreshing());

        layout.finishRefresh();
        // Idling the main looper for two seconds lets the posted closing work run, so the state
        // can be read afterwards.
        ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
        assertFalse(layout.isRefreshing());
    }

    @Test
    public void pullUpLoadsMoreOnlyUntilFinished() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        SmartRefreshLayout layout = layout(activity);
        final int[] loads = {0};
        layout.setOnLoadmoreListener(refreshLayout -> loads[0]++);

        // A drag from 1500 up to 500 near the bottom of the 2000 px layout is a pull up and calls
        // load more once.
        drag(layout, 1500, 500);
        assertEquals(1, loads[0]);
        layout.finishLoadmore();
        ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);

        // Once load more is marked finished, the same pull leaves the count at 1.
        layout.setLoadmoreFinished(true);
        drag(layout, 1500, 500);
        assertEquals(1, loads[0]);
    }
}
