/*
 * Shows a stock's order book: buy and sell price levels from Mmp data with a buy/sell volume ratio
 * bar and, for some HK stocks, buy and sell broker queues from Broker data. Quote requests opened
 * through QuoteRequests produce EventBus events; the handlers filter by market code, store the
 * latest Mmp, Broker or status, and dispatch to a LatestLiveEvent whose observer runs a refresher
 * Runnable that fills the adapters. Arguments from newInstance are read in onViewCreated, and
 * setStock and refreshViews need the view because they call requireView. onVisible registers with
 * EventBus and opens the requests; onInvisible cancels them and unregisters.
 */
package com.velretro.quotecomp.buyandsell

import android.graphics.drawable.BitmapDrawable
import android.os.Bundle
import android.os.Handler
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.PopupWindow
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.nortevio.appframework.LazyPresenter
import com.nortevio.arch.lifecycle.LatestLiveEvent
import com.nortevio.nbframework.SimpleNBLazyFragment
import com.nortevio.quotedata.QuoteManager
import com.nortevio.quotedata.event.MarketBrokerEvent
import com.nortevio.quotedata.event.MmpEvent
import com.nortevio.quotedata.event.StockUpdateEvent
import com.nortevio.quotedata.rate.StockUtils
import com.lorneza.data.Broker
import com.lorneza.data.Mmp
import com.lorneza.data.Stock
import com.lorneza.socketprovider.PendingRequest
import com.lorneza.socketprovider.QuoteRequests
import com.google.common.base.Strings
import com.velretro.quotecomp.R
import com.networkbench.agent.impl.instrumentation.NBSInstrumented
import com.sina.ggt.widget.AutoFontTextView
import com.sina.ggt.widget.DisplayUtils
import com.sina.ggt.widget.HorizontalPercentView
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

/**
 * The stock's exchange (HK, US, Fu, Hs and isHkQzMarket) decides how many rows each list shows,
 * whether the level switches react, and which depth request is opened.
 */
@NBSInstrumented
class BuySellFragment : SimpleNBLazyFragment<LazyPresenter<*, *>>() {
    /**
     * Layout managers for the broker lists. setupEconomicsView creates linear managers and 10-row
     * horizontal grid managers, and the economics popup swaps between them when the level moves to
     * or from 41.
     */
    private var sellEconomicsLinearLayoutManager: LinearLayoutManager? = null
    private var buyEconomicsGridLayoutManager: GridLayoutManager? = null
    private var sellEconomicsGridLayoutManager: GridLayoutManager? = null
    /**
     * Handles of open quote requests. Each refresh cancels the previous handle before storing the
     * new one, and onInvisible cancels both.
     */
    private var economicsSubscription: PendingRequest? = null
    private var depthSubscription: PendingRequest? = null
    /**
     * Starts from ARG_SHOW_ECONOMICS. updateEconomicsContainer sets it false for non-HK or HK Qz
     * stocks, and only onViewCreated sets it again. While it is false,
     * refreshEconomicsSubscription does nothing.
     */
    private var economicsVisible = false
    /**
     * Popup content views are inflated once and reused; each PopupWindow is built on its first
     * show and keeps the listeners bound then.
     */
    private var buySellPopupView: View? = null
    private var economicsPopupView: View? = null
    private var buySellPopup: PopupWindow? = null
    private var economicsPopup: PopupWindow? = null
    /**
     * Given to both buy and sell adapters in every setupBuySellView, so a new listener reaches
     * them on the next setup.
     */
    private var mmpListener: ((isBuy: Boolean, data: Mmp.Data) -> Unit)? = null
    /**
     * Latest order book and broker queue accepted by the event handlers; the refreshers read them
     * when triggered.
     */
    private var mmp: Mmp? = null
    private var broker: Broker? = null
    private var mmpUpdating = false
    private var brokerUpdating = false
    private var darkTheme = false
    private var singleLevel = false
    private var buyEconomicsLinearLayoutManager: LinearLayoutManager? = null
    /**
     * Marks that no stock is set: onVisible opens no requests while stock equals it, and
     * resetStock restores it.
     */
    private val emptyStock = Stock()
    private var stock = emptyStock
    private var showPosition = true
    /**
     * Status copied from the last StockUpdateEvent, -1 before the first one. onMmpEvent checks
     * this field, while mmpRefresher reads stock.status.
     */
    private var status = -1

    private val handler = Handler()

    fun getBuySellLevel() = buySellLevel

    fun getBuySellPopup() = buySellPopup

    fun getEconomicsPopup() = economicsPopup

    fun getBuyEconomicsAdapter() = buyEconomicsAdapter

    fun getBuyEconomicsGridLayoutManager() = buyEconomicsGridLayoutManager

    fun getBuyEconomicsLinearLayoutManager() = buyEconomicsLinearLayoutManager

    fun getSellEconomicsLinearLayoutManager() = sellEconomicsLinearLayoutManager

    fun getSellEconomicsGridLayoutManager() = sellEconomicsGridLayoutManager

    fun getSellEconomicsAdapter() = sellEconomicsAdapter

    fun getEconomicsLevel() = economicsLevel

    fun isShowPosition() = showPosition

    /**
     * Buy and sell row count, 5 by default. setupBuySellView sets it to 1 or 5 for HK, US and Fu
     * stocks, and the popup sets 1, 5 or 10.
     */
    private var buySellLevel = 5

