/*
 * Holds the current trade account's journal orders, filters them by a status tab and feeds both
 * the filtered list and a tab selector whose titles show per-status counts. On the first onResume
 * it subscribes to the portfolio's journal orders and to the account's login state. Each journal
 * emission replaces orders, recomputes counts and pushes the filtered list through addData. A
 * logout clears everything. Choosing a tab swaps selectedStatus and re-pushes the list.
 * bindViewModels must run before the first onResume, because portfolioModel reads vm when it is
 * first used.
 */
package com.velretro.trade.module.main.commission

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.Observer
import com.nortevio.arch.ListViewModel
import com.nortevio.arch.lifecycle.SingleLiveData
import com.mt.trade.base.component.getTradeAccount
import com.mt.trade.base.data.SecType
import com.mt.trade.base.data.entity.TradeAccountType
import com.mt.trade.base.data.entity.ayers.AyersOrder
import com.mt.trade.base.module.account.TradeAccountManager
import com.velretro.trade.module.main.TradeCurrencyViewModel
import com.velretro.trade.module.main.TradeMainViewModel
import com.sina.ggt.sensorsdata.SensorsDataHelper
import com.sina.ggt.widget.GroupSelectorView

class CommissionedTodayVM : ListViewModel<AyersOrder>() {

    /**
     * An empty statuses list means the tab matches every order; the filter and the count code both
     * rely on this.
     */
    enum class OrderTab(val label: String, val statuses: List<String>) {
        Total("全部", emptyList()),
        WAIT("待成交", listOf("NEW", "WA", "PRO", "SUB", "Q", "PEX")),
        CANCEL("已撤单", listOf("CAN")),
        FEX("已成交", listOf("FEX"))
    }

    inner class SelectData(
            var count: Int,
            val status: OrderTab
    )

    val tabIndexLiveData = SingleLiveData<Int>()

    private lateinit var vm: TradeMainViewModel

    /**
     * Keeps observers from being registered again on later resumes, which would repeat every
     * update.
     */
    private var needsInit = true

    val selectGroupLiveData = MutableLiveData<GroupSelectorView.SelectItemGroup>()
    private val selectGroup: GroupSelectorView.SelectItemGroup by lazy {
        createSelectGroup()
    }

    private var selectedStatus = OrderTab.Total

    val orders = mutableListOf<AyersOrder>()

    val filteredOrdersLiveData = MutableLiveData<List<AyersOrder>>()
    /**
     * Recomputed on every read from the current selectedStatus. For example, with WAIT selected,
     * an order in "Q" is kept and one in "CAN" is dropped.
     */
    private val filteredOrders: List<AyersOrder>
        get() = orders.filter {
            if (selectedStatus.statuses.isEmpty()) {
                true
            } else {
                selectedStatus.statuses.contains(it.orderStatus)
            }
        }

    /**
     * Created lazily on first use and reads vm.secType, so the lateinit vm must already be set by
     * bindViewModels.
     */
    private val portfolioModel by lazy {
        TradeAccountManager.getRepositoryOrInit()
                .getPortfolioByType(vm.secType.name)
    }

    override fun onCreate() {
        super.onCreate()
        selectGroupLiveData.value = selectGroup
    }

    override fun onResume() {
        super.onResume()
        if (needsInit) {
            observeOrders()
            observeAccount()
            needsInit = false
        }
    }

    private fun observeAccount() {
        TradeAccountManager.getRepositoryOrInit().getRepository().getTradeLiveData().observe(owner!!, Observer {
            // When the account is logged out, the orders and tab counts are cleared and an empty
            // page is pushed.
            if (!it.isLogin()) {
                orders.clear()
                updateCounts()
                addData(emptyList(), getStartPage())
            }
        })
    }

    private fun observeOrders() {
        if (owner == null) return
        portfolioModel.journalOrdersLiveData.observe(owner!!, Observer {
            orders.clear()
            orders.addAll(it)
            filteredOrdersLiveData.value = filteredOrders
            updateCounts()
            addData(filteredOrders, 0)
        })
        portfolioModel.positionEvent.observe(owner!!, Observer {
            tabIndexLiveData.value = it
        })
    }

