/*
 * Shows the trade message list inside a refresh layout and a progress container, and sends all
 * data requests to TradeMessageVM through finishLoading(false). Pull-to-refresh, the error-retry
 * click and becoming visible to the user all trigger that same call. The view model then reports
 * back through onStatusChanged, which stops the refresh animation and picks the progress, error,
 * empty or content state. Tapping a row passes its message to the view model to open. The adapter
 * is built in createAdapter, and createRecyclerView then reads it.
 */
package com.mt.trader.app.module.me.message.msgdetail.trade

import android.os.Bundle
import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.nortevio.arch.ListVMFragment
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.mt.trader.app.R
import com.sina.ggt.httpprovider.data.me.message.PushMessageResult
import com.sina.ggt.widget.HeaderRefreshView
import com.sina.ggt.widget.ProgressContent
import kotlinx.android.synthetic.main.fragment_message_center.*

class TradeMessageFragment : ListVMFragment<PushMessageResult.PushMessageBean, TradeMessageVM>() {
    // Set when the fragment becomes visible, so that the next status 3 shows the progress view
    // once and then clears the flag.
    private var progressPending: Boolean = false
    private lateinit var serviceAdapter: TradeMessageAdapter
    override fun getLayoutResId(): Int {
        return R.layout.fragment_message_center
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    // Retrying from the error state reloads through the same finishLoading(false) call as a
    // pull-to-refresh.
    private fun initProgressContent() {
        pc_message_center.setProgressItemClickListener(object : ProgressContent.OnProgressItemClickListener {
            override fun onErrorClick() {
                viewModel?.finishLoading(false)
            }

            override fun onEmptyClick() {
            }
        })
    }

    // Load-more is turned off in the refresh layout, so only the pull-down refresh gesture is
    // handled here.
    private fun initRefreshLayout() {
        smart_refresh_message_center.setRefreshHeader(HeaderRefreshView(activity))
        smart_refresh_message_center.setEnableLoadmore(false)
        smart_refresh_message_center.setOnRefreshListener {
            viewModel?.finishLoading(false)
        }
    }

    // serviceAdapter is a lateinit that is assigned only here, so this must run before
    // createRecyclerView or reading it throws. Each click looks up its item by position, and the
    // !! throws if the position has no item.
    override fun createAdapter(): BaseQuickAdapter<PushMessageResult.PushMessageBean, *> {
        serviceAdapter = TradeMessageAdapter()
        serviceAdapter.onItemClickListener = BaseQuickAdapter.OnItemClickListener { adapter, view, position ->
            viewModel?.openMessage(serviceAdapter.getItem(position)!!)
        }
        return serviceAdapter
    }

    override fun createRecyclerView(): RecyclerView {
        val recyclerView = rcy_message_center_list
        recyclerView.adapter = serviceAdapter
        recyclerView.layoutManager = LinearLayoutManager(context, RecyclerView.VERTICAL, false)
        return recyclerView
    }

    // Every status first ends any refresh and resets to content. For example, status 2 then swaps
    // to the error view and status 4 to the empty view, while any other status leaves the content
    // shown.
    override fun onStatusChanged(status: Int) {
        super.onStatusChanged(status)
        smart_refresh_message_center.finishRefresh()
        pc_message_center.showContent()
        when (status) {
            3 -> if (progressPending) {
                pc_message_center.showProgress()
                progressPending = false
            }
            2 -> pc_message_center.showError()
            4 -> pc_message_center.showEmpty()
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        initProgressContent()
        initRefreshLayout()

    }

    // Each time the fragment becomes visible, it shows progress at once and reloads, and the
    // pending flag keeps progress up when status 3 arrives.
    override fun onUserVisible(visible: Boolean) {
        super.onUserVisible(visible)
        if (visible) {
            progressPending = visible
            pc_message_center.showProgress()
            viewModel?.finishLoading(false)
        }
    }

}
