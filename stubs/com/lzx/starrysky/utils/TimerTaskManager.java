/* Stand-in for StarrySky (com.lzx.starrysky): runs the progress task every second on the main thread while started. */
package com.lzx.starrysky.utils;

import android.os.Handler;
import android.os.Looper;

public class TimerTaskManager {

    private static final long PROGRESS_UPDATE_INTERVAL = 1000;

    private final Handler handler = new Handler(Looper.getMainLooper());
    private Runnable updateProgressTask;
    /**
     * This task reposts itself 1000 ms after each run, so the ticks drift, unlike StarrySky, which
     * uses a fixed-rate scheduled executor.
     */
    private final Runnable tick = new Runnable() {
        @Override
        public void run() {
            if (updateProgressTask != null) {
                updateProgressTask.run();
                handler.postDelayed(this, PROGRESS_UPDATE_INTERVAL);
            }
        }
    };

    public void setUpdateProgressTask(Runnable task) {
        updateProgressTask = task;
    }

    public void removeUpdateProgressTask() {
        stopToUpdateProgress();
        updateProgressTask = null;
    }

    public void startToUpdateProgress() {
        stopToUpdateProgress();
        if (updateProgressTask != null) {
            handler.post(tick);
        }
    }

    public void stopToUpdateProgress() {
        handler.removeCallbacks(tick);
    }
}
