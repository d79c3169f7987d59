/*
 * Sets up a RelativeRootView with two child views, a shown chat view and a hidden guide view, and
 * binds both to a GuideOverlay. The overlay's dismiss listener counts its two callbacks. Each test
 * sends horizontal swipes as down, move and up events to the root, then checks child visibility
 * and the callback counts.
 */
package com.soltetec.newstar.liveroom.support.widget.guide;

import static org.junit.Assert.assertEquals;

import android.content.Context;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import androidx.test.core.app.ApplicationProvider;

import com.soltetec.newstar.liveroom.support.widget.clearscreenhelper.View.RelativeRootView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The live room's clear-screen swipe: right hides the room's overlay views, left brings them back. */
@RunWith(RobolectricTestRunner.class)
public class GuideOverlayTest {
    private RelativeRootView root;
    private View chat;
    private View guide;
    /**
     * Counts onGuideDismissed calls; xDismissed counts onXGuideDismissed calls.
     */
    private int dismissed;
    private int xDismissed;

    @Before
    public void setUp() {
        Context context = ApplicationProvider.getApplicationContext();
        root = new RelativeRootView(context);
        chat = new View(context);
        guide = new View(context);
        // The guide starts hidden so the test can check that a restore brings back only views that
        // were shown before clearing.
        guide.setVisibility(View.GONE);
        root.addView(chat);
        root.addView(guide);
        // Gives the root a 400 by 800 size, so swipe x values from 50 to 300 and y = 400 fall
        // inside it.
        root.layout(0, 0, 400, 800);
        GuideOverlay overlay = new GuideOverlay(context, root);
        overlay.bindViews(chat, guide);
        overlay.setGuideDismissListener(new GuideOverlay.OnGuideDismissListener() {
            @Override
            public void onGuideDismissed() {
                dismissed++;
            }

            @Override
            public void onXGuideDismissed() {
                xDismissed++;
            }
        });
    }

    /**
     * One gesture of three events 10 ms apart: down at fromX, a move at the midpoint and up at
     * toX, all at y = 400 with no meta state.
     */
    private void swipe(float fromX, float toX) {
        long t = SystemClock.uptimeMillis();
        root.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, fromX, 400, 0));
        root.dispatchTouchEvent(MotionEvent.obtain(t, t + 10, MotionEvent.ACTION_MOVE, (fromX + toX) / 2, 400, 0));
        root.dispatchTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_UP, toX, 400, 0));
    }

    @Test
    public void swipeRightClearsShownViewsAndSwipeLeftRestoresOnlyThose() {
        // A 250 px swipe to the right.
        swipe(50, 300);
        assertEquals(View.GONE, chat.getVisibility());
        assertEquals(0, dismissed);

        // Swiping back left restores chat, while guide, hidden before the clear, stays GONE. Each
        // dismiss callback fires once, on this restore and not on the clear.
        swipe(300, 50);
        assertEquals(View.VISIBLE, chat.getVisibility());
        assertEquals(View.GONE, guide.getVisibility());
        assertEquals(1, dismissed);
        assertEquals(1, xDismissed);
    }

    @Test
    public void shortSwipeOrDisabledClearingChangesNothing() {
        // A 70 px swipe is too short to clear.
        swipe(50, 120);
        assertEquals(View.VISIBLE, chat.getVisibility());

        // With clearing switched off, even the 250 px swipe that cleared before leaves chat shown
        // and fires no callback.
        root.setEnableClear(false);
        swipe(50, 300);
        assertEquals(View.VISIBLE, chat.getVisibility());
        assertEquals(0, dismissed);
    }
}
