/*
 * Shows IPOs that are not yet open or are open for subscription, loaded through the view model.
 * The account login state reaches requestIpoData, which shows the progress view and asks the view
 * model to load. The paired list and history result then passes through handleIpoListResult,
 * handleHistoryResult and updateList into the adapter. ipoList is the shared state: the list
 * handler refills it, and both the history handler and IpoManager.applyEvent change its subscribed
 * flags. EventBus registration and a delayed reload follow tab visibility, and hiding the tab
 * cancels any pending reload.
 */
package com.mt.trader.app.module.quote.detail.newstock

import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.view.LayoutInflater
import android.view.View
import android.widget.TextView
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.nortevio.arch.BaseVMFragment
import com.nortevio.arch.SafeObserverWrapper
import com.nortevio.quotation.list.event.EmptyWrapper
import com.mt.trade.base.service.ipo.IpoManager
import com.mt.trade.base.stock.StockCache
import com.mt.trade.base.component.observeTradeAccount
import com.mt.trade.base.data.entity.Ipo
import com.mt.trade.base.data.entity.IpoHistoryResult
import com.mt.trade.base.data.entity.IpoListResult
import com.mt.trade.base.data.entity.TradeAccountType
import com.mt.trade.base.data.entity.ayers.AyersResult
import com.mt.trader.app.R
import com.mt.trader.app.module.ipo.calc.IpoUtils
import com.mt.trader.app.module.main.MainActivity
import com.sina.ggt.widget.ProgressContent
import com.mt.trade.base.util.DateUtils2
import kotlinx.android.synthetic.main.fragment_new_sotck_center_tab.*
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe

/**
 * 新股中心 准备认购
 */
class NewStockCenterPageSubFragment : BaseVMFragment<NewStockCenterListVm>() {

    /**
     * Holds only the IPOs kept by handleIpoListResult's time filter, sorted by close time. Its
     * items are changed in place for subscribed flags rather than replaced.
     */
    private var ipoList = ArrayList<Ipo>()
    private var adapter: SubStockAdapter? = null
    private var footerView: View? = null
    /**
     * Stays null until the account observer fires or the fallback sets false. onErrorClick does
     * nothing while it is null, but onRefreshEvent and the delayed reload still pass null to
     * loadIpoMaster.
     */
    private var loginState: Boolean? = null
    private val mainHandler = Handler(Looper.getMainLooper())

    companion object {
        fun create(): NewStockCenterPageSubFragment {
            return NewStockCenterPageSubFragment()
        }
    }

    override fun getLayoutResId(): Int {
        return R.layout.fragment_new_sotck_center_tab
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        setupViews()
        observeAccount()
        observeData()
    }

