/*
 * Shows the holdings list for the security type held by the parent fragment's TradeMainViewModel,
 * using HoldShareAdapter. Clicks go to toggleItem and then refresh the sticky view. Observers on
 * this fragment's view model rebind either the changed rows or the whole list. Status changes
 * switch between content with a footer and the empty view, and both footers open the service call.
 */
package com.velretro.trade.module.main.hold

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.nortevio.arch.ListVMFragment
import com.nortevio.arch.SafeObserverWrapper
import com.nortevio.arch.lifecycle.ViewModelLookup
import com.chad.library.adapter.base.BaseQuickAdapter
import com.mt.trade.base.data.entity.HoldProduct
import com.mt.trade.base.data.entity.Portfolio
import com.mt.trade.base.interceptor.AppNavigator
import com.mt.trade.base.util.PriceFormatter
import com.velretro.trade.R
import com.velretro.trade.module.main.TradeMainViewModel
import kotlinx.android.synthetic.main.fragment_holdshare.*

class HoldShareFragment : ListVMFragment<HoldProduct, HoldShareViewModel>() {
    // Requires being hosted inside a parent fragment; the !! throws otherwise.
    private val mainViewModel: TradeMainViewModel? by lazy {
        ViewModelLookup.createViewModel(parentFragment!!, TradeMainViewModel::class.java)
    }

    // Assigned only in createAdapter. createRecyclerView and the observers read it, so
    // createAdapter must run before them.
    private lateinit var hsAdapter: HoldShareAdapter


    override fun getLayoutResId(): Int {
        return R.layout.fragment_holdshare
    }

    // Inflated once against rv for layout parameters without attaching; the same view is set as
    // footer again on each content status.
    private val footerView by lazy {
        LayoutInflater.from(activity)
            .inflate(R.layout.item_list_footer, rv, false)
    }

    private fun bindFooterClick() {
        footerView.setOnClickListener {
            AppNavigator.callHkService(requireActivity())
        }
        hsAdapter.setFooterView(footerView)
    }

    override fun createAdapter(): BaseQuickAdapter<HoldProduct, *> {
        // Throws if the parent view model or its secType is null.
        hsAdapter = HoldShareAdapter(mainViewModel?.secType!!)
        hsAdapter.onItemClickListener =
            BaseQuickAdapter.OnItemClickListener { adapter, view, position ->
                val realPosition = if (position >= 0) {
                    position
                } else {
                    stickyview.currentPos
                }
                if (realPosition < 0 || realPosition >= this.hsAdapter.data.size) {
                    return@OnItemClickListener
                }
                // Toggling first keeps the index valid, because expanding only inserts rows after
                // realPosition and collapsing only removes rows after it, so data[realPosition] is
                // still the clicked row.
                hsAdapter.toggleItem(realPosition)
                val item = this.hsAdapter.data[realPosition]
                val code = item.code
                // Rows with a code but without trading support show a tip; rows without a code
                // never do.
                if (!code.isNullOrEmpty()) {
                    if (!item.supportTrade()) {
                        PriceFormatter.showToastRes(R.string.tips_corpact)
                    }
                }
                // Posted so the sticky view updates after the list has applied the toggle.
                this.stickyview.post {
                    stickyview.update()
                }
            }
        return hsAdapter
    }

    override fun createRecyclerView(): RecyclerView {
        rv.setHasFixedSize(true)
        rv.adapter = this.hsAdapter
        rv.layoutManager =
            LinearLayoutManager(this.activity, LinearLayoutManager.VERTICAL, false)
        // The item animator is cleared here as well as in the adapter's attach callback.
        rv.itemAnimator = null
        this.stickyview.init(listOf(1), rv)
        rv.isFocusable = false
        rv.isFocusableInTouchMode = false
        return rv
    }

    override fun isLoadMoreEnabled(): Boolean {
        return false
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Passes the parent's secType, or null if the parent view model is missing, to this
        // fragment's view model once the view exists.
        viewModel!!.secType = mainViewModel?.secType
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)

        // For each (portfolio, product) pair, rebinds every row whose portfolio equals the first
        // value or which equals the second, offset by header rows.
        val productObserver = Observer<Pair<Portfolio, HoldProduct>> {
            hsAdapter.data.forEachIndexed { index, holdProduct ->
                if (holdProduct.portfolio == it.first) {
                    hsAdapter.notifyItemChanged(index + hsAdapter.headerLayoutCount)
                } else if (holdProduct == it.second) {
                    hsAdapter.notifyItemChanged(index + hsAdapter.headerLayoutCount)
                }
            }
        }
        // A failure to subscribe is printed and swallowed, so the fragment still finishes
        // starting.
        try {
            viewModel!!.resultLiveData
                .observe(viewLifecycleOwner, SafeObserverWrapper.wrap(productObserver))
        } catch (e: Throwable) {
            e.printStackTrace()
        }

        // Any loading value triggers a full rebind of the list.
        val dataChangedObserver = Observer<Boolean> {
            hsAdapter.notifyDataSetChanged()
        }
        try {
            viewModel!!.loadingLiveData
                .observe(viewLifecycleOwner, SafeObserverWrapper.wrap(dataChangedObserver))
        } catch (e: Throwable) {
            e.printStackTrace()
        }
    }

    override fun onUserVisible(visible: Boolean) {
        super.onUserVisible(visible)
        // Calls finishLoading(false) each time the fragment becomes visible.
        if (visible) {
            (viewModel as HoldShareViewModel?)?.finishLoading(false)
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    override fun onStatusChanged(status: Int) {
        super.onStatusChanged(status)
        // 1: content shown, 4: empty
        if (status == 1) {
            this.pc.showContent()
            bindFooterClick()
        }
        if (status == 4) {
            // Removes the list footer so that only the empty view's own footer is shown; that
            // footer is wired to the same service call.
            hsAdapter.removeAllFooterView()
            this.pc.showEmpty()
            this.pc.findViewById<View>(R.id.empty_footer).setOnClickListener {
                AppNavigator.callHkService(requireActivity())
            }
        }
    }
}
