/*
 * Turns a pull-to-refresh gesture into a DefaultOffWrapper(true) event, which QuoteEtfListFragment
 * handles while visible by reloading the first page.
 */
package com.nortevio.quotation.list.etf

import com.nortevio.quotation.list.event.DefaultOffWrapper
import com.scwang.smartrefresh.layout.api.RefreshLayout
import com.scwang.smartrefresh.layout.listener.OnRefreshListener
import org.greenrobot.eventbus.EventBus

internal object RefreshEventSender : OnRefreshListener {
    override fun onRefresh(refreshLayout: RefreshLayout) {
        EventBus.getDefault().post(DefaultOffWrapper(true))
    }
}
