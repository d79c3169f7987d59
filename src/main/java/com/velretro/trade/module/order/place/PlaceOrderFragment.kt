/*
 * Drives an order-entry screen where the user picks a product, side, order type, price and
 * quantity, and where the fragment keeps the form in step with PlaceOrderViewModel. User edits go
 * to view-model setters such as updatePrice, setQuantity, side and allowExtendedHours. The view
 * model answers through many LiveData streams, and the main one, paramsLiveData, is written back
 * into the inputs by bindOrderState. BuySellFragment (depth) and TradeChartFragment (chart) live
 * in childFragmentManager and are found by tag, then added, shown, hidden or removed as stock and
 * reset events arrive. onViewCreated must run loadPlaceParams, then initViews, then
 * observeViewModel, so that initViewState reads viewModel.side after applyPlaceOrderParams has
 * run.
 */
package com.velretro.trade.module.order.place

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.drawable.LevelListDrawable
import android.os.Bundle
import android.view.View
import android.view.View.GONE
import android.view.View.VISIBLE
import android.view.ViewGroup
import android.view.ViewTreeObserver
import android.view.animation.AnimationUtils
import android.view.inputmethod.InputMethodManager
import android.widget.ImageView

import androidx.lifecycle.Observer
import androidx.recyclerview.widget.LinearLayoutManager

import com.nortevio.arch.BaseVMFragment
import com.nortevio.arch.SafeObserverWrapper
import com.nortevio.quotedata.MarketStatus
import com.nortevio.stock.chart.TradeChartFragment
import com.nortevio.stock.chart.model.CategoryInfo
import com.lorneza.numberformat.FdStockUtils
import com.lorneza.data.Stock
import com.flyco.tablayout.listener.CustomTabEntity
import com.flyco.tablayout.listener.OnTabSelectListener
import com.mt.trade.base.component.supportOrderTypes
import com.mt.trade.base.order.place.OrderQtyCalculator
import com.mt.trade.base.order.place.OrderResult
import com.mt.trade.base.order.place.TradeMainStatus
import com.mt.trade.base.interceptor.AppNavigator
import com.mt.trade.base.data.SecType
import com.mt.trade.base.data.entity.HoldProduct
import com.mt.trade.base.data.entity.PlaceOrderParams
import com.mt.trade.base.data.entity.Portfolio
import com.mt.trade.base.data.entity.ayers.AyersClientBalance
import com.mt.trade.base.data.entity.ayers.AyersOrder
import com.mt.trade.base.data.entity.ayers.OrderType
import com.mt.trade.base.util.PriceFormatter
import com.mt.trade.base.util.TradeUtils
import com.velretro.quotecomp.buyandsell.BuySellFragment
import com.velretro.quoteutils.QuoteDisplayHelper
import com.velretro.trade.R
import com.velretro.trade.actions.runIfCanTrade
import com.velretro.trade.module.order.dialog.OrderPreviewDialogFragment
import com.velretro.trade.module.order.place.view.PriceEditView
import com.velretro.trade.module.order.place.view.QtyTipsPopup
import com.soltetec.superstar.routerService.ServiceModule
import com.sina.ggt.sensorsdata.SensorsDataHelper
import com.sina.ggt.sensorsdata.sensorTrack
import com.sina.ggt.widget.AutoFontTextView
import com.sina.ggt.widget.CommonDialogBuilder
import com.sina.ggt.widget.DisplayUtils
import com.sina.ggt.widget.HeaderRefreshView
import com.sina.ggt.widget.LoadingDialog
import com.sina.ggt.widget.StandardSecondaryTitleBar
import com.sina.ggt.widget.WidgetUtils

import kotlinx.android.synthetic.main.activity_trade.*
import kotlinx.android.synthetic.main.layout_place_order_title_bar.*

import org.jetbrains.anko.bundleOf

import rx.Observable
import rx.android.schedulers.AndroidSchedulers

import java.util.ArrayList
import java.util.concurrent.TimeUnit

/**
 * viewModel comes from BaseVMFragment and is nullable here, so calls use either ?. (skipped when
 * null) or !! (throws when null).
 */
class PlaceOrderFragment : BaseVMFragment<PlaceOrderViewModel>() {

    /**
     * Created on the first tap of the holdings button and reused after that. Its item and dismiss
     * callbacks are set only once, at creation.
     */
    private var holdProductPopWindow: HoldProductPopWindow? = null

    //交易面板
    private val typeContentView by lazy {
        // Lazy, so fl_type_content is looked up only on first use, after the view exists. The
        // first use is setSecType, called from initViewState.
        OrderPanelSwitcher(fl_type_content)
    }

    /**
     * context!! is evaluated on the first show, so the fragment must be attached by then.
     */
    private val loadingDialog by lazy { LoadingDialog(context!!) }

    // tips windown
    private val orderTipPopup by lazy {
        // Anchored to the quantity field in bindOrderState, and dismissed in onDestroyView.
        return@lazy QtyTipsPopup(requireActivity())
    }

    //委托单列表
    private val commissionAdapter by lazy { CommissionOrdersAdapter() }

    //数量为0时展示的空文案
    private val emptyPriceText = "- -"

    /**
     * Takes the first child of the title bar's right-icon container. The cast requires that child
     * to be an ImageView.
     */
    private val refreshIcon by lazy {
        val titleLayout = title_bar.getViewByType(StandardSecondaryTitleBar.StandardSecondaryTitleBarType.TYPE_RIGHT_ICON) as ViewGroup
        titleLayout.getChildAt(0) as ImageView
    }

