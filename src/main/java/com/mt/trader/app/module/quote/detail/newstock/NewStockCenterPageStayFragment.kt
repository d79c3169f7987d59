/*
 * Shows IPOs whose subscription has closed but that have not yet listed, loading them through the
 * view model and showing them in a recycler view. When the view is created, the views are built
 * first. The trade-account observer then starts a load, with or without login. Each pair of
 * results the view model sends back is filtered into ipoList, marked with the user's subscriptions
 * and handed to the adapter. Later, quote data for each IPO is attached to the matching entry and
 * the list is redrawn. EventBus registration follows the fragment's visibility.
 */
package com.mt.trader.app.module.quote.detail.newstock

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.nortevio.arch.BaseVMFragment
import com.nortevio.arch.SafeObserverWrapper
import com.nortevio.quotation.list.event.EmptyWrapper
import com.mt.trade.base.component.observeTradeAccount
import com.mt.trade.base.data.entity.Ipo
import com.mt.trade.base.data.entity.IpoHistoryResult
import com.mt.trade.base.data.entity.IpoListResult
import com.mt.trade.base.data.entity.TradeAccount
import com.mt.trade.base.data.entity.TradeAccountType
import com.mt.trade.base.data.entity.ayers.AyersResult
import com.mt.trade.base.stock.StockCache
import com.mt.trade.base.util.DateUtils2
import com.mt.trader.app.R
import com.mt.trader.app.module.ipo.calc.IpoUtils
import com.mt.trader.app.module.main.MainActivity
import com.sina.ggt.httpprovider.data.quote.AnPanData
import com.sina.ggt.widget.ProgressContent
import kotlinx.android.synthetic.main.fragment_new_sotck_center_tab.*
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe

class NewStockCenterPageStayFragment : BaseVMFragment<NewStockCenterListVm>() {
    /**
     * Stays null until the first account state is known, so the error-view retry does nothing
     * before any load has been requested.
     */
    private var accountLogin: Boolean? = null

    private var adapter: DelayStockAdapter? = null
    private var footerView: View? = null
    private val ipoList = arrayListOf<Ipo>()

    fun observeViewModel() {
        try {
            // The pair holds the IPO list result first and the subscription history second.
            // History is applied only after the list is rebuilt, because it marks entries already
            // in ipoList.
            this.viewModel?.ipoResults!!.observe(viewLifecycleOwner, SafeObserverWrapper.wrap(Observer { result ->
                when {
                    result.first.isSuccess() -> {
                        this.handleIpoListResult(result.first!!)
                        if (result.second.isSuccess()) {
                            this.handleHistoryResult(result.second!!)
                            this.showIpoList()
                        } else
                            this.showIpoList()
                    }
                    else -> {
                        // A failed list result shows the empty view, not the error view.
                        progress_content.showEmpty()
                    }
                }
            }))
        } catch (e: Throwable) {
            e.printStackTrace()
        }
        try {
            // The emitted value is ignored: any emission while ipoList is empty switches to the
            // error view, even after a successful but empty load.
            this.viewModel?.loading!!.observe(viewLifecycleOwner, SafeObserverWrapper.wrap(Observer<Boolean> {
                if (ipoList.isEmpty())
                    showLoadError()
            }))
        } catch (e: Throwable) {
            e.printStackTrace()
        }

        try {
            // Each quote entry is matched by secucode against an IPO's productCode; entries with
            // no match are skipped.
            this.viewModel?.anPanDataList!!.observe(viewLifecycleOwner, SafeObserverWrapper.wrap(Observer<List<AnPanData>> {
                it.forEach { data ->
                    findIpoByProductCode(data.secucode)?.apply {
                        extraData = data
                    }

                }
                adapter?.notifyDataSetChanged()
            }))
        } catch (e: Throwable) {
            e.printStackTrace()
        }
    }

    /**
     * Returns the first IPO whose product code equals the argument, or null when the list is empty
     * or nothing matches.
     */
    private fun findIpoByProductCode(productCode: String?): Ipo? {
        if (ipoList.isNotEmpty())
            return ipoList.find { it.productCode == productCode }
        return null
    }

