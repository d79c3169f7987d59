/*
 * Checks CenterPopupView's life cycle under Robolectric, using a subclass that counts its onCreate
 * and onDestroy calls. The popup is configured with no animation through XPopup.Builder, then
 * shown, dismissed, shown again and dismissed by a tap. After each dismissal the main looper is
 * idled, because detaching from the parent waits for queued main-thread work.
 */
package com.lxj.xpopup.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import android.app.Activity;
import android.os.SystemClock;
import android.view.MotionEvent;

import com.lxj.xpopup.XPopup;
import com.lxj.xpopup.enums.PopupAnimation;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;

/** The stock-picker popups: shown over the window, built once, closed by a tap outside. */
@RunWith(RobolectricTestRunner.class)
public class BasePopupViewTest {

    /**
     * The counters go up on every callback, so the asserts show how many times the popup was built
     * and torn down.
     */
    static class CountingPopup extends CenterPopupView {
        int created;
        int destroyed;

        CountingPopup(Activity activity) {
            super(activity);
        }

        @Override
        protected void onCreate() {
            created++;
        }

        @Override
        protected void onDestroy() {
            destroyed++;
        }
    }

    @Test
    public void showBuildsOnceAndTapOutsideDismisses() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        CountingPopup popup = new CountingPopup(activity);
        // With no animation, each dismissal finishes within the one second of looper time given
        // below.
        new XPopup.Builder(activity).popupAnimation(PopupAnimation.NoAnimation).asCustom(popup);

        popup.show();
        assertNotNull(popup.getParent());
        // Detaching happens only after the main looper runs; by then onDestroy has run once.
        popup.dismiss();
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        assertNull(popup.getParent());
        assertEquals(1, popup.destroyed);

        popup.show();
        // Showing the popup again does not call onCreate a second time, so it is built once across
        // shows.
        assertEquals(1, popup.created);
        long t = SystemClock.uptimeMillis();
        // A down and an up at (1, 1), a corner outside the centred content, are enough to detach
        // the popup once the looper runs.
        popup.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 1, 1, 0));
        popup.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, 1, 1, 0));
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        assertNull(popup.getParent());
    }
}