    /**
     * Keeps one BuySellFragment by tagging it with its class name. The first call adds it with an
     * asynchronous commit. Later calls show it synchronously if it is hidden and pass it the new
     * stock. The depth-level listener is set again on every call and replaces the previous one.
     */
    private fun showBuySellFragment(stock: Stock) {
        (divider_sub as View).visibility = VISIBLE

        var buySellFragment = childFragmentManager.findFragmentByTag(BuySellFragment::class.java.name) as BuySellFragment?
        if (buySellFragment == null) {
            buySellFragment = BuySellFragment.newInstance(stock, true, true, false, false)
            childFragmentManager.beginTransaction()
                .add(R.id.fl_content, buySellFragment, BuySellFragment::class.java.name)
                .commitAllowingStateLoss()
        } else {
            if (!buySellFragment.isVisible) {
                childFragmentManager.beginTransaction()
                    .show(buySellFragment)
                    .commitNowAllowingStateLoss()
            }
            buySellFragment.setStock(stock)
        }
        buySellFragment.setMmpListener { isBuy, mmp ->
            SensorsDataHelper.SensorsDataBuilder().withEventName(if (isBuy) "click_order_hq_buywd" else "click_order_hq_sellwd")
                .withParam("type", currentOrderTypeTag)
                .track()
            // Tapping a depth level copies its price into both the stop-price field and the
            // limit-price field.
            add_sub_stopx_edit.setPriceNumValue(mmp.price, true)
            add_sub_price_edtxt.setPriceNumValue(mmp.price, true)
        }
    }

    /**
     * Shows the extended-hours row only for non-HK stocks, and only when the matching pre- or
     * post-market last price is above 0. Pre-market is chosen when MarketStatus reports PRE,
     * post-market when the status is in the fixed code set. Any other status hides the row.
     * Example: postData is null, so price falls back to 0.0 and the row is hidden.
     */
    private fun updatePrePostQuote(stock: Stock) {
        //港股没有盘前盘后行情
        if (stock.isHkExchange()) {
            ll_pre_post.visibility = GONE
            return
        }
        //盘前显示盘前行情
        if (MarketStatus.fromStatus(true, stock.status) == MarketStatus.PRE) {
            var price = stock.dynaQuotation?.preData?.lastPrice ?: 0.0
            if (price > 0) {
                ll_pre_post.visibility = VISIBLE
                tv_pre_post_status.text = "盘前"
                tv_pre_post_price.text = PriceFormatter.formatPrePrice(stock)
                tv_pre_post_up_down.text = PriceFormatter.formatPreChange(stock)
                tv_pre_post_percent.text = PriceFormatter.formatPrePercent(stock)

                // dynaQuotation is read without ?. here because price > 0 can only hold when
                // dynaQuotation was non-null. The color compares the extended-hours price with the
                // regular last price.
                val textColor = resources.getColor(QuoteDisplayHelper.getDiffColorRes(context, price, stock.dynaQuotation.lastPrice))
                tv_pre_post_price.setTextColor(textColor)
                tv_pre_post_up_down.setTextColor(textColor)
                tv_pre_post_percent.setTextColor(textColor)
            } else {
                ll_pre_post.visibility = GONE
            }
            //盘后显示盘后行情
        } else if (listOf(4, 5, 6, 13, 17, 18).contains(stock.status)) {
            var price = stock.dynaQuotation?.postData?.lastPrice ?: 0.0
            if (price > 0) {
                // 有值取盘后的
                tv_pre_post_status.text = "盘后"
                ll_pre_post.visibility = VISIBLE
                tv_pre_post_price.text = PriceFormatter.formatPostPrice(stock)
                tv_pre_post_up_down.text = PriceFormatter.formatPostChange(stock)
                tv_pre_post_percent.text = PriceFormatter.formatPostPercent(stock)

                val textColor = resources.getColor(QuoteDisplayHelper.getDiffColorRes(context, price, stock.dynaQuotation.lastPrice))
                tv_pre_post_price.setTextColor(textColor)
                tv_pre_post_up_down.setTextColor(textColor)
                tv_pre_post_percent.setTextColor(textColor)
            } else {
                ll_pre_post.visibility = GONE
            }
        } else {
            ll_pre_post.visibility = GONE
        }
    }

    /**
     * Asks the view model for a quantity scaled by the given position ratio and side, then records
     * the ratio in an analytics event.
     */
    private fun applyPositionRatio(positionRatio: Int) {
        viewModel!!.setQuantityByFlag(positionRatio, viewModel!!.isBuy()) //设置按照仓位计算的数量
        sensorTrack {
            withParam("position", positionRatio.toString())
        }
    }

    /**
     * Fills the stock header. The code reads as displayCode and market joined by a dot, for
     * example "ABC" and "XX" give "ABC.XX".
     */
    private fun updateStockDisplay(stock: Stock) {
        layout_stock.visibility = VISIBLE
        tv_stock_hint.visibility = GONE

        tv_stock_code.text = "${stock.displayCode}.${stock.market}"
        tv_stock_name.text = stock.name
        tv_stock_price.text = PriceFormatter.formatPrice(stock)
        tv_stock_up_down.text = PriceFormatter.formatChange(stock)
        tv_stock_percent.text = FdStockUtils.formatUpDropPercent(stock, false, 0)

        // The up/down color is applied only when there is a last price and a previous close to
        // compare. Otherwise the previous text colors stay.
        if (stock.lastPrice > 0 && stock.statistics != null) {
            val textColor = resources.getColor(QuoteDisplayHelper.getDiffColorRes(context, stock.lastPrice, stock.statistics.preClosePrice))
            tv_stock_price.setTextColor(textColor)
            tv_stock_up_down.setTextColor(textColor)
            tv_stock_percent.setTextColor(textColor)
        }

        updatePrePostQuote(stock)

        // The hint is set even though it was just hidden, so the text is correct when
        // clearStockInfo shows it again.
        tv_stock_hint.text = if (stock.isFuExchange()) {
            "请输入合约代码"
        } else {
            "请输入股票代码"
        }
    }