    /**
     * true builds the buy side and false the sell side; the broker adapters take the same flag.
     */
    private val buyAdapter = BuySellAdapter(true)

    fun getBuyAdapter() = buyAdapter

    private val sellAdapter = BuySellAdapter(false)

    fun getSellAdapter() = sellAdapter

    /**
     * Broker row count, 5 by default. The popup offers 5, 10, 40 and 41, where 41 shows 40 items
     * in a grid.
     */
    private var economicsLevel = 5

    private val buyEconomicsAdapter = BuySellEconomicsAdapter(true)
    private val sellEconomicsAdapter = BuySellEconomicsAdapter(false)

    /**
     * When false, HK stocks get one level, and the broker header, broker lists and level switch
     * are hidden the next time refreshViews runs.
     */
    private var economicsEnabled = true

    /**
     * A dispatchValue on either trigger reaches mmpRefresher or brokerRefresher only through the
     * observers added in onActivityCreated, which are bound to viewLifecycleOwner.
     */
    private val mmpTrigger: LatestLiveEvent<Int> = LatestLiveEvent(100)
    private val brokerTrigger: LatestLiveEvent<Int> = LatestLiveEvent(100)

    /**
     * Computes the reference price for both adapters, loads the stored Mmp into them and redraws
     * the ratio bar. Non-US stocks always use the previous close, or 0.0 when statistics is null.
     * A US stock with stock.status 5 and lastPrice 10.2 gets 10.2, or 0.0 if lastPrice is null.
     * With status 12 it gets lastPrice when that is present. Other statuses keep the previous
     * close.
     */
    private val mmpRefresher = Runnable {
        val preClose = stock.statistics?.preClosePrice ?: 0.0
        val lastPrice = stock.dynaQuotation?.lastPrice
        // Sorts the quote status into two groups that decide the reference price for US stocks
        val status = when (stock.status) {
            2, 3, 7, 8, 9, 10, 11, 12, 14, 15, 16, 19, 20, 21, 23 -> 1
            4, 5, 6, 13, 17, 18 -> 2
            else -> 0
        }
        var price = preClose
        if (stock.isUsExchange) {
            when (status) {
                1 -> {
                    if (stock.status == 12 && lastPrice != null) {
                        price = lastPrice
                    }
                }
                2 -> {
                    if (stock.status != 3) {
                        price = if (lastPrice != null) lastPrice else 0.0
                    }
                }
            }
        }
        buyAdapter.buySellReference = price
        sellAdapter.buySellReference = price
        buyAdapter.updateItems(mmp?.buyDatas)
        sellAdapter.updateItems(mmp?.sellDatas)
        mmpUpdating = false
        // Runs after the adapters are filled, so the ratio bar is built from the same stored mmp
        // as the rows.
        updateMmpView(mmp)
    }

    /**
     * Fills both broker adapters from the stored broker, which onBrokerEvent sets and resetStock
     * clears.
     */
    private val brokerRefresher = Runnable {
        buyEconomicsAdapter.updateItems(broker?.buyDatas)
        sellEconomicsAdapter.updateItems(broker?.sellDatas)
        brokerUpdating = false
    }

    /**
     * Dispatches only after an order book has been stored, so a stock update that arrives before
     * any book does not redraw the lists.
     */
    private fun triggerMmpRefresh() {
        if (mmp != null && stock != null) {
            mmpTrigger.dispatchValue(0)
        }
    }

    // --------------------------------------------------------------
    // Buy and sell
    // --------------------------------------------------------------

    private fun setupBuySellView() {
        // Inflated on the first call only. Later calls reuse it, so the PopupWindow built in
        // showBuySellPopup keeps pointing at this view.
        buySellPopupView = buySellPopupView ?: ViewGroup.inflate(context, R.layout.item_buy_sell_pop, null)

        // HK stocks get 1 level when isHkQzMarket is true or broker data is disabled, and 5
        // otherwise. US and Fu stocks get 1. Any other exchange keeps the current buySellLevel,
        // including a value picked in the popup.
        if (stock.isHkExchange)
            buySellLevel =
                if (StockUtils.isHkQzMarket(stock.market) || !economicsEnabled) 1 else 5
        else if (stock.isUsExchange || stock.isFuExchange)
            buySellLevel = 1
        val ivSwitchSell = requireView().findViewById<FrameLayout>(R.id.iv_buy_switch_sell)
        ivSwitchSell.tag = buySellLevel
        requireView().findViewById<AutoFontTextView>(R.id.tv_buy_sell).text = buySellLevel.toString()
        ivSwitchSell.isSelected = true
        requireView().findViewById<FrameLayout>(R.id.iv_buy_switch_sell).setOnClickListener {
            // US and Hs stocks never open the level popup, even when the button is visible.
            if (stock.isUsExchange || stock.isHsExchange) return@setOnClickListener
            showBuySellPopup(requireView().findViewById<FrameLayout>(R.id.iv_buy_switch_sell).width)
        }
        // The adapters' referencePrice takes the decimal-digit count; the price itself goes to
        // buySellReference in mmpRefresher.
        val precision = stock.getDecimalDigits()
        buyAdapter.setItemCount(buySellLevel)
        buyAdapter.referencePrice = precision
        buyAdapter.stock = stock
        // Every call sets a new LinearLayoutManager and turns off item animations, so data changes
        // redraw rows without the default change animation.
        requireView().findViewById<RecyclerView>(R.id.rc_buy).adapter = buyAdapter
        requireView().findViewById<RecyclerView>(R.id.rc_buy).layoutManager =
            LinearLayoutManager(context)
        requireView().findViewById<RecyclerView>(R.id.rc_buy).itemAnimator = null
        // 盘口卖
        sellAdapter.setItemCount(buySellLevel)
        sellAdapter.referencePrice = precision
        sellAdapter.stock = stock
        requireView().findViewById<RecyclerView>(R.id.rc_sell).adapter = sellAdapter
        requireView().findViewById<RecyclerView>(R.id.rc_sell).layoutManager =
            LinearLayoutManager(context)
        requireView().findViewById<RecyclerView>(R.id.rc_sell).itemAnimator = null
        buyAdapter.clickListener = mmpListener
        sellAdapter.clickListener = mmpListener
    }

