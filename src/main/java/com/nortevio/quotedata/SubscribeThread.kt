/*
 * Singleton wrapper around one background HandlerThread that runs posted work in order, with
 * exceptions caught. start must run before the first post or postTask, because the Handler is
 * built lazily from the thread's looper. Runnables given to post use themselves as the message
 * token, so removeTask can drop them before they run. Lambdas from postTask carry no token, so
 * removeTask cannot remove them.
 */
package com.nortevio.quotedata

import android.os.Handler
import android.os.HandlerThread
import android.os.SystemClock
import android.util.Log

class SubscribeThread private constructor() {
    private var handler: Handler? = null
    private val thread: HandlerThread = HandlerThread(TAG)

    fun post(runnable: Runnable) {
        if (handler == null) {
            handler = Handler(thread.looper)
        }
        if (handler != null) {
            handler!!.postAtTime(RunnableWrapper(runnable), runnable, SystemClock.uptimeMillis())
        }
    }

    fun postTask(task: () -> Unit) {
        if (handler == null) {
            handler = Handler(thread.looper)
        }
        if (handler != null) {
            handler!!.post(TaskRunnable(task))
        }
    }

    fun removeTask(runnable: Runnable) {
        if (handler != null) {
            handler!!.removeCallbacksAndMessages(runnable)
        }
    }

    fun start() {
        Log.d(TAG, "start")
        thread.start()
    }

    companion object {
        private const val TAG = "SubscribeThreadWrapper"

        private val instance = SubscribeThread()

        fun getInstance(): SubscribeThread {
            return instance
        }
    }

}