    /**
     * Writes a TradeMainStatus snapshot into every input. An unset snapshot dismisses the tip
     * popup and clears the form, then returns before any field is touched.
     */
    private fun bindOrderState(orderState: TradeMainStatus) {
        if (orderState.isUnset()) {
            orderTipPopup.dismiss()
            clearOrderForm()
            return
        }

        commissionAdapter.updateTradeStatus(orderState)
        //止损价格
        add_sub_stopx_edit.setPriceConfig(orderState.precisionIndex, orderState.isPriceLocked)

        //委托价格
        add_sub_price_edtxt.setPriceConfig(orderState.precisionIndex, orderState.isPriceLocked)

        // The limit price is overwritten unless the field has focus and already holds text.
        // Example: while the user is typing "12." with focus, the field is left alone. If the
        // field has focus but is empty, it is filled.
        orderState.limitPrice?.let {
            //输入框正在编辑且已有内容时不覆盖
            if (!(add_sub_price_edtxt.hasFocus && !add_sub_price_edtxt.editText.text.isNullOrEmpty())) {
                add_sub_price_edtxt.setPriceNumValue(orderState.limitPrice!!, false)
            }
        }

        // The stop price is seeded from the limit price only while it is 0.0, so a stop price the
        // user entered is kept on later snapshots.
        if (orderState.limitPrice != null && add_sub_stopx_edit.getPriceNum() == 0.0) {
            add_sub_stopx_edit.setPriceNumValue(orderState.limitPrice!!, false)
        }

        //设置每手多少股
        add_sub_count_edtxt.setUnitAndDecimals(orderState.lotSize, 0)
        // The quantity is written only when it differs from what the field already holds, so
        // repeated snapshots do not rewrite the user's input.
        if (orderState.orderQty != null && orderState.orderQty != add_sub_count_edtxt.qtyNum) {
            add_sub_count_edtxt.setQtyNumAndUserEdited(orderState.orderQty!!, false)
        }

        typeContentView.updateTradeStatus(orderState)
        tv_submit.isEnabled = orderState.isSubmittable
        //设置是否禁用 手动编辑
        add_sub_stopx_edit.setEnable(orderState.isUseMaxQty)
        add_sub_price_edtxt.setEnable(orderState.isUseMaxQty)
        add_sub_count_edtxt.setEnable(orderState.isAllowShort)

        rb_buy.isEnabled = orderState.isStopTriggered
        rb_sell.isEnabled = orderState.isStopTriggered
        // An empty side clears the radio group. "B" checks buy and any other value checks sell.
        // rg_bs.check fires the listener in bindClickListeners only when the checked id changes,
        // and that listener writes the side back and sets the background level. For a cancelable
        // order the opposite button is hidden and the level is 3 (buy) or 4 (sell); otherwise both
        // buttons are shown.
        if (orderState.side.isNullOrEmpty()) {
            rg_bs.clearCheck()
        } else {
            if (orderState.side == "B") {
                rg_bs.check(rb_buy.id)
                if (orderState.isCancelable) {
                    rb_sell.visibility = GONE
                    (rg_bs.background as LevelListDrawable).level = 3
                }
            } else {
                rg_bs.check(rb_sell.id)
                if (orderState.isCancelable) {
                    rb_buy.visibility = GONE
                    (rg_bs.background as LevelListDrawable).level = 4
                }
            }
            if (!orderState.isCancelable) {
                rb_sell.visibility = View.VISIBLE
                rb_buy.visibility = View.VISIBLE
            }
        }

        //填入每手股数
        if (typeContentView.currentPanel.canSubmit() && orderState.lotSize > 0) {
            tv_qty_unit.text = orderState.lotSize.toString()
            ll_pos_qty.visibility = VISIBLE
        } else {
            ll_pos_qty.visibility = GONE
        }

        // Checking a radio here fires the rg_rth listener, which writes allowExtendedHours back to
        // the view model.
        layout_rth.visibility = if (orderState.isRouteUs) View.VISIBLE else View.GONE
        rg_rth.check(if (orderState.isRouteDirect) R.id.rb_allow else R.id.rb_disallow)
        // When the order is not a day order, side!! requires a non-null side, which is used to
        // pick the tip shown above the quantity field.
        if (orderState.isDayOrder) {
            orderTipPopup.dismiss()
        } else {
            orderTipPopup.setTipByFlag(orderState.side!!)
            orderTipPopup.showAt(add_sub_count_edtxt)
        }
    }

    /**
     * Returns the form to its empty, locked state: each input is reset and cleared, then disabled,
     * and the submit button is disabled. Extended hours goes back to disallow, and the chart
     * fragment is removed.
     */
    private fun clearOrderForm() {
        //隐藏仓位按钮
        setBuyPercentVisible(false)
        setSellPercentVisible(false)

        add_sub_stopx_edit.reset()
        add_sub_price_edtxt.reset()
        add_sub_count_edtxt.clearInput()

        add_sub_stopx_edit.clearAll()
        add_sub_price_edtxt.clearAll()
        add_sub_count_edtxt.reset()
        add_sub_stopx_edit.setEnable(false)
        add_sub_price_edtxt.setEnable(false)
        add_sub_count_edtxt.setEnable(false)

        tv_stock_price.text = null
        tv_stock_percent.text = null
        tv_stock_up_down.text = null
        tv_submit.isEnabled = false
        rg_rth.check(R.id.rb_disallow)

        hideChartFragment()
    }

    /**
     * Returns early if the depth fragment was never added. Otherwise its stock is reset before it
     * is hidden, so the next showBuySellFragment starts from setStock.
     */
    private fun hideBuySellFragment() {
        (divider_sub as View).visibility = GONE
        val buySellFragment = childFragmentManager.findFragmentByTag(BuySellFragment::class.java.name) as BuySellFragment? ?: return
        buySellFragment.resetStock()
        if (buySellFragment.isVisible) {
            childFragmentManager.beginTransaction()
                .hide(buySellFragment)
                .commitNowAllowingStateLoss()
        }
    }

    /**
     * Swaps the stock header for the hint and blanks every header text.
     */
    private fun clearStockInfo() {
        tv_stock_hint.visibility = VISIBLE
        layout_stock.visibility = GONE
        tv_stock_code.text = null
        tv_stock_name.text = null
        tv_stock_price.text = null
        tv_stock_up_down.text = null
        tv_stock_percent.text = null
    }

