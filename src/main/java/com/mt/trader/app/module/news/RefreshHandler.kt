package com.mt.trader.app.module.news

import android.os.Handler
import android.os.Message
import java.lang.ref.WeakReference

/**
 * A {@link Handler} subclass which holds onto a {@link WeakReference} for
 * a {@link ColumnNewsAdapter}. This allows us to perform scheduled operations while
 * avoiding the potential of memory leaks caused by the handler preventing the
 * adapter instance from being garbage collected.
 */
internal class RefreshHandler() : Handler() {
    /**
     * This stays null when the no-argument constructor is used, and every message then takes the
     * stop branch.
     */
    private var adapterRef: WeakReference<ColumnNewsAdapter>? = null

    constructor(adapter: ColumnNewsAdapter) : this() {
        adapterRef = WeakReference(adapter)
    }

    override fun dispatchMessage(msg: Message) {
        super.dispatchMessage(msg)
        //重新开始刷新
        if (adapterRef?.get()?.let { ColumnNewsAdapter.hasPendingHtUpdate(it) } == true || (adapterRef?.get()?.let { ColumnNewsAdapter.pendingPositionsOf(it) }?.size ?: 0) > 0) {
            adapterRef?.get()?.let { ColumnNewsAdapter.flushGridRefresh(it) }
            adapterRef?.get()?.let { ColumnNewsAdapter.flushHtUpdate(it) }
            sendEmptyMessageDelayed(1000, 1000L)
        } else {
            //停止刷新，中断
            removeCallbacksAndMessages(null)
        }
    }
}