    fun bindViewModels(tradeVm: TradeMainViewModel, ccy: TradeCurrencyViewModel) {
        vm = tradeVm
    }

    override fun getStartPage(): Int = 1

    /**
     * A page size of Int.MAX_VALUE makes the whole list one page, which is why onPageRequested has
     * nothing to load.
     */
    override fun getPageSize(): Int = Int.MAX_VALUE

    override fun onPageRequested(pageNum: Int) {

    }

    private fun trackEntrustTab(it: Int) {
        // Indexes follow the item order built in createSelectGroup: Total, WAIT, FEX, CANCEL. So 2
        // is FEX and 3 is CANCEL.
        val type = when (it) {
            0 -> {
                "all"
            }
            1 -> {
                "dcj"
            }
            2 -> {
                "ycj"
            }
            else -> {
                "ycd"
            }
        }

        // AYERS accounts are split into margin and non-margin. Any other account is split by
        // vm.secType into stock or futures.
        val eventName = when {
            TradeAccountManager.getCurrentAccountType() == TradeAccountType.AYERS -> {
                if (getTradeAccount().isMarginAcc()) {
                    "click_trading_bz_bzj_bottomtab_entrust_state"
                } else {
                    "click_trading_bz_bottomtab_entrust_state"
                }
            }
            vm.secType == SecType.STK -> {
                "click_trading_hq_securities_bottomtab_entrust_state"
            }
            else -> {
                "click_trading_hq_futures_bottomtab_entrust_state"
            }
        }

        SensorsDataHelper.SensorsDataBuilder()
                .withEventName(eventName)
                .withParam("type", type)
                .track()
    }

    /**
     * Counts are reset first so an empty order list still shows "(0)" titles. Each order adds one
     * to Total and to every tab listing its status. For example, orders NEW, CAN and FEX give
     * 全部(3), 待成交(1), 已成交(1), 已撤单(1). An order with an unlisted status counts only toward Total.
     */
    private fun updateCounts() {
        selectGroup.selectItems.forEach {
            val data = it.data as SelectData

            data.count = 0

            it.title = "${data.status.label}(${data.count})"
        }

        if (orders.isNotEmpty()) {
            orders.forEach { order ->
                selectGroup.selectItems.forEach {
                    val data = it.data as SelectData
                    if (data.status.statuses.isEmpty() || data.status.statuses.contains(order.orderStatus)) {
                        data.count += 1
                    }
                }
            }

            selectGroup.selectItems.forEach {
                val data = it.data as SelectData
                it.title = "${data.status.label}(${data.count})"
            }
        }

        selectGroupLiveData.value = selectGroup
    }

    private fun createSelectGroup(): GroupSelectorView.SelectItemGroup {
        val items = mutableListOf<GroupSelectorView.SelectItem>()

        items.add(GroupSelectorView.SelectItem(
                "${OrderTab.Total.label}(0)",
                SelectData(0, OrderTab.Total)
        ))
        items.add(GroupSelectorView.SelectItem(
                "${OrderTab.WAIT.label}(0)",
                SelectData(0, OrderTab.WAIT)
        ))
        items.add(GroupSelectorView.SelectItem(
                "${OrderTab.FEX.label}(0)",
                SelectData(0, OrderTab.FEX)
        ))
        items.add(GroupSelectorView.SelectItem(
                "${OrderTab.CANCEL.label}(0)",
                SelectData(0, OrderTab.CANCEL)
        ))

        // Starts with index 0 (Total) selected, matching the default selectedStatus. On each
        // change the listener tracks the tab, switches the filter and re-pushes the filtered list.
        return GroupSelectorView.SelectItemGroup(items, 0).apply {
            selectChangeListener = { i, item ->
                trackEntrustTab(i)
                selectedStatus = (item.data as SelectData).status
                addData(filteredOrders, 0)
            }
        }
    }
}
