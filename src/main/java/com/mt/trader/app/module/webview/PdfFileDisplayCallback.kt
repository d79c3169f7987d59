/*
 * Passes download events to PdfFileDisplayActivity. Completion calls showPdf, progress calls
 * updateProgress without the status text, and an error calls showNetworkError without its code or
 * message. If the activity has already been garbage collected, each event is dropped silently.
 */
package com.mt.trader.app.module.webview

import android.content.Context
import com.mt.trader.app.util.DownloadCallback
import java.lang.ref.WeakReference

// Forwards download events to the activity without keeping it alive
internal class PdfFileDisplayCallback(activity: PdfFileDisplayActivity) : DownloadCallback {
    /**
     * Assigned once in init. get() returns null after the activity has been collected.
     */
    private val activityRef: WeakReference<PdfFileDisplayActivity>

    init {
        activityRef = WeakReference(activity)
    }

    override fun onCompleted(context: Context, filePath: String) {
        val activity: PdfFileDisplayActivity? = activityRef.get()
        activity?.showPdf(context, filePath)
    }

    override fun onProgress(progress: Int, status: String) {
        val activity: PdfFileDisplayActivity? = activityRef.get()
        activity?.updateProgress(progress)

    }

    override fun onError(code: Int, error: String) {
        val activity: PdfFileDisplayActivity? = activityRef.get()
        activity?.showNetworkError()
    }
}
