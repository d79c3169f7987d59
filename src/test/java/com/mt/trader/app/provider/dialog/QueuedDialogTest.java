/*
 * Checks the dialog queue's order: while one queued dialog is showing, asking the shared
 * DialogQueue for its next entry leaves the waiting dialog hidden, and dismissing the first one
 * brings the next one up.
 */
package com.mt.trader.app.provider.dialog;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class QueuedDialogTest {

    @Test
    public void aQueuedDialogHoldsTheQueueUntilItIsDismissed() {
        Context context = RuntimeEnvironment.getApplication();
        QueuedDialog first = new QueuedDialog(context, 0);
        first.setQueued(true);
        QueuedDialog next = new QueuedDialog(context, 0);
        next.setQueued(true);
        // next goes straight into the singleton's queue, so the test relies on
        // DialogQueue.getInstance() returning the same instance that showNext and the dismissal
        // use.
        DialogQueue.getInstance().queue.add(next);

        first.show();
        DialogQueue.getInstance().showNext();
        // first is still showing here, so showNext leaves next hidden.
        assertFalse(next.isShowing());

        first.dismiss();
        // Dismissing first is what shows next; no further showNext call is made.
        assertTrue(next.isShowing());
        next.dismiss();
    }
}
