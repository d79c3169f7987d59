/*
 * Hosts the paged service message list. It supplies the adapter and recycler view to the list base
 * class, wires pull-to-refresh and the error view's retry to the view model's
 * finishLoading(false), and maps status changes onto the ProgressContent container. Becoming
 * visible shows progress, sets progressPending and reloads. The next status 3 then shows progress
 * once more and clears the flag. Item clicks are passed to the view model's handleMessageClick.
 */
package com.mt.trader.app.module.me.message.msgdetail.service

import android.os.Bundle
import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.nortevio.arch.ListVMFragment
import com.chad.library.adapter.base.BaseQuickAdapter
import com.mt.trader.app.R
import com.scwang.smartrefresh.layout.SmartRefreshLayout
import com.scwang.smartrefresh.layout.api.RefreshLayout
import com.scwang.smartrefresh.layout.listener.OnRefreshListener
import com.sina.ggt.httpprovider.data.me.message.PushMessageResult
import com.sina.ggt.widget.FixedRecycleView
import com.sina.ggt.widget.HeaderRefreshView
import com.sina.ggt.widget.ProgressContent

class ServiceMessageFragment : ListVMFragment<PushMessageResult.PushMessageBean, ServiceMessageVM>() {

    /**
     * This is set in createAdapter and read by createRecyclerView, so createAdapter has to run
     * first or the lateinit access throws.
     */
    private lateinit var serviceAdapter: ServiceMessageAdapter
    /**
     * 界面可见时置位，下一次状态为 3 时重新显示进度并清除
     */
    private var progressPending: Boolean = false
    override fun getLayoutResId(): Int = R.layout.fragment_message_center

    private fun initProgressContent() {
        // This is called from onViewCreated after super, so view is already set here.
        view!!.findViewById<ProgressContent>(R.id.pc_message_center).setProgressItemClickListener(
            object : ProgressContent.OnProgressItemClickListener {
                override fun onEmptyClick() {
                }

                // A retry from the error state reloads through the same call that pull-to-refresh
                // uses.
                override fun onErrorClick() {
                    viewModel?.finishLoading(false)
                }
            })
    }

    private fun initRefreshLayout() {
        view!!.findViewById<SmartRefreshLayout>(R.id.smart_refresh_message_center)
            .setRefreshHeader(HeaderRefreshView(activity))
        // Only pull-to-refresh is enabled; load-more is switched off, so no swipe gesture requests
        // later pages.
        view!!.findViewById<SmartRefreshLayout>(R.id.smart_refresh_message_center).setEnableLoadmore(
            false
        )
        view!!.findViewById<SmartRefreshLayout>(R.id.smart_refresh_message_center)
            .setOnRefreshListener(object : OnRefreshListener {

                override fun onRefresh(refreshLayout: RefreshLayout) {
                    viewModel?.finishLoading(false)
                }
            })
    }

    override fun createAdapter(): BaseQuickAdapter<PushMessageResult.PushMessageBean, *> {
        serviceAdapter = ServiceMessageAdapter()
        serviceAdapter.onItemClickListener =
            BaseQuickAdapter.OnItemClickListener { adapter, view, position ->
                viewModel?.handleMessageClick(serviceAdapter.getItem(position)!!)
            }

        return this.serviceAdapter
    }

    override fun createRecyclerView(): RecyclerView {
        return view!!.findViewById<FixedRecycleView>(R.id.rcy_message_center_list).apply {
            adapter = serviceAdapter
            // The list is vertical and not reversed.
            layoutManager = LinearLayoutManager(this@ServiceMessageFragment.context, LinearLayoutManager.VERTICAL, false)
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        initProgressContent()
        initRefreshLayout()
    }

    override fun onStatusChanged(status: Int) {
        super.onStatusChanged(status)
        // Every status first ends any refresh animation and shows the content; the when block
        // below overrides that for statuses 4 and 2, and for 3 only while progressPending is set.
        view!!.findViewById<SmartRefreshLayout>(R.id.smart_refresh_message_center).finishRefresh()
        view!!.findViewById<ProgressContent>(R.id.pc_message_center).showContent()

        when (status) {
            4 -> {
                view!!.findViewById<ProgressContent>(R.id.pc_message_center).showEmpty()
            }
            2 -> {
                view!!.findViewById<ProgressContent>(R.id.pc_message_center).showError()
            }
            3 -> {
                // Example: the fragment becomes visible, so progressPending is true and progress
                // shows. The first status 3 after that shows progress again and clears the flag.
                // Any later status 3 leaves the content showing.
                if(progressPending) {
                    progressPending = false
                    view!!.findViewById<ProgressContent>(R.id.pc_message_center).showProgress()
                }
            }
        }

    }

    override fun onUserVisible(visible: Boolean) {
        super.onUserVisible(visible)
        if (visible) {
            // Inside this branch visible is always true, so this line only ever sets the flag.
            progressPending = visible
            view!!.findViewById<ProgressContent>(R.id.pc_message_center).showProgress()
            // Each time the fragment becomes visible, it reloads the list from the start through
            // finishLoading(false).
            viewModel?.finishLoading(false)
        }
    }
}