    override fun onUserInvisible(needLog: Boolean) {
        super.onUserInvisible(needLog)
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this)
        }
        // A null token removes every pending callback on this handler, so the reload posted in
        // onUserVisible cannot run after the tab is hidden.
        mainHandler.removeCallbacksAndMessages(null)
    }

    override fun onUserVisible(needLog: Boolean) {
        super.onUserVisible(needLog)
        if (EventBus.getDefault().isRegistered(this).not()) {
            EventBus.getDefault().register(this)
        }
        // 在切换Tab的时候进一步保证数据的及时刷新.
        if (needLog.not()) {
            // The reload is posted only when needLog is false and runs 250 ms later.
            mainHandler.postDelayed({
                viewModel?.loadIpoMaster(loginState)
            }, 250)
        }
    }

    private fun observeAccount() {
        // 登录状态变化
        observeTradeAccount(TradeAccountType.ipoAccount()).observe(viewLifecycleOwner, Observer {
            loginState = it.isLogin()
            // The non-null assertion holds because the value was assigned on the line above.
            requestIpoData(loginState!!)
        })
        // With no account value yet, data is requested as logged out. A value that arrives later
        // triggers the observer, which requests again, so two loads can occur.
        if (observeTradeAccount(TradeAccountType.ipoAccount()).value == null) {
            // 兜底,完全取不到登录状态, 也按照未登录进行处理.
            loginState = false
            requestIpoData(loginState!!)
        }
    }

    private fun setupViews() {
        // The anchor is "firsts" when hosted by MainActivity and "seconds" otherwise, and is
        // handed to SubStockAdapter.
        val anchor = if (activity is MainActivity) {
            "firsts"
        } else {
            "seconds"
        }
        adapter = SubStockAdapter(anchor)
        // 初始化Recyclerview
        recycler_view.layoutManager = LinearLayoutManager(context, RecyclerView.VERTICAL, false)
        recycler_view.adapter = adapter
        // The footer is inflated once without attaching it to the list. updateList adds it only
        // when there are rows and removes it otherwise.
        footerView = LayoutInflater.from(activity).inflate(R.layout.footer_ipo_list, recycler_view, false)
        progress_content.setProgressItemClickListener(object : ProgressContent.OnProgressItemClickListener {
            override fun onEmptyClick() {
            }

            override fun onErrorClick() {
                // Retry is possible only once a login state is known.
                loginState?.let {
                    requestIpoData(it)
                }
            }
        })
    }

    private fun requestIpoData(isLogin: Boolean) {
        progress_content.showProgress()
        viewModel?.loadIpoMaster(isLogin)
    }

    fun observeData() {
        try {
            // first is the IPO list result and second is the application history. If the list
            // fails, the empty view shows whatever the history says. If only the history fails,
            // the list still shows, but the subscribed flags are not refreshed from history. Any
            // exception while registering is printed and swallowed.
            viewModel?.ipoResults!!.observe(viewLifecycleOwner, SafeObserverWrapper.wrap(Observer Observer@{
                if (it.first.isSuccess()) {
                    handleIpoListResult(it.first)
                    if (it.second.isSuccess()) {
                        handleHistoryResult(it.second)
                        updateList()
                    } else {
                        updateList()
                    }
                } else {
                    progress_content.showEmpty(ProgressContent.EmptyType.DARK_EMPTY_TYPE_2, "暂无新股可以认购")
                }
            }))
        } catch (e: Throwable) {
            e.printStackTrace()
        }
        try {
            // Whatever value loading emits, the error view appears only while ipoList is empty.
            viewModel?.loading!!.observe(viewLifecycleOwner, SafeObserverWrapper.wrap(Observer<Boolean> {
                if (ipoList.size == 0) {
                    showError()
                }
            }))
        } catch (e: Throwable) {
            e.printStackTrace()
        }
        IpoManager.applyEvent.observe(viewLifecycleOwner!!, Observer {
            val index = findIpoIndex(it.ipoId)
            if (index != -1) {
                // dealType 1 marks the IPO as subscribed and any other value clears the flag. Ids
                // not in ipoList change nothing.
                ipoList[index].subscribed = if (it.dealType == 1) {
                    1
                } else {
                    0
                }
                adapter?.notifyDataSetChanged()
            }
        })
    }

    private fun handleHistoryResult(result: AyersResult<IpoHistoryResult>) {
        // 刷新已认购状态
        result.data?.applications?.let { applications ->
            if (applications.isNotEmpty()) {
                // Flags are reset only when the history has at least one application. A missing or
                // empty history leaves earlier flags as they were.
                ipoList.forEach {
                    it.subscribed = 0
                }
                // For each application, every IPO with an equal ipoId is marked subscribed. The
                // cost is applications × ipoList comparisons.
                applications.forEach { his ->
                    ipoList.forEach { ipo ->
                        if (his!!.ipoId == ipo.ipoId) {
                            ipo.subscribed = 1
                        }
                    }
                }
                adapter?.setIpoApplies(applications)
            }
        }
    }

    /**
     * If data is null or the list is empty, the old ipoList is cleared and the empty view is shown.
     */
    private fun handleIpoListResult(result: AyersResult<IpoListResult>) {
        // Clearing before the null check leaves the list empty when data is null.
        ipoList.clear()
        result.data?.let {
            if (it.ipoList.isNullOrEmpty().not()) {
                ipoList.clear()
                result.data?.ipoList?.forEach { ipo ->
                    when {
                        // The checks run in order against the result's currentTime. An IPO
                        // matching isBeforeStart gets openSub 0, one matching isBetween gets
                        // openSub 1, and any other IPO is dropped.
                        DateUtils2.isBeforeStart(ipo.startTime, result.currentTime) -> {
                            ipo.openSub = 0
                            ipoList.add(ipo)
                        }
                        DateUtils2.isBetween(ipo.startTime, ipo.closeTime, result.currentTime) -> {
                            ipo.openSub = 1
                            ipoList.add(ipo)
                        }
                        else -> {
                            // ignore
                        }
                    }
                }
                IpoUtils.sortByCloseTime(ipoList)
                if (ipoList.size > 0) {
                    // Quantities are passed on, and the parent's subscribing count is updated,
                    // only when at least one IPO passed the filter.
                    adapter?.setIpoQtys(result.data?.ipoQtyList)
                    (parentFragment as NewStockCenterFragment).updateSubscribingCount(ipoList.size)
                } else {
                    progress_content
                        .showEmpty(ProgressContent.EmptyType.DARK_EMPTY_TYPE_2, "暂无新股可以认购")
                }
            } else {
                progress_content
                    .showEmpty(ProgressContent.EmptyType.DARK_EMPTY_TYPE_2, "暂无新股可以认购")
            }
        } ?: run {
            progress_content
                .showEmpty(ProgressContent.EmptyType.DARK_EMPTY_TYPE_2, "暂无新股可以认购")
        }
    }

    /**
     * Scans the whole list and returns the last index whose ipoId equals the argument, or -1 when
     * none match.
     */
    private fun findIpoIndex(ipoId: String?): Int {
        var index = -1
        if (ipoList.isNotEmpty()) {
            for (i in ipoList.indices) {
                if (ipoList[i].ipoId == ipoId) {
                    index = i
                }
            }
        }
        return index
    }

    fun updateList() {
        if (ipoList.isNotEmpty()) {
            progress_content.showContent()
            adapter?.setFooterView(footerView)
            adapter?.setNewData(ipoList)
            // The footer's "no more" text is always hidden here.
            footerView?.findViewById<TextView>(R.id.tv_noMore)?.visibility = View.GONE
            // Whenever StockCache reports changed positions, the whole list is redrawn.
            StockCache.updateHolders(ipoList, object : StockCache.PositionListener {
                override fun onPositionsChanged(pos: List<Int>) {
                    adapter?.notifyDataSetChanged()
                }
            })
        } else {
            adapter?.removeAllFooterView()
            progress_content
                .showEmpty(ProgressContent.EmptyType.DARK_EMPTY_TYPE_2, "暂无新股可以认购")
        }
    }

    fun showError() {
        progress_content.showError()
    }

    @Subscribe
    fun onRefreshEvent(event: EmptyWrapper) {
        viewModel?.loadIpoMaster(loginState)
    }
}
