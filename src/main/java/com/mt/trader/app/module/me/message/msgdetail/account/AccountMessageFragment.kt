/*
 * Shows the paged push message list from AccountMessageVM inside a progress/content container with
 * pull-to-refresh. Pull-to-refresh, the error-view retry and becoming visible all call
 * viewModel.finishLoading(false). Status changes come back through onStatusChanged, which ends the
 * refresh animation and picks the content, progress, error or empty view. createAdapter must run
 * before createRecyclerView, because createRecyclerView reads the lateinit adapter field.
 */
package com.mt.trader.app.module.me.message.msgdetail.account

import android.os.Bundle
import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.nortevio.arch.ListVMFragment
import com.chad.library.adapter.base.BaseQuickAdapter
import com.mt.trader.app.R
import com.sina.ggt.httpprovider.data.me.message.PushMessageResult
import com.sina.ggt.widget.HeaderRefreshView
import com.sina.ggt.widget.ProgressContent
import kotlinx.android.synthetic.main.fragment_message_center.*

class AccountMessageFragment : ListVMFragment<PushMessageResult.PushMessageBean, AccountMessageVM>() {

    // Assigned in createAdapter; reading it before that throws
    // UninitializedPropertyAccessException.
    private lateinit var serviceAdapter:AccountMessageAdapter
    override fun getLayoutResId() = R.layout.fragment_message_center

    override fun onDestroyView() {
        super.onDestroyView()
    }

    private fun setupProgressContent() {
        pc_message_center.setProgressItemClickListener(object : ProgressContent.OnProgressItemClickListener {
            override fun onErrorClick() {
                viewModel?.finishLoading(false)
            }

            override fun onEmptyClick() {
            }
        })
    }

    private fun setupRefresh() {
        smart_refresh_message_center.setRefreshHeader(HeaderRefreshView(activity))
        smart_refresh_message_center.setEnableLoadmore(false)
        smart_refresh_message_center.setOnRefreshListener {
            viewModel?.finishLoading(false)
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        setupProgressContent()
        setupRefresh()
    }

    override fun createAdapter(): BaseQuickAdapter<PushMessageResult.PushMessageBean, *> {
        serviceAdapter = AccountMessageAdapter().apply {
            // The non-null assertion requires the clicked position to map to an item, which is
            // then handed to openMessage for navigation.
            onItemClickListener = BaseQuickAdapter.OnItemClickListener { _, _, position ->
                viewModel?.openMessage(serviceAdapter.getItem(position)!!)
            }
        }
        return serviceAdapter
    }

    override fun createRecyclerView(): RecyclerView {
        rcy_message_center_list.adapter = serviceAdapter
        rcy_message_center_list.layoutManager = LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false)
       return rcy_message_center_list
    }

    // Every status first resets to the content view, so only 2, 4 and a pending 3 switch away from
    // it. Example: after the fragment becomes visible, the first status 3 shows progress again and
    // clears the flag; a later 3 leaves the content visible.
    override fun onStatusChanged(status: Int) {
        super.onStatusChanged(status)
        smart_refresh_message_center.finishRefresh()
        pc_message_center.showContent()
        when (status) {
            3 -> {
                if (showProgressPending) {
                    pc_message_center.showProgress()
                    showProgressPending = false
                }
            }
            2 -> {
                pc_message_center.showError()
            }
            4 -> {
                pc_message_center.showEmpty()
            }
            else -> {
            }
        }
    }

    // Set when the fragment becomes visible, so that only the first status 3 after that keeps the
    // progress view up.
    private var showProgressPending = false

    override fun onUserVisible(isVisibleToUser: Boolean) {
        super.onUserVisible(isVisibleToUser)
        if (isVisibleToUser) {
            showProgressPending = isVisibleToUser
            pc_message_center.showProgress()
            viewModel?.finishLoading(false)
        }
    }


}