    /**
     * The "order_chart" tag must match the tag used when toggleChart adds the fragment.
     */
    private fun findChartFragment(): TradeChartFragment? {
        return childFragmentManager.findFragmentByTag("order_chart") as TradeChartFragment?
    }

    /**
     * Zero or negative quantities show the dash text. For example, 0 gives "- -" and 150 gives
     * "150".
     */
    private fun formatQtyOrDash(qty: Int): String {
        return if (qty > 0) {
            qty.toString()
        } else {
            emptyPriceText
        }
    }

    /**
     * Maps the selected tab to an analytics type: 0 gives "morder", 1 gives "lorder", any other
     * index gives "corder". This must stay in step with the tab order in setupTitleAndTabs.
     */
    private val currentOrderTypeTag: String
        get() {
            return when (title_tab_layout.currentTab) {
                0 -> "morder"
                1 -> "lorder"
                else -> "corder"
            }
        }

    /**
     * Uses the window token of the activity's focused view. With no focused view the token passed
     * is null.
     */
    override fun hideSoftInput() {
        var imm: InputMethodManager = requireActivity().getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
        var view: View? = requireActivity().currentFocus
        imm.hideSoftInputFromWindow(view?.windowToken, 0)
    }

    /**
     * Must run after initViewState, because that is where the tabs read by currentOrderTypeTag are
     * set up.
     */
    private fun bindClickListeners() {
        iv_title_left.setOnClickListener {
            activity?.finish()
        }

        // 刷新
        refreshIcon.setOnClickListener {
            SensorsDataHelper.SensorsDataBuilder().withEventName("click_order_hq_refresh").track()
            viewModel?.reload(true)
        }

        //设置买卖方向及按钮样式
        rg_bs.setOnCheckedChangeListener { group, checkedId ->
            if (checkedId == -1) {
                viewModel?.side = null
            } else {
                if (checkedId == R.id.rb_buy) {
                    //设置买入样式
                    (rg_bs.background as LevelListDrawable).level = if (viewModel!!.orderParams.isCancelable) 3 else 1
                } else {
                    //设置卖出样式
                    (rg_bs.background as LevelListDrawable).level = if (viewModel!!.orderParams.isCancelable) 4 else 2
                }
                //设置买卖方向
                viewModel?.side = if (checkedId == R.id.rb_buy) "B" else "S"
                SensorsDataHelper.SensorsDataBuilder().withEventName(if (checkedId == R.id.rb_buy) "click_order_hq_buybutton" else "click_order_hq_sellbutton")
                    .withParam("type", currentOrderTypeTag)
                    .track()
            }
        }

        // The click event is tracked before runIfCanTrade, so it is sent even when trading is not
        // allowed. secType is refreshed on every open, and the button is shown as selected until
        // the popup is dismissed.
        tv_hold_btn.setOnClickListener {
            SensorsDataHelper.SensorsDataBuilder().withEventName("click_order_hq_ccbutton")
                .withParam("type", currentOrderTypeTag)
                .track()
            runIfCanTrade(activity) {
                if (holdProductPopWindow == null) {
                    val popWindow = HoldProductPopWindow(requireActivity())
                    popWindow.onItemSelected = { product ->
                        viewModel?.selectProduct(product)
                    }
                    popWindow.setOnDismissListener {
                        tv_hold_btn.isSelected = false
                    }
                    holdProductPopWindow = popWindow
                }
                holdProductPopWindow!!.secType = viewModel?.getSecType()
                holdProductPopWindow!!.showAsDropDown(it)
                tv_hold_btn.isSelected = true
            }
        }
        //输入产品
        ll_stock_code.setOnClickListener {
            SensorsDataHelper.SensorsDataBuilder().withEventName("click_order_hq_dminput")
                .withParam("type", currentOrderTypeTag)
                .track()
            AppNavigator.openSearch(requireActivity(), ServiceModule.TRADE_STOCK, "")
        }
        // Wraps submit clicks in an Observable and lets only the first click in each 500 ms window
        // through. For example, taps at 0, 200 and 600 ms pass at 0 and 600. Unsubscribing removes
        // the click listener. Each click that passes checks and places the order, then hides the
        // keyboard.
        val submitView = tv_submit
        Observable.create<View> { subscriber ->
            submitView.setOnClickListener { subscriber.onNext(it) }
        }
            .throttleFirst(500, TimeUnit.MILLISECONDS)
            .subscribeOn(AndroidSchedulers.mainThread())
            .observeOn(AndroidSchedulers.mainThread())
            .doOnUnsubscribe { submitView.setOnClickListener(null) }
            .subscribe {
                SensorsDataHelper.SensorsDataBuilder().withEventName("click_order_hq_tjbutton")
                    .withParam("type", currentOrderTypeTag)
                    .withParam("direction", if (viewModel!!.isBuy()) "buy" else "sell")
                    .track()
                viewModel?.checkAndPlaceOrder()
                hideSoftInput()
            }
        iv_com_arrow.setOnClickListener {
            //展开或收起k线
            toggleChart()
        }

        img_rth.setOnClickListener {
            showRthTipsDialog()
        }
    }

    private fun setupCommissionList() {
        rv_commission.layoutManager = LinearLayoutManager(requireActivity())
        rv_commission.adapter = commissionAdapter
        // Each tap in the list sends that order to checkAndReplaceOrder.
        commissionAdapter.onChangeOrder = {
            //单机撤单或修改委托单
            viewModel?.checkAndReplaceOrder(it)
        }
    }

