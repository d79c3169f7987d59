/*
 * Drives the PlayerActivityBinder singleton with recording listeners and Robolectric activities.
 * bindPlayer hands the latest listener a container holding the player view, placed in the
 * activity's decor view, and turns the screen landscape. exitFullScreen removes the container,
 * tells the listener and turns back to portrait. The binder is shared, so each test removes its
 * listeners and tearDown calls release.
 */
package com.nortevio.ngt.player;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.pm.ActivityInfo;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The full-screen hand-over: the latest listener gets the full-screen player view, and gets told when it ends. */
@RunWith(RobolectricTestRunner.class)
public class PlayerActivityBinderTest {

    /**
     * Stores what attachPlayerView receives. position starts at -1 so an untouched listener
     * differs from one given position 0.
     */
    static class Listener implements PlayerActivityBinder.PlayerListener {
        FrameLayout container;
        YtxPlayerView playerView;
        int position = -1;
        boolean detached;

        @Override
        public void attachPlayerView(FrameLayout container, YtxPlayerView playerView, int position) {
            this.container = container;
            this.playerView = playerView;
            this.position = position;
        }

        @Override
        public void onPlayerDetached() {
            detached = true;
        }
    }

    private final PlayerActivityBinder binder = PlayerActivityBinder.getInstance();

    @After
    public void tearDown() {
        binder.release();
    }

    @Test
    public void fullScreenGoesToTheLatestListenerAndExitGivesThePlayerBack() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        Listener list = new Listener();
        Listener detail = new Listener();
        // An array lets the lambda set the flag.
        boolean[] handedBack = {false};
        binder.addPlayerListener(detail);
        binder.addPlayerListener(list);
        binder.addPlayerListener(detail); // visible again: it is the latest now

        binder.bindPlayer(activity, null, 3);
        // Set after bindPlayer, and expected to be called on exit.
        binder.setActivityStateListener(() -> handedBack[0] = true);

        // list was added between the two adds of detail, so it gets nothing.
        assertNull(list.container);
        assertEquals(3, detail.position);
        // The player view sits in the listener's container, which is a direct child of the decor
        // view.
        assertSame(detail.container, detail.playerView.getParent());
        assertSame(activity.getWindow().getDecorView(), detail.container.getParent());
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE, activity.getRequestedOrientation());

        binder.exitFullScreen(activity);

        assertTrue(detail.detached);
        assertTrue(handedBack[0]);
        // Exit takes the container back out of the decor view.
        assertNull(detail.container.getParent());
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT, activity.getRequestedOrientation());
        binder.removePlayerListener(detail);
        binder.removePlayerListener(list);
    }

    @Test
    public void exitOfAnotherActivityOrARemovedListenerChangesNothing() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        Activity other = Robolectric.buildActivity(Activity.class).setup().get();
        Listener listener = new Listener();
        binder.addPlayerListener(listener);
        binder.bindPlayer(activity, null, 0);

        // An exit for another activity leaves the binding as it was. There is no detach, and the
        // container stays in the first activity's decor view.
        binder.exitFullScreen(other);
        assertFalse(listener.detached);
        assertTrue(((ViewGroup) activity.getWindow().getDecorView()).indexOfChild(listener.container) >= 0);

        binder.removePlayerListener(listener);
        // With the listener removed, exit no longer tells it, but the container still leaves the
        // decor view.
        binder.exitFullScreen(activity);
        assertFalse(listener.detached);
        assertEquals(-1, ((ViewGroup) activity.getWindow().getDecorView()).indexOfChild(listener.container));
    }
}