    /**
     * Marks the option whose tag equals buySellLevel as selected. Builds the PopupWindow and its
     * option listeners on the first call only, then shows it under the switch button at the
     * caller's width, moved 10dp left. Each option dismisses the popup, stores the level, updates
     * the labels, resizes and redraws both adapters, and reopens the depth request.
     */
    private fun showBuySellPopup(width: Int) {
        val popupRoot = buySellPopupView
        val tv1 = popupRoot?.findViewById<View>(R.id.iv_pop_tag_1)
        tv1?.tag = 1
        val tv5 = buySellPopupView?.findViewById<View>(R.id.iv_pop_tag_5)
        tv5?.tag = 5
        val tv10 = buySellPopupView?.findViewById<View>(R.id.iv_pop_tag_10)
        tv10?.tag = 10
        // Tags are boxed Ints, and == on them compares with equals, so a tag of 5 matches a
        // buySellLevel of 5.
        listOf(tv1, tv5, tv10).forEach {
            it?.let { tv ->
                tv.isSelected = tv.tag == buySellLevel
            }

        }

        if (buySellPopup == null) {
            buySellPopup = PopupWindow(buySellPopupView, ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, true)
            // Level 1 always switches the headers to the one-level text; levels 5 and 10 change
            // them only when showPosition is true.
            tv1?.setOnClickListener {
                buySellPopup?.apply {
                    dismiss()
                    setBuySellLevel(1)
                    requireView().findViewById<AutoFontTextView>(R.id.tv_buy)
                        .setText(R.string.trade_place_buy_mmp_1)
                    requireView().findViewById<AutoFontTextView>(R.id.tv_sell)
                        .setText(R.string.trade_place_sell_mmp_1)
                    requireView().findViewById<AutoFontTextView>(R.id.tv_buy_sell).text = "1"
                    buyAdapter.setItemCount(buySellLevel)
                    sellAdapter.setItemCount(buySellLevel)
                    buyAdapter.notifyDataSetChanged()
                    sellAdapter.notifyDataSetChanged()
                    refreshDepthSubscription()
                }
            }
            tv5?.setOnClickListener {
                buySellPopup?.apply {
                    dismiss()
                    setBuySellLevel(5)
                    if (showPosition) {
                        requireView().findViewById<AutoFontTextView>(R.id.tv_buy)
                            .setText(R.string.trade_place_buy_mmp_5)
                        requireView().findViewById<AutoFontTextView>(R.id.tv_sell)
                            .setText(R.string.trade_place_sell_mmp_5)
                    }
                    requireView().findViewById<AutoFontTextView>(R.id.tv_buy_sell).text = "5"
                    buyAdapter.setItemCount(buySellLevel)
                    sellAdapter.setItemCount(buySellLevel)
                    buyAdapter.notifyDataSetChanged()
                    sellAdapter.notifyDataSetChanged()
                    refreshDepthSubscription()
                }
            }
            tv10?.setOnClickListener {
                buySellPopup?.apply {
                    dismiss()
                    setBuySellLevel(10)
                    if (showPosition) {
                        (requireView().findViewById<AutoFontTextView>(R.id.tv_buy))
                            .setText(R.string.trade_place_buy_mmp_10)
                        requireView().findViewById<AutoFontTextView>(R.id.tv_sell)
                            .setText(R.string.trade_place_sell_mmp_10)
                    }
                    requireView().findViewById<AutoFontTextView>(R.id.tv_buy_sell).text = "10"
                    buyAdapter.setItemCount(buySellLevel)
                    sellAdapter.setItemCount(buySellLevel)
                    buyAdapter.notifyDataSetChanged()
                    sellAdapter.notifyDataSetChanged()
                    refreshDepthSubscription()
                }
            }
            buySellPopup?.setBackgroundDrawable(BitmapDrawable())
        }
        // The width is set again on every show, while the option listeners above are bound only
        // once.
        buySellPopup?.width = width
        buySellPopup?.showAsDropDown(requireView().findViewById<FrameLayout>(R.id.iv_buy_switch_sell),
            DisplayUtils.dip2px(activity, -10f), 0)
    }

    // --------------------------------------------------------------
    // Economics
    // --------------------------------------------------------------