    /**
     * requireArguments and !! require a "placeParams" parcelable. A missing ordertype defaults to
     * L_TYPE. Tabs come from supportOrderTypes, and selecting one passes orderTypes[position] to
     * the view model.
     */
    private fun setupTitleAndTabs() {
        val placeParams = requireArguments().getParcelable<PlaceOrderParams>("placeParams")!!
        val orderType: OrderType? = if (placeParams.ordertype == null) {
            OrderType.L_TYPE
        } else {
            OrderType.typeOf(placeParams.ordertype!!)
        }
        //配置订单类型
        val orderTypes = supportOrderTypes

        val tabsData = orderTypes.map {
            OrderTypeTab(it)
        }

        title_bar.setSubtitleLayout(R.layout.layout_place_order_title_bar)
        title_bar.setListener(object : StandardSecondaryTitleBar.StandardSecondaryTitleBarOnClickListener {
            override fun onClick(itemType: StandardSecondaryTitleBar.StandardSecondaryTitleBarType, action: Int) {
                when (itemType) {
                    StandardSecondaryTitleBar.StandardSecondaryTitleBarType.TYPE_LEFT_ICON -> {
                        requireActivity().finish()
                    }
                    else -> {}
                }
            }
        })

        //订单类型选择器
        title_tab_layout.setTabData(ArrayList<CustomTabEntity>(tabsData))

        // Sets the typeface on each tab title, and after currentTab is set, on the whole layout.
        for (i in 0 until title_tab_layout.tabCount) {
            WidgetUtils.setTypeFaceForTextView(AutoFontTextView.DefaultTypeFace.SourceHanSansCNMedium, title_tab_layout.getTitleView(i))
        }

        title_tab_layout.setOnTabSelectListener(object : OnTabSelectListener {
            override fun onTabReselect(position: Int) {
            }

            override fun onTabSelect(position: Int) {
                trackTabSelected(position)
                viewModel?.selectOrderType(orderTypes[position])
            }
        })

        // Indexes assume A_TYPE is the first tab and L_TYPE the second, matching
        // currentOrderTypeTag.
        val currentItem = when (orderType) {
            OrderType.A_TYPE -> 0
            OrderType.L_TYPE -> 1
            else -> 2
        }

        title_tab_layout.currentTab = currentItem
        WidgetUtils.setTypeFaceForSlidingTabLayout(AutoFontTextView.DefaultTypeFace.SourceHanSansCNMedium, title_tab_layout)
        // The initial type is pushed to the view model explicitly, in addition to selecting its
        // tab.
        viewModel!!.selectOrderType(orderType!!)
    }

    /**
     * Does nothing without arguments. Otherwise it passes the parcelled params to the view model
     * before any view is set up.
     */
    private fun loadPlaceParams() {
        if (arguments == null) {
            return
        }

        val placeParams = requireArguments().getParcelable<PlaceOrderParams>("placeParams")!!
        viewModel!!.applyPlaceOrderParams(placeParams)
    }

    /**
     * clearOrderForm runs before any listener is attached, so change callbacks from the resets
     * cannot reach the view model.
     */
    private fun bindInputListeners() {
        clearOrderForm()

        // The stop-price field reports only value changes, which become the trigger price; its
        // minimum-unit changes are ignored.
        add_sub_stopx_edit.setOnNumChangeListener(object : PriceEditView.OnNumChangeListener {
            override fun onNumChanged(num: Double, fromChange: Boolean) {
                viewModel?.updateTriggerPrice(num)
            }

            override fun onMinUnitChanged(num: Double) {
            }
        })

        add_sub_stopx_edit.setOnEditFocusChangeListener { }

        // A new minimum unit goes to minPriceUnit. Every value change goes to updatePrice, with
        // fromChange passed through.
        add_sub_price_edtxt.setOnNumChangeListener(object : PriceEditView.OnNumChangeListener {
            override fun onMinUnitChanged(num: Double) {
                viewModel?.minPriceUnit = num
            }

            override fun onNumChanged(num: Double, fromChange: Boolean) {
                viewModel?.updatePrice(num, fromChange)
            }
        })

        add_sub_price_edtxt.setOnEditFocusChangeListener { isFocus ->
            if (isFocus) {
                SensorsDataHelper.SensorsDataBuilder().withEventName("click_order_hq_wtprice")
                    .withParam("type", currentOrderTypeTag)
                    .track()
            }
        }

        // The quantity field sends each new number to setQuantity and ignores the second callback
        // argument.
        add_sub_count_edtxt.setOnNumChangeListener { num, _ ->
            viewModel?.setQuantity(num)
        }

        add_sub_count_edtxt.setOnEditFocusChangeListener { isFocus ->
            if (isFocus) {
                SensorsDataHelper.SensorsDataBuilder().withEventName("click_order_hq_wtnumber")
                    .withParam("type", currentOrderTypeTag)
                    .track()
            }
        }

        //全仓按钮
        tv_pos_full.setOnClickListener {
            applyPositionRatio(OrderQtyCalculator.PositionRatio.getKindOne())
        }
        //1/2按钮
        tv_pos_half.setOnClickListener {
            applyPositionRatio(OrderQtyCalculator.PositionRatio.getKindTwo())
        }
        //1/4按钮
        tv_pos_quarter.setOnClickListener {
            applyPositionRatio(OrderQtyCalculator.PositionRatio.getKindFour())
        }

        // The checked radio decides allowExtendedHours: rb_allow gives true, anything else gives
        // false. One of two analytics events is sent to match.
        rg_rth.setOnCheckedChangeListener { group, checkedId ->
            val isOpenTrue = checkedId == R.id.rb_allow
            //美股 允许以盘前盘后进行交易
            viewModel?.allowExtendedHours = isOpenTrue
            sensorTrack {
                withEventName(if (isOpenTrue) "click_order_hq_pqphpermit" else "click_order_hq_pqphnotallow")
                withParam("type", currentOrderTypeTag)
            }
        }
    }

