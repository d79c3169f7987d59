/*
 * Process-wide singleton holding a blocking queue of dialogs and a pause flag; showNext takes at
 * most one dialog and shows it unless paused.
 */
package com.mt.trader.app.provider.dialog;

import com.nortevio.logutil.LogUtil;

import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

public class DialogQueue {

    /**
     * Package-visible field; LinkedBlockingQueue is unbounded and thread-safe.
     */
    BlockingQueue<QueuedDialog> queue = new LinkedBlockingQueue<>();

    private boolean paused = false;

    private static DialogQueue instance = new DialogQueue();

    private DialogQueue() {
    }

    public static DialogQueue getInstance() {
        return instance;
    }

    public void setPaused(boolean paused) {
        this.paused = paused;
    }

    public void showNext() {
        try {
            if (!paused) {
                // Waits at most 1 ms, and null means the queue was empty; a dialog that is already
                // showing is still removed from the queue, without being shown again.
                QueuedDialog dialog = queue.poll(1, TimeUnit.MILLISECONDS);
                if (dialog != null && !dialog.isShowing()) {
                    dialog.show();
                }
            }
        } catch (InterruptedException e) {
           LogUtil.error(e);
        }
    }
}