    private fun setupEconomicsView() {
        // INVISIBLE hides the economics switch for US stocks but keeps its layout space.
        requireView().findViewById<FrameLayout>(R.id.iv_buy_sell_switch_economics)
            .visibility = if (stock.isUsExchange) View.INVISIBLE else View.VISIBLE
        val ivSwitchEconomics = requireView().findViewById<FrameLayout>(R.id.iv_buy_sell_switch_economics)
        ivSwitchEconomics.tag = economicsLevel
        requireView().findViewById<AutoFontTextView>(R.id.tv_buy_sell_eco).text =
            economicsLevel.toString()
        ivSwitchEconomics.isSelected = true
        requireView().findViewById<FrameLayout>(R.id.iv_buy_sell_switch_economics)
            .setOnClickListener {
                // Same guard as the buy/sell switch: US and Hs stocks never open this popup.
                if (stock.isUsExchange || stock.isHsExchange) return@setOnClickListener
                showEconomicsPopup(requireView().findViewById<FrameLayout>(R.id.iv_buy_sell_switch_economics).width)
            }
        // New managers are created on each call. The popup listeners read these fields when
        // clicked, so they use the latest instances.
        sellEconomicsLinearLayoutManager = LinearLayoutManager(context)
        buyEconomicsLinearLayoutManager = LinearLayoutManager(context)
        // A horizontal grid with 10 spans lays out 10 rows, so the 40 items of level 41 fill 4
        // columns.
        buyEconomicsGridLayoutManager = GridLayoutManager(context, 10, RecyclerView.HORIZONTAL, false)
        sellEconomicsGridLayoutManager = GridLayoutManager(context, 10, RecyclerView.HORIZONTAL, false)
        // The lists always start here with the linear managers.
        requireView().findViewById<RecyclerView>(R.id.rc_buy_economics).layoutManager =
            buyEconomicsLinearLayoutManager
        requireView().findViewById<RecyclerView>(R.id.rc_sell_economics).layoutManager =
            sellEconomicsLinearLayoutManager
        requireView().findViewById<RecyclerView>(R.id.rc_buy_economics).adapter =
            buyEconomicsAdapter
        buyEconomicsAdapter.setItemCount(economicsLevel)
        requireView().findViewById<RecyclerView>(R.id.rc_sell_economics).adapter =
            sellEconomicsAdapter
        sellEconomicsAdapter.setItemCount(economicsLevel)
        requireView().findViewById<RecyclerView>(R.id.rc_buy_economics).itemAnimator = null
        requireView().findViewById<RecyclerView>(R.id.rc_sell_economics).itemAnimator = null
        // Inflated once, so showEconomicsPopup always finds the same view and the PopupWindow
        // built on it stays valid.
        economicsPopupView = economicsPopupView ?:
            ViewGroup.inflate(context, R.layout.item_buy_sell_econimics_pop, null)
    }

    /**
     * Shows the broker container only when economicsVisible is already true and the stock is HK
     * but not an HK Qz market, and sets up the broker lists first in that case. Any other case
     * hides it with GONE and clears economicsVisible.
     */
    private fun updateEconomicsContainer() {
        val container = requireView().findViewById<ConstraintLayout>(R.id.cl_economics_container)
        container.visibility =
            if (economicsVisible && stock.isHkExchange && !StockUtils.isHkQzMarket(stock.market)) {
                setupEconomicsView()
                economicsVisible = true
                View.VISIBLE
            } else {
                economicsVisible = false
                View.GONE
            }
    }


    /**
     * Accepts a broker update only when it has a non-empty market code equal to the current
     * stock's and a non-null broker; brokerRefresher draws it later.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onBrokerEvent(event: MarketBrokerEvent) {
        if (!Strings.isNullOrEmpty(event.marketCode) && event.broker != null && TextUtils.equals(event.marketCode, stock.marketCode)) {
            broker = event.broker
            brokerTrigger.dispatchValue(0)
        }
    }

    /**
     * Cancels the previous depth request before opening a new one, so only one is held at a time.
     * US, Fu and HK Qz stocks use requestMinutePost; every other stock uses requestMmp.
     */
    private fun refreshDepthSubscription() {
        depthSubscription?.cancel()
        depthSubscription = if (stock.isUsExchange || (stock.isFuExchange || StockUtils.isHkQzMarket(
                stock.market))
        ) {
            QuoteRequests.requestMinutePost(stock, true, null)
        } else {
            QuoteRequests.requestMmp(stock, true, null)
        }
    }

    /**
     * Does nothing while the broker container is hidden; otherwise replaces the broker-queue
     * request for the current stock.
     */
    private fun refreshEconomicsSubscription() {
        if (!economicsVisible) return
        economicsSubscription?.cancel()
        economicsSubscription = QuoteRequests.requestBrokerQueue(stock, true, null)
    }

    /**
     * Returns early when detached or before the view exists. Splits the bar by total volume on
     * each side: buy 300 and sell 100 give high 0.75, low 0.25 and labels 75% and 25%. With no
     * volume, both halves are 0.5 and the labels read 50%. The sell label is 100 minus the
     * truncated buy percent, so buy 200 and sell 100 show 66% and 34%, and the two labels always
     * add up to 100.
     */
    private fun updateMmpView(mmp: Mmp?) {
        if (activity == null || view == null) return
        var buyTotal = 0f
        mmp?.let { m -> m.buyDatas?.forEach { d -> buyTotal += d.volume } }
        var sellTotal = 0f
        mmp?.let { m -> m.sellDatas?.forEach { d -> sellTotal += d.volume } }
        val total = buyTotal + sellTotal

        val percent = HorizontalPercentView.LevelPercent()
        percent.high = if (total == 0f) .5f else buyTotal.div(total)
        percent.middle = 0f
        percent.low = if (total == 0f) .5f else 1f - percent.high
        requireView().findViewById<HorizontalPercentView>(R.id.percent_view)?.setLevelPercent(percent)
        requireView().findViewById<AutoFontTextView>(R.id.tv_buy_per).text = "${(percent.high * 100).toInt()}%"
        requireView().findViewById<AutoFontTextView>(R.id.tv_sell_per).text =
            "${100 - (percent.high * 100).toInt()}%"
    }