    /**
     * Waits for a layout pass in which the title bar has a height, sets the content's minimum
     * height to screen height minus that height, then removes itself. For example, 2340 − 168 =
     * 2172 px. Pull-to-refresh starts disabled and is turned on by the product observer.
     */
    private fun setupRefreshLayout() {
        refresh_layout.viewTreeObserver.addOnGlobalLayoutListener(object : ViewTreeObserver.OnGlobalLayoutListener {
            override fun onGlobalLayout() {
                if (title_bar.height > 0) {
                    ll_content.minimumHeight = DisplayUtils.getScreenSize(activity)[1] - title_bar.height
                    refresh_layout.viewTreeObserver.removeOnGlobalLayoutListener(this)
                }
            }
        })

        refresh_layout.setRefreshHeader(HeaderRefreshView(activity, true))
        refresh_layout.setEnableOverScrollBounce(false)
        refresh_layout.setEnableRefresh(false)
        refresh_layout.setOnRefreshListener {
            viewModel?.reload(true)
        }
    }

    /**
     * initViewState must come first, because the click bindings use views and tabs it prepares.
     */
    private fun initViews() {
        initViewState()
        bindClickListeners()
    }

    /**
     * Order matters here: the refresh layout is set up, then the hint, input listeners, tabs and
     * order list. setSecType then switches the panel, and last the side is applied from the view
     * model.
     */
    private fun initViewState() {
        setupRefreshLayout()
        //设置初始二级标题
        tv_stock_hint.text = if (SecType.currentType == SecType.STK) {
            "请输入股票代码"
        } else {
            "请输入合约代码"
        }
        //绑定输入框的监听
        bindInputListeners()

        //初始化标题栏和订单类型标签
        setupTitleAndTabs()

        setupCommissionList()

        //默认设置为股票交易
        setSecType("stk")

        // With no side, both buy and sell are disabled. Otherwise both are enabled, the matching
        // radio is checked, and the background level is set directly as well.
        val side = viewModel!!.side
        if (side.isNullOrEmpty()) {
            rb_sell.isEnabled = false
            rb_buy.isEnabled = false
        } else {
            rb_sell.isEnabled = true
            rb_buy.isEnabled = true
            if (side == "B") {
                rg_bs.check(rb_buy.id)
                (rg_bs.background as LevelListDrawable).level = if (viewModel!!.orderParams.isCancelable) 3 else 1
            } else {
                rg_bs.check(rb_sell.id)
                (rg_bs.background as LevelListDrawable).level = if (viewModel!!.orderParams.isCancelable) 4 else 2
            }
        }

        WidgetUtils.setTypeFaceForViewGroup(AutoFontTextView.DefaultTypeFace.SourceHanSansCNRegular, rg_rth)
    }