    private fun handleIpoListResult(result: AyersResult<IpoListResult>) {
        val ipoListResult = result.data?.ipoList
        // The list is cleared on this path too, so IPOs from an earlier result are never shown
        // again.
        if (ipoListResult == null || ipoListResult.isEmpty()) {
            ipoList.clear()
            progress_content.showEmpty()
            return
        }
        ipoList.clear()
        // keep IPOs whose subscription has closed but which are not listed yet
        ipoListResult.forEach { ipo ->
            if (result.currentTime > DateUtils2.parseDateTimeMillis(ipo.closeTime!!)
                    && result.currentTime < DateUtils2.parseDateMillis(ipo.listingDate!!)) {
                ipoList.add(ipo)
            }
        }

        // Sorting happens before showIpoList hands the list to the adapter, so rows appear ordered
        // by listing date.
        IpoUtils.sortByListingDate(ipoList)
        if (ipoList.size > 0) {
            adapter?.setIpoQtyList(result.data?.ipoQtyList)
        } else {
            progress_content.showEmpty()
        }
    }

    private fun handleHistoryResult(result: AyersResult<IpoHistoryResult>) {
        val applications = result.data?.applications
        if (applications == null || applications.isEmpty()) {
            return
        }
        // Every flag is reset before matching. When applications is null or empty, the early
        // return above leaves the flags as they were.
        ipoList.forEach { ipo -> ipo.subscribed = 0 }
        applications.forEach { application ->
            ipoList.forEach { ipo ->
                if (application!!.ipoId == ipo.ipoId) {
                    ipo.subscribed = 1
                }
            }
        }
    }

    private fun requestIpoData(login: Boolean) {
        progress_content.showProgress()
        this.viewModel?.loadIpoMaster(login)
    }

    private fun initTradeAccountObserver() {
        observeTradeAccount(TradeAccountType.ipoAccount()).observe(
                viewLifecycleOwner,
                Observer<TradeAccount> { account ->
                    accountLogin = account.isLogin()
                    // Each account change reloads the data with the new login state.
                    requestIpoData(accountLogin!!)
                }
        )

        // When no account value exists yet, the data is loaded at once as logged out. A later
        // account emission reloads it with the real state.
        if (observeTradeAccount(TradeAccountType.ipoAccount()).value == null) {
            accountLogin = false
            requestIpoData(false)
        }
    }

    private fun initViews() {
        // The adapter's tab type depends only on whether the host activity is MainActivity.
        val tabType = if (activity is MainActivity) "firsts" else "seconds"
        adapter = DelayStockAdapter(tabType)
        recycler_view.run {
            layoutManager = LinearLayoutManager(this@NewStockCenterPageStayFragment.context, RecyclerView.VERTICAL, false)
            adapter = this@NewStockCenterPageStayFragment.adapter
        }
        // The footer is inflated once, using recycler_view only for layout params. The adapter
        // attaches it later in showIpoList.
        footerView = LayoutInflater.from(activity).inflate(R.layout.footer_ipo_list,
                recycler_view, false)
        progress_content.setProgressItemClickListener(object : ProgressContent.OnProgressItemClickListener {
            override fun onEmptyClick() {
            }

            override fun onErrorClick() {
                this@NewStockCenterPageStayFragment.accountLogin?.let { requestIpoData(it) }
            }
        })
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        initViews()
        initTradeAccountObserver()
        observeViewModel()
    }

    override fun getLayoutResId() = R.layout.fragment_new_sotck_center_tab

    override fun onDestroyView() {
        super.onDestroyView()

    }

    override fun onUserInvisible(isFirst: Boolean) {
        super.onUserInvisible(isFirst)
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this)
        }
    }

    override fun onUserVisible(isFirst: Boolean) {
        super.onUserVisible(isFirst)

        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this)
        }
    }

    fun showIpoList() {
        if (ipoList.isNotEmpty()) {
            progress_content.showContent()
            adapter?.setNewData(ipoList)
            adapter?.setFooterView(footerView)
            footerView?.findViewById<TextView>(R.id.tv_noMore)?.let {
                // The "no more" text is hidden when the adapter holds fewer than two items.
                it.visibility = if (adapter?.data?.size!! < 2) View.GONE else View.VISIBLE
            }
            footerView?.findViewById<LinearLayout>(R.id.ll_tip)?.visibility = View.GONE
            // Position changes reported by StockCache redraw the whole list.
            StockCache.updateHolders(ipoList, object : StockCache.PositionListener {
                override fun onPositionsChanged(pos: List<Int>) {
                    adapter?.notifyDataSetChanged()
                }
            })
            // This load is what later feeds the anPanDataList observer, which attaches quote data
            // to these IPOs.
            this.viewModel?.loadActualData(ipoList)
        } else {
            progress_content.showEmpty()
        }
    }

    fun showLoadError() {
        progress_content.showError()
    }

    @Subscribe
    fun onRefreshEvent(event: EmptyWrapper) {
    }

    companion object {
        fun create(): NewStockCenterPageStayFragment {
            return NewStockCenterPageStayFragment()
        }
    }
}