    /**
     * Works like showBuySellPopup with options 5, 10, 40 and 41, and option 41 is set to GONE on
     * every show. Options 5, 10 and 40 use the linear managers, normal text and as many items as
     * the level. Each option then reopens the broker-queue request, which only happens while
     * economicsVisible is true.
     */
    private fun showEconomicsPopup(width: Int) {
        val popupRoot = economicsPopupView
        val pop5 = popupRoot?.findViewById<View>(R.id.iv_pop_tag_5)
        pop5?.tag = 5
        val pop10 = economicsPopupView?.findViewById<View>(R.id.iv_pop_tag_10)
        pop10?.tag = 10
        val pop40 = economicsPopupView?.findViewById<View>(R.id.iv_pop_tag_40)
        pop40?.tag = 40
        val pop41 = economicsPopupView?.findViewById<View>(R.id.iv_pop_tag_41)
        pop41?.tag = 41
        pop41?.visibility = View.GONE
        listOf(pop5, pop10, pop40, pop41).forEach {
            it?.let { tv ->
                tv.isSelected = tv.tag == economicsLevel
            }
        }
        if (economicsPopup == null) {
            economicsPopup = PopupWindow(economicsPopupView, ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, true)
            pop5?.setOnClickListener {
                economicsPopup?.apply {
                    dismiss()
                    setEconomicsLevel(5)
                    requireView().findViewById<AutoFontTextView>(R.id.tv_buy_sell_eco).text = "5"
                    buyEconomicsAdapter.compactMode = false
                    sellEconomicsAdapter.compactMode = false
                    buyEconomicsAdapter.smallText = false
                    sellEconomicsAdapter.smallText = false
                    requireView().findViewById<RecyclerView>(R.id.rc_buy_economics).layoutManager =
                        buyEconomicsLinearLayoutManager
                    requireView().findViewById<RecyclerView>(R.id.rc_sell_economics).layoutManager =
                        sellEconomicsLinearLayoutManager
                    buyEconomicsAdapter.setItemCount(economicsLevel)
                    sellEconomicsAdapter.setItemCount(economicsLevel)
                    buyEconomicsAdapter.notifyDataSetChanged()
                    sellEconomicsAdapter.notifyDataSetChanged()
                    refreshEconomicsSubscription()
                }
            }
            pop10?.setOnClickListener {
                economicsPopup?.apply {
                    dismiss()
                    setEconomicsLevel(10)
                    requireView().findViewById<AutoFontTextView>(R.id.tv_buy_sell_eco).text = "10"
                    buyEconomicsAdapter.compactMode = false
                    sellEconomicsAdapter.compactMode = false
                    buyEconomicsAdapter.smallText = false
                    sellEconomicsAdapter.smallText = false
                    requireView().findViewById<RecyclerView>(R.id.rc_buy_economics).layoutManager =
                        buyEconomicsLinearLayoutManager
                    requireView().findViewById<RecyclerView>(R.id.rc_sell_economics).layoutManager =
                        sellEconomicsLinearLayoutManager
                    buyEconomicsAdapter.setItemCount(economicsLevel)
                    sellEconomicsAdapter.setItemCount(economicsLevel)
                    buyEconomicsAdapter.notifyDataSetChanged()
                    sellEconomicsAdapter.notifyDataSetChanged()
                    refreshEconomicsSubscription()
                }
            }
            pop40?.setOnClickListener {
                economicsPopup?.apply {
                    dismiss()
                    setEconomicsLevel(40)
                    requireView().findViewById<AutoFontTextView>(R.id.tv_buy_sell_eco).text = "40"
                    buyEconomicsAdapter.compactMode = false
                    sellEconomicsAdapter.compactMode = false
                    buyEconomicsAdapter.smallText = false
                    sellEconomicsAdapter.smallText = false
                    requireView().findViewById<RecyclerView>(R.id.rc_buy_economics).layoutManager =
                        buyEconomicsLinearLayoutManager
                    requireView().findViewById<RecyclerView>(R.id.rc_sell_economics).layoutManager =
                        sellEconomicsLinearLayoutManager
                    buyEconomicsAdapter.setItemCount(economicsLevel)
                    sellEconomicsAdapter.setItemCount(economicsLevel)
                    buyEconomicsAdapter.notifyDataSetChanged()
                    sellEconomicsAdapter.notifyDataSetChanged()
                    refreshEconomicsSubscription()
                }
            }
            pop41?.setOnClickListener {
                economicsPopup?.apply {
                    dismiss()
                    setEconomicsLevel(41)
                    requireView().findViewById<AutoFontTextView>(R.id.tv_buy_sell_eco).text = "41"
                    // 41 switches both lists to the grid managers, compact mode and small text.
                    // The item count is fixed at 40 while economicsLevel keeps 41, so reopening
                    // the popup highlights this option.
                    buyEconomicsAdapter.compactMode = true
                    sellEconomicsAdapter.compactMode = true
                    requireView().findViewById<RecyclerView>(R.id.rc_buy_economics).layoutManager =
                        buyEconomicsGridLayoutManager
                    requireView().findViewById<RecyclerView>(R.id.rc_sell_economics).layoutManager =
                        sellEconomicsGridLayoutManager
                    buyEconomicsAdapter.setItemCount(40)
                    sellEconomicsAdapter.setItemCount(40)
                    buyEconomicsAdapter.smallText = true
                    sellEconomicsAdapter.smallText = true
                    buyEconomicsAdapter.notifyDataSetChanged()
                    sellEconomicsAdapter.notifyDataSetChanged()
                    refreshEconomicsSubscription()
                }
            }
        }
        economicsPopup?.width = width
        economicsPopup?.showAsDropDown(requireView().findViewById<FrameLayout>(R.id.iv_buy_sell_switch_economics),
            DisplayUtils.dip2px(activity, -10f), 0)
    }