    /**
     * Each stream is observed with viewLifecycleOwner and wrapped by SafeObserverWrapper. Each
     * registration sits in its own try block, so an exception such as a null LiveData hitting !!
     * skips only that stream.
     */
    @SuppressLint("SetTextI18n")
    private fun observeViewModel() {
        // Null products are ignored. A product enables pull-to-refresh and fills the header, and
        // stock!! requires it to carry a stock.
        val productObserver = Observer<HoldProduct> { product ->
            if (product != null) {
                refresh_layout.setEnableRefresh(true)
                updateStockDisplay(product.stock!!)
            }
        }
        try {
            viewModel?.productLiveData!!.observe(viewLifecycleOwner, SafeObserverWrapper.wrap(productObserver))
        } catch (e: Throwable) {
            e.printStackTrace()
        }

        // The order list is shown only when it is non-empty and the current type is L_TYPE. The
        // order-type observer re-checks this when the type changes.
        val orderListObserver = Observer<List<AyersOrder>> { list ->
            //渲染订单列表
            commissionAdapter.setNewData(list)
            //有委托单且为 L_TYPE 时显示委托单区域
            if (!list.isNullOrEmpty() && viewModel?.orderTypeLiveData?.value == OrderType.L_TYPE) {
                layout_commission.visibility = VISIBLE
            } else {
                layout_commission.visibility = GONE
            }
        }
        try {
            viewModel?.orderListLiveData!!.observe(viewLifecycleOwner, SafeObserverWrapper.wrap(orderListObserver))
        } catch (e: Throwable) {
            e.printStackTrace()
        }

        // 清除买入卖出界面
        val resetObserver = Observer<Boolean> {
            clearStockInfo()
            hideBuySellFragment()
            clearOrderForm()
        }
        try {
            viewModel?.resetEvent!!.observe(viewLifecycleOwner, SafeObserverWrapper.wrap(resetObserver))
        } catch (e: Throwable) {
            e.printStackTrace()
        }

        // 展示买卖盘
        val stockObserver = Observer<Stock> {
            showBuySellFragment(it)
        }
        try {
            viewModel?.stockLiveData!!.observe(viewLifecycleOwner, SafeObserverWrapper.wrap(stockObserver))
        } catch (e: Throwable) {
            e.printStackTrace()
        }

        // Applies the new balance, then re-applies the last known portfolio, if there is one, on
        // top of it.
        val clientBalanceObserver = Observer<AyersClientBalance> { balance ->
            typeContentView.updateBalance(viewModel?.portfolioModel, balance)
            val portfolio = viewModel?.portfolioLiveData?.value
            if (portfolio != null) {
                typeContentView.updatePortfolio(portfolio)
            }
        }
        try {
            viewModel?.clientBalanceLiveData!!.observe(viewLifecycleOwner, SafeObserverWrapper.wrap(clientBalanceObserver))
        } catch (e: Throwable) {
            e.printStackTrace()
        }

        //计算出对应可以买，可以卖的股票
        val calculatorObserver = Observer<OrderQtyCalculator> {
            if (it == null) {
                return@Observer
            }
            tv_full_sell.text = formatQtyOrDash(it.getQtyFinal())
            tv_full_buy.text = formatQtyOrDash(it.getQtyFirst())
            tv_half_sell.text = formatQtyOrDash(it.getQtySecond())
            tv_one_quarter_sell.text = formatQtyOrDash(it.getQtyThird())
            tv_half_buy.text = formatQtyOrDash(it.getQtySecondWithFee())
            tv_one_quarter_buy.text = formatQtyOrDash(it.getQtyThirdWithFee())
            setBuyPercentVisible(it.getQtyFirst() > 0)
            setSellPercentVisible(it.getQtyFinal() > 0)
        }
        try {
            viewModel?.calculatorLiveData!!.observe(viewLifecycleOwner, SafeObserverWrapper.wrap(calculatorObserver))
        } catch (e: Throwable) {
            e.printStackTrace()
        }

        val orderSubmittedObserver = Observer<Any> { }
        try {
            viewModel?.orderSubmittedSignal!!.observe(viewLifecycleOwner, SafeObserverWrapper.wrap(orderSubmittedObserver))
        } catch (e: Throwable) {
            e.printStackTrace()
        }

        //单选类型改变
        val orderTypeObserver = Observer<OrderType> {
            add_sub_price_edtxt.visibility = VISIBLE
            tv_market_price_tips.visibility = GONE
            ll_stop_px.visibility = GONE
            tv_stop_tips.visibility = GONE
            layout_commission.visibility = GONE
            when (it) {
                OrderType.A_TYPE -> {
                    tv_market_price_tips.visibility = VISIBLE
                    add_sub_price_edtxt.visibility = GONE
                    tv_sl_tips.visibility = GONE
                }
                OrderType.SL_TYPE -> {
                    ll_stop_px.visibility = VISIBLE
                    tv_stop_tips.visibility = VISIBLE
                    tv_sl_tips.visibility = VISIBLE
                }
                else -> {
                    tv_sl_tips.visibility = GONE
                    if (commissionAdapter.itemCount > 0) {
                        layout_commission.visibility = VISIBLE
                    }
                }
            }
        }
        try {
            viewModel?.orderTypeLiveData!!.observe(viewLifecycleOwner, SafeObserverWrapper.wrap(orderTypeObserver))
        } catch (e: Throwable) {
            e.printStackTrace()
        }

        // Only an explicit false opens the unsupported-trade dialog; true and null do nothing.
        val confirmObserver = Observer<Boolean> {
            if (false == it) {
                showUnsupportedTradeDialog(viewModel, requireActivity())
            }
        }
        try {
            viewModel?.confirmEvent!!.observe(viewLifecycleOwner, SafeObserverWrapper.wrap(confirmObserver))
        } catch (e: Throwable) {
            e.printStackTrace()
        }

        val orderStateObserver = Observer<TradeMainStatus> {
            bindOrderState(it)
        }
        try {
            viewModel?.paramsLiveData!!.observe(viewLifecycleOwner, SafeObserverWrapper.wrap(orderStateObserver))
        } catch (e: Throwable) {
            e.printStackTrace()
        }

        // Builds a new preview dialog for each event, with the order under the "order" key.
        // orderCallback places the order and tracks the submit. confirmAction only sends the
        // "click_order_hq_popup_qxbutton" event.
        val previewObserver = Observer<AyersOrder> { order ->
            //弹出 订单预览弹框
            val fragment = OrderPreviewDialogFragment::class.java.newInstance()
            fragment.arguments = bundleOf("order" to order)
            fragment.orderCallback = {
                viewModel?.placeOrder()
                SensorsDataHelper.SensorsDataBuilder().withEventName("click_order_hq_popup_tjbutton")
                    .withParam("type", currentOrderTypeTag)
                    .withParam("direction", if (viewModel!!.isBuy()) "buy" else "sell")
                    .track()
            }
            fragment.confirmAction = {
                SensorsDataHelper.SensorsDataBuilder().withEventName("click_order_hq_popup_qxbutton")
                    .withParam("type", currentOrderTypeTag)
                    .withParam("direction", if (viewModel!!.isBuy()) "buy" else "sell")
                    .track()
            }
            fragment.show(childFragmentManager, "preview")
        }
        try {
            viewModel?.placedOrderEvent!!.observe(viewLifecycleOwner, SafeObserverWrapper.wrap(previewObserver))
        } catch (e: Throwable) {
            e.printStackTrace()
        }

        // A non-null placed order opens the trade screen and finishes this activity.
        val orderPlacedObserver = Observer<AyersOrder> {
            //下单
            it?.let {
                AppNavigator.openTrade(requireActivity())
                requireActivity().finish()
            }
        }
        try {
            viewModel?.orderLiveData!!.observe(viewLifecycleOwner, SafeObserverWrapper.wrap(orderPlacedObserver))
        } catch (e: Throwable) {
            e.printStackTrace()
        }

        val toastObserver = Observer<Any> { }
        try {
            viewModel?.toastMessage!!.observe(viewLifecycleOwner, SafeObserverWrapper.wrap(toastObserver))
        } catch (e: Throwable) {
            e.printStackTrace()
        }

        // Error text goes to a trade tip dialog. The trade-date text below goes to a plain notice
        // dialog.
        val errorObserver = Observer<CharSequence> {
            showTradeTipDialog(it, requireActivity())
        }
        try {
            viewModel?.errorMessage!!.observe(viewLifecycleOwner, SafeObserverWrapper.wrap(errorObserver))
        } catch (e: Throwable) {
            e.printStackTrace()
        }

        val tradeDateObserver = Observer<CharSequence> {
            showKnownDialog(it, requireActivity())
        }
        try {
            viewModel?.tradeDateEvent!!.observe(viewLifecycleOwner, SafeObserverWrapper.wrap(tradeDateObserver))
        } catch (e: Throwable) {
            e.printStackTrace()
        }

        //刷新按钮加载动画
        val loadingObserver = Observer<Boolean> {
            if (true == it) {
                refreshIcon.setImageResource(R.mipmap.refresh_loading)
                refreshIcon.startAnimation(AnimationUtils.loadAnimation(requireActivity(), R.anim.anim_rotate_refresh))
            } else {
                refresh_layout.finishRefresh()
                refreshIcon.clearAnimation()
                refreshIcon.setImageResource(R.drawable.icon_title_bar_refresh)
            }
        }
        try {
            viewModel?.loadingEvent!!.observe(viewLifecycleOwner, SafeObserverWrapper.wrap(loadingObserver))
        } catch (e: Throwable) {
            e.printStackTrace()
        }

        // A true value shows the blocking loading dialog while an order is being placed, and a
        // false value dismisses it.
        val placingObserver = Observer<Boolean> {
            if (it) {
                loadingDialog.show()
            } else {
                loadingDialog.dismiss()
            }
        }
        try {
            viewModel?.placingEvent!!.observe(viewLifecycleOwner, SafeObserverWrapper.wrap(placingObserver))
        } catch (e: Throwable) {
            e.printStackTrace()
        }

        // Each type string is passed to setSecType, which sends it to switchProductType and
        // switches the panel.
        val typeChangeObserver = Observer<String> {
            setSecType(it)
        }
        try {
            viewModel?.typeChangeEvent!!.observe(viewLifecycleOwner, SafeObserverWrapper.wrap(typeChangeObserver))
        } catch (e: Throwable) {
            e.printStackTrace()
        }

        val portfolioObserver = Observer<Portfolio> {
            typeContentView.updatePortfolio(it)
        }
        try {
            viewModel?.portfolioLiveData!!.observe(viewLifecycleOwner, SafeObserverWrapper.wrap(portfolioObserver))
        } catch (e: Throwable) {
            e.printStackTrace()
        }

        // Each validation result opens a result dialog bound to the view model.
        val orderResultObserver = Observer<OrderResult> {
            showResultDialog(viewModel!!, it, requireActivity())
        }
        try {
            viewModel?.orderVaResultEvent!!.observe(viewLifecycleOwner, SafeObserverWrapper.wrap(orderResultObserver))
        } catch (e: Throwable) {
            e.printStackTrace()
        }
    }

