/*
 * Stateless singleton listener that turns a pull-to-refresh gesture into an EventBus
 * DefaultOffWrapper(true), which QuotationAnalysisFragment.onRefreshEvent handles.
 */
package com.mt.trader.app.module.quote.analysis

import com.nortevio.quotation.list.event.DefaultOffWrapper
import com.scwang.smartrefresh.layout.api.RefreshLayout
import com.scwang.smartrefresh.layout.listener.OnRefreshListener

import org.greenrobot.eventbus.EventBus

internal object RefreshTriggerListener : OnRefreshListener {
    override fun onRefresh(refreshLayout: RefreshLayout) {
        EventBus.getDefault().post(DefaultOffWrapper(true))
    }
}