    // --------------------------------------------------------------
    // Lifecycle
    // --------------------------------------------------------------

    override fun onInvisible() {
        // Must pair with onVisible, because EventBus throws when an already registered subscriber
        // registers again.
        super.onInvisible()
        economicsSubscription?.cancel()
        depthSubscription?.cancel()
        EventBus.getDefault().unregister(this)
    }

    override fun onVisible() {
        // Registers even before a stock is set; requests and view refreshes wait until stock
        // differs from emptyStock.
        EventBus.getDefault().register(this)
        if (stock != emptyStock) {
            refreshDepthSubscription()
            refreshEconomicsSubscription()
            refreshViews()
        }
    }

    /**
     * Clears the stock and stored data and empties the buy and sell lists. Open requests, the
     * broker lists and the ratio bar stay as they are until the next update.
     */
    fun resetStock() {
        stock = emptyStock
        mmp = null
        broker = null
        buyAdapter.updateItems(emptyList())
        sellAdapter.updateItems(emptyList())
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        // These observers are the only path from a trigger dispatch to the refreshers.
        mmpTrigger.observe(viewLifecycleOwner, Observer { mmpRefresher.run() })
        brokerTrigger.observe(viewLifecycleOwner, Observer { brokerRefresher.run() })
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_buy_sell, container, false)
    }


    /**
     * Accepts an order book only for the current stock's market code. For US stocks it is ignored
     * while the status field is 12, 23 or 13, because onStockEvnent builds the one-level book
     * itself in those states. For HK stocks outside Qz markets, a book with one level or fewer on
     * either side (for example 5 buy and 1 sell) is dropped, and the previous book stays shown.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onMmpEvent(event: MmpEvent) {
        if (!Strings.isNullOrEmpty(event.marketCode) && event.mmp != null && TextUtils.equals(event.marketCode,stock.marketCode)) {
            if (!(stock.isUsExchange && (status == 12 || status == 23 || status == 13))) {
                if (stock.isHkExchange) {
                    if (!StockUtils.isHkQzMarket(stock.market)) {
                        if (event.mmp.sellDatas.size <= 1 || event.mmp.buyDatas.size <= 1)
                            return
                    }
                }
                mmp = event.mmp
                triggerMmpRefresh()
            }
        }

    }


    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onStockEvnent(event: StockUpdateEvent) {
        if (event.stock == null || stock == null) return
        if (TextUtils.equals(event.stock.marketCode, stock.marketCode)) {
            val newStock = event.stock
            // Only statistics and status are taken from the update. A preClosePrice of 0 or less
            // keeps the previous statistics, so the reference price in mmpRefresher keeps its last
            // previous close.
            if (newStock.statistics != null && newStock.statistics.preClosePrice > 0) {
                stock.statistics = newStock.statistics
            }
            status = newStock.status
            // For US stocks the header text follows the status: 12 and 23 share one pair of
            // labels, 13 has another, and any other value restores the plain labels.
            if (stock.isUsExchange) {
                when (status) {
                    12, 23 -> {
                        requireView().findViewById<AutoFontTextView>(R.id.tv_buy).text =
                                "买盘(盘前)"
                        requireView().findViewById<AutoFontTextView>(R.id.tv_sell).text =
                                "卖盘(盘前)"
                    }

                    13 -> {
                        requireView().findViewById<AutoFontTextView>(R.id.tv_buy).text =
                                "买盘(盘后)"
                        requireView().findViewById<AutoFontTextView>(R.id.tv_sell).text =
                                "卖盘(盘后)"
                    }


                    else -> {
                        requireView().findViewById<AutoFontTextView>(R.id.tv_buy).text = "买盘"
                        requireView().findViewById<AutoFontTextView>(R.id.tv_sell).text = "卖盘"
                    }
                }
            }
            // US pre/post market: build a one-level book from the stock's pre or post market data
            if (stock.isUsExchange && (status == 12 || status == 23 || status == 13)) {
                // Each side gets one row. Status 12 or 23 reads index 0 of preData, status 13
                // reads index 0 of postData, and a missing block or empty array gives a price of
                // 0.0 or a volume of 0. For example, a preData buyPrice of [10.5] with an empty
                // buyVolume gives a buy row at 10.5 with volume 0.
                val mmp = Mmp()
                val buyData: MutableList<Mmp.Data> = ArrayList<Mmp.Data>()
                val sellData: MutableList<Mmp.Data> = ArrayList<Mmp.Data>()
                val data1 = Mmp.Data()
                data1.price = when (status) {
                    12, 23 -> {
                        if (event.stock.dynaQuotation?.preData != null && event.stock.dynaQuotation?.preData?.buyPrice != null && event.stock.dynaQuotation?.preData?.buyPrice?.size!! > 0) {
                            event.stock.dynaQuotation?.preData?.buyPrice?.get(0)!!
                        } else {
                            0.0
                        }
                    }

                    else -> {
                        if (event.stock.dynaQuotation?.postData != null && event.stock.dynaQuotation?.postData?.buyPrice != null && event.stock.dynaQuotation?.postData?.buyPrice?.size!! > 0) {
                            event.stock.dynaQuotation?.postData?.buyPrice?.get(0)!!
                        } else {
                            0.0
                        }
                    }

                }
                data1.volume = when (status) {
                    12, 23 -> {
                        if (event.stock.dynaQuotation?.preData != null && event.stock.dynaQuotation?.preData?.buyVolume != null && event.stock.dynaQuotation?.preData?.buyVolume?.size!! > 0) {
                            event.stock.dynaQuotation?.preData?.buyVolume?.get(0)!!
                        } else {
                            0L
                        }
                    }

                    else -> {
                        if (event.stock.dynaQuotation?.postData != null && event.stock.dynaQuotation?.postData?.buyVolume != null && event.stock.dynaQuotation?.postData?.buyVolume?.size!! > 0) {
                            event.stock.dynaQuotation?.postData?.buyVolume?.get(0)!!
                        } else {
                            0L
                        }
                    }

                }

                val data2 = Mmp.Data()
                data2.price = when (status) {
                    12, 23 -> {
                        if (event.stock.dynaQuotation?.preData != null && event.stock.dynaQuotation?.preData?.sellPrice != null && event.stock.dynaQuotation?.preData?.sellPrice?.size!! > 0) {
                            event.stock.dynaQuotation?.preData?.sellPrice?.get(0)!!
                        } else {
                            0.0
                        }
                    }

                    else -> {
                        if (event.stock.dynaQuotation?.postData != null && event.stock.dynaQuotation?.postData?.sellPrice != null && event.stock.dynaQuotation?.postData?.sellPrice?.size!! > 0) {
                            event.stock.dynaQuotation?.postData?.sellPrice?.get(0)!!
                        } else {
                            0.0
                        }
                    }

                }
                data2.volume = when (status) {
                    12, 23 -> {
                        if (event.stock.dynaQuotation?.preData != null && event.stock.dynaQuotation?.preData?.sellVolume != null && event.stock.dynaQuotation?.preData?.sellVolume?.size!! > 0) {
                            event.stock.dynaQuotation?.preData?.sellVolume?.get(0)!!
                        } else {
                            0L
                        }
                    }

                    else -> {
                        if (event.stock.dynaQuotation?.postData != null && event.stock.dynaQuotation?.postData?.sellVolume != null && event.stock.dynaQuotation?.postData?.sellVolume?.size!! > 0) {
                            event.stock.dynaQuotation?.postData?.sellVolume?.get(0)!!
                        } else {
                            0L
                        }
                    }

                }

                buyData.add(data1)
                sellData.add(data2)
                mmp.buyDatas = buyData
                mmp.sellDatas = sellData
                // Replaces any stored book. onMmpEvent ignores depth events in these states, so
                // this book stays until the status changes.
                this.mmp = mmp
            }
            // Runs for every matching update, so a status-only change still redraws the lists once
            // an mmp has been stored.
            triggerMmpRefresh()
        }
    }

    /**
     * Takes the stock from the arguments, where its absence makes the !! throw, then swaps in
     * QuoteManager's cached instance. Setup runs after this because levels and visibility depend
     * on the stock's exchange.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val bundle = arguments
        if (bundle != null) {
            stock = bundle.getParcelable(ARG_STOCK)!!
            darkTheme = bundle.getBoolean(ARG_DARK)
            economicsVisible = bundle.getBoolean(ARG_SHOW_ECONOMICS)
            singleLevel = bundle.getBoolean(ARG_SINGLE_LEVEL)
            showPosition = bundle.getBoolean(ARG_SHOW_POSITION)
            stock = QuoteManager.getInstance().getCachedStock(stock)
        }
        // Only the dark flag changes the background; otherwise the layout's own background stays.
        if (darkTheme) {
            view.setBackgroundResource(R.color.common_background)
        }
        setupBuySellView()
        updateEconomicsContainer()
    }

    /**
     * Applies economicsEnabled to the broker header and lists, chooses the header text, shows or
     * hides the level switch, and finally runs setupBuySellView again so the adapters and level
     * label follow.
     */
    fun refreshViews() {
        if (requireView().findViewById<RecyclerView>(R.id.rc_buy_economics) != null && requireView().findViewById<RecyclerView>(R.id.rc_sell_economics) != null) {
            if (!economicsEnabled) {
                requireView().findViewById<ConstraintLayout>(R.id.cl_head_container_economics).visibility =
                    View.GONE
                requireView().findViewById<RecyclerView>(R.id.rc_buy_economics).visibility = View.GONE
                requireView().findViewById<RecyclerView>(R.id.rc_sell_economics).visibility =
                    View.GONE
            } else {
                requireView().findViewById<ConstraintLayout>(R.id.cl_head_container_economics).visibility =
                    View.VISIBLE
                requireView().findViewById<RecyclerView>(R.id.rc_buy_economics).visibility =
                    View.VISIBLE
                requireView().findViewById<RecyclerView>(R.id.rc_sell_economics).visibility =
                    View.VISIBLE
            }
        }
        // With broker data enabled, an HK non-Qz stock ends at level 5 with the 5-level headers
        // when showPosition is true, and a stock at level 1 gets the 1-level headers. The last
        // if/else sets the final text.
        if (economicsEnabled) {
            requireView().findViewById<AutoFontTextView>(R.id.tv_buy)
                .setText(if (!showPosition || stock.isUsExchange || stock.isFuExchange) R.string.trade_place_buy_mmp_1 else R.string.trade_place_buy_mmp_5)
            requireView().findViewById<AutoFontTextView>(R.id.tv_sell)
                .setText(if (!showPosition || stock.isUsExchange || stock.isFuExchange) R.string.trade_place_sell_mmp_1 else R.string.trade_place_sell_mmp_5)
            if (stock.isHkExchange) buySellLevel =
                if (StockUtils.isHkQzMarket(stock.market) || !economicsEnabled) 1 else 5
            if (showPosition && buySellLevel != 1) {
                requireView().findViewById<AutoFontTextView>(R.id.tv_buy)
                    .setText(R.string.trade_place_buy_mmp_5)
                requireView().findViewById<AutoFontTextView>(R.id.tv_sell)
                    .setText(R.string.trade_place_sell_mmp_5)
            } else {
                requireView().findViewById<AutoFontTextView>(R.id.tv_buy)
                    .setText(R.string.trade_place_buy_mmp_1)
                requireView().findViewById<AutoFontTextView>(R.id.tv_sell)
                    .setText(R.string.trade_place_sell_mmp_1)
            }
        } else {
            requireView().findViewById<AutoFontTextView>(R.id.tv_buy)
                .setText(R.string.trade_place_buy_mmp_1)
            requireView().findViewById<AutoFontTextView>(R.id.tv_sell)
                .setText(R.string.trade_place_sell_mmp_1)
        }

        // The level switch is shown only when broker data is enabled and none of singleLevel, US,
        // Hs, Fu or HK Qz applies.
        if (economicsEnabled) {
            requireView().findViewById<FrameLayout>(R.id.iv_buy_switch_sell).visibility =
                if (singleLevel || stock.isUsExchange || stock.isHsExchange || stock.isFuExchange || StockUtils.isHkQzMarket(
                        stock.market)) View.GONE else View.VISIBLE
        } else {
            requireView().findViewById<FrameLayout>(R.id.iv_buy_switch_sell).visibility =
                View.GONE
        }
        setupBuySellView()
    }

    fun setMmpListener(listener: ((isBuy: Boolean, data: Mmp.Data) -> Unit)?) {
        this.mmpListener = listener
    }

    /**
     * Only stores the flag; refreshViews or setStock applies it to the views.
     */
    fun setEconomicsEnabled(enabled: Boolean) {
        this.economicsEnabled = enabled
    }

    /**
     * Only stores the level. Callers must also resize the adapters and update the labels, as the
     * popup listeners do.
     */
    fun setEconomicsLevel(level: Int) {
        this.economicsLevel = level
    }

    /**
     * Only stores the level; the row counts change only when setItemCount is called, as the popup
     * listeners do.
     */
    fun setBuySellLevel(level: Int) {
        this.buySellLevel = level
    }

    /**
     * Replaces the stock and rebuilds in order: rows, broker container, both requests, then the
     * views. The view must exist because every step calls requireView.
     */
    fun setStock(stock: Stock) {
        this.stock = stock
        setupBuySellView()
        updateEconomicsContainer()
        refreshDepthSubscription()
        refreshEconomicsSubscription()
        refreshViews()
    }

    fun getStock() = stock

    companion object {
        const val ARG_STOCK = "stock"
        const val ARG_DARK = "dark"
        const val ARG_SHOW_ECONOMICS = "showEcono"
        const val ARG_SINGLE_LEVEL = "singleLevel"
        const val ARG_SHOW_POSITION = "showPos"

        /**
         * Bundles the options that onViewCreated reads back. useSellBuyLevel is stored under
         * ARG_SINGLE_LEVEL and hides the level switch in refreshViews. darkTheme, showEconomic and
         * showPosition default to true.
         */
        fun newInstance(
            stock: Stock,
            useSellBuyLevel: Boolean = false,
            darkTheme: Boolean = true,
            showEconomic: Boolean = true,
            showPosition: Boolean = true,
        ): BuySellFragment {
            val fragment = BuySellFragment()
            val args = Bundle()
            args.putParcelable(ARG_STOCK, stock)
            args.putBoolean(ARG_DARK, darkTheme)
            args.putBoolean(ARG_SHOW_ECONOMICS, showEconomic)
            args.putBoolean(ARG_SINGLE_LEVEL, useSellBuyLevel)
            args.putBoolean(ARG_SHOW_POSITION, showPosition)
            fragment.arguments = args
            return fragment
        }
    }
}