    /**
     * Listeners are unregistered whenever a chart fragment exists. The removal, the arrow reset
     * and the hidden container happen only if the fragment is still added.
     */
    private fun hideChartFragment() {
        val fragment = findChartFragment()
        if (fragment != null) {
            fragment.unregisterListeners()
            if (fragment.isAdded) {
                childFragmentManager.beginTransaction().remove(fragment).commitAllowingStateLoss()
                iv_com_arrow.isSelected = false
                fl_chart.visibility = View.GONE
            }
        }
    }

    /**
     * A fixed-width dialog, 313 dp wide, whose height is passed as -1, with the extended-hours
     * explanation and a single dismiss action.
     */
    private fun showRthTipsDialog() {
        CommonDialogBuilder().setTitle("盘前盘后")
            .setContentText(requireActivity().getString(R.string.order_rth_tips))
            .setRightAction("我知道了")
            .setTextSize(15f)
            .setLineExtra(DisplayUtils.dip2px(requireActivity(), 5f).toFloat())
            .setSize(DisplayUtils.dip2px(requireActivity(), 313f), -1)
            .setShowClose(false)
            .create(requireActivity())
            .show()
    }

    /**
     * The view model is switched before the panel is re-rendered for the same product type.
     */
    private fun setSecType(productType: String) {
        viewModel?.switchProductType(productType)
        //渲染面板
        typeContentView.switchTo(productType)
    }

    /**
     * Flips the arrow and then follows its new state. On first open it builds the chart from the
     * view model's stock, where stock!! requires a stock; the previous close defaults to 0.0. The
     * type is 1 for HK, 2 when the second check passes, and 3 otherwise.
     * executePendingTransactions attaches the fragment before registerListeners. Closing only
     * unregisters and hides; the fragment stays added until hideChartFragment.
     */
    private fun toggleChart() {
        iv_com_arrow.isSelected = !iv_com_arrow.isSelected
        var fragment = findChartFragment()

        if (iv_com_arrow.isSelected) {
            fl_chart.visibility = View.VISIBLE

            if (fragment == null) {
                val stock = viewModel?.getStock()
                //设置股票信息
                val cateInfo = CategoryInfo()
                cateInfo.name = stock?.name
                cateInfo.setPreClose((stock?.statistics?.preClosePrice ?: 0.0).toFloat())
                cateInfo.setMarketCode(stock?.market, stock?.code)
                cateInfo.exchange = stock?.exchange
                cateInfo.isSmiple = true
                cateInfo.type = when {
                    stock!!.isHkExchange -> 1
                    cateInfo.stock.isUsExchange -> 2
                    else -> 3
                }

                fragment = TradeChartFragment.newInstance(cateInfo)
                fragment.skipRefresh = true
                childFragmentManager.beginTransaction()
                    .add(R.id.fl_chart, fragment, "order_chart")
                    .commitAllowingStateLoss()
                childFragmentManager.executePendingTransactions()
            }
            fragment?.registerListeners()
        } else {
            fragment?.unregisterListeners()
            fl_chart.visibility = View.GONE
        }
    }

    /**
     * Records the tapped tab index in an analytics event.
     */
    private fun trackTabSelected(position: Int) {
        sensorTrack {
            withParam("tab", position.toString())
        }
    }

    override fun getLayoutResId(): Int = R.layout.activity_trade

    /**
     * The quantity tip popup is dismissed before the view is torn down.
     */
    override fun onDestroyView() {
        if (orderTipPopup.isShowing) {
            orderTipPopup.dismiss()
        }
        super.onDestroyView()
    }

    /**
     * Order matters: the params go to the view model first, then the views are set up, then the
     * streams are observed.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        loadPlaceParams()
        initViews()
        observeViewModel()
    }

    private fun setSellPercentVisible(visible: Boolean) {
    }

    private fun setBuyPercentVisible(visible: Boolean) {
    }

    /**
     * Adapts an OrderType to a tab entry whose title is the type's text and which has no icons,
     * since both icon ids are 0.
     */
    private class OrderTypeTab(private val orderType: OrderType) : CustomTabEntity {
        override fun getTabTitle(): String = orderType.text

        override fun getTabUnselectedIcon(): Int = 0

        override fun getTabSelectedIcon(): Int = 0
    }

}
