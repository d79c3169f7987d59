/*
 * Turns a pull-to-refresh gesture into a DefaultOffWrapper(true) event on the default EventBus, so
 * the visible stock list is filtered and sorted again.
 */
package com.mt.trader.app.module.setctor.fragment

import com.nortevio.quotation.list.event.DefaultOffWrapper
import com.scwang.smartrefresh.layout.api.RefreshLayout
import com.scwang.smartrefresh.layout.listener.OnRefreshListener
import org.greenrobot.eventbus.EventBus

internal object RefreshListener : OnRefreshListener {
    override fun onRefresh(refreshLayout: RefreshLayout?) {
        EventBus.getDefault().post(DefaultOffWrapper(true))
    }
}
