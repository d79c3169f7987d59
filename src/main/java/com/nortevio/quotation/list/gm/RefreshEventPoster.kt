/*
 * Pull-to-refresh listener that only posts DefaultOffWrapper(true) on the default EventBus,
 * leaving the actual reload to registered subscribers.
 */
package com.nortevio.quotation.list.gm

import com.nortevio.quotation.list.event.DefaultOffWrapper
import com.scwang.smartrefresh.layout.api.RefreshLayout
import com.scwang.smartrefresh.layout.listener.OnRefreshListener
import org.greenrobot.eventbus.EventBus

object RefreshEventPoster: OnRefreshListener {
    override fun onRefresh(refreshLayout:RefreshLayout) {
        EventBus.getDefault().post(DefaultOffWrapper(true))
    }
}
