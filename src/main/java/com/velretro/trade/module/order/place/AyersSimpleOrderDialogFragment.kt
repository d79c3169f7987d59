/*
 * Shows a bottom-anchored order dialog. The user's direction, price, trigger price, quantity and
 * extended-hours inputs go into SimpleTradeViewModel, and its LiveData streams push back visible
 * fields, the submit state, the quantity tips popup and the position panel. Setup runs in order:
 * onCreateView inflates the layout, onViewCreated wires the input listeners and checks buy, and
 * onActivityCreated sizes the window, reads the "placeParams" argument and starts observing.
 * Submit only validates. placedOrderEvent then slides the sheet away and opens a preview whose
 * confirm calls placeOrder, and the order results close this dialog. Analytics events are sent at
 * most user actions.
 */
package com.velretro.trade.module.order.place

import android.animation.Animator
import android.annotation.SuppressLint
import android.graphics.drawable.LevelListDrawable
import android.os.Bundle
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.animation.AccelerateInterpolator
import androidx.core.view.isVisible
import androidx.fragment.app.DialogFragment
import androidx.lifecycle.Observer
import com.nortevio.arch.FixedDialogFragment
import com.nortevio.arch.lifecycle.ViewModelLookup
import com.nortevio.nbframework.formatFixed
import com.mt.trade.base.component.currentAccountTypeName
import com.mt.trade.base.data.entity.PlaceOrderParams
import com.mt.trade.base.data.entity.TradeAccountType
import com.mt.trade.base.data.entity.TradeCurrency
import com.mt.trade.base.data.entity.ayers.OrderType
import com.mt.trade.base.module.account.TradeAccountManager
import com.mt.trade.base.interceptor.AppNavigator
import com.mt.trade.base.interceptor.TradeClient
import com.mt.trade.base.order.place.OrderErrorCode
import com.mt.trade.base.order.place.OrderQtyCalculator
import com.mt.trade.base.order.place.OrderTypeItem
import com.mt.trade.base.util.PriceFormatter
import com.velretro.trade.R
import com.velretro.trade.module.order.dialog.OrderPreviewDialogFragment
import com.velretro.trade.module.order.place.view.PriceEditView
import com.velretro.trade.module.order.place.view.QtyEditView
import com.velretro.trade.module.order.place.view.QtyTipsPopup
import com.sina.ggt.sensorsdata.SensorsDataHelper
import com.sina.ggt.sensorsdata.sensorTrack
import com.sina.ggt.widget.DisplayUtils
import com.sina.ggt.widget.GroupSelectorView
import com.sina.ggt.widget.LoadingDialog
import kotlinx.android.synthetic.main.dialogfragment_ayers_simple_order.view.*
import org.jetbrains.anko.bundleOf
import org.jetbrains.anko.setTextColorResource

class AyersSimpleOrderDialogFragment : FixedDialogFragment() {
    /**
     * Copied from the params in setupParams. When true, a non-null placed order also finishes the
     * host activity after the trade screen is opened.
     */
    private var finishActivity = true

    /**
     * Created on first access and bound to this fragment's lifecycle. Every observer and listener
     * below talks to this single instance.
     */
    private val viewModel: SimpleTradeViewModel by lazy {
        ViewModelLookup.createViewModel(this, SimpleTradeViewModel::class.java)!!.also {
            it.bindLifecycle(this)
        }
    }

    /**
     * Built lazily inside fl_container through requireView, so it must first be touched only after
     * the view exists. The paramsLiveData observer is its first user.
     */
    private val placeOrderPanel: AyersPlaceOrderPanel by lazy {
        AyersPlaceOrderPanel(requireView().fl_container, true).also {
            it.attachView()
        }
    }

    private val loadingDialog: LoadingDialog by lazy { LoadingDialog(requireContext()) }

    /**
     * Anchored to qty_edit whenever it is shown. onDestroyView dismisses it so it does not outlive
     * the view it points at.
     */
    private val qtyTipsPopup: QtyTipsPopup by lazy {
        QtyTipsPopup(requireActivity())
    }

    /**
     * Shared by the submit and preview events. It reads the selected order type and buy/sell side
     * when each event is sent, not when this block is created.
     */
    private val trackParams: SensorsDataHelper.SensorsDataBuilder.() -> Unit = {
        withParam("type", orderTypeTrackName())
        withParam("account", currentAccountTypeName)
        withParam("direction", if (viewModel.isBuy()) "buy" else "sell")
    }

    /**
     * Set in setupParams from the product. Index 0 decides which switch event is tracked, and
     * index 1, if present, is the account type the switch button opens.
     */
    private lateinit var supportAccountTypes: List<TradeAccountType>

    /**
     * Removes the decor padding and background and spans the full width at the bottom, so the
     * inflated layout itself draws the sheet.
     */
    private fun setupWindow() {
        requireDialog().window?.apply {
            decorView.setPadding(0, 0, 0, 0)
            attributes.width = ViewGroup.LayoutParams.MATCH_PARENT
            setGravity(Gravity.BOTTOM or Gravity.CENTER_HORIZONTAL)
            setBackgroundDrawableResource(android.R.color.transparent)
        }
    }

    private fun setupParams() {
        // Both the "placeParams" argument and its product are required here; they are unwrapped
        // with !!.
        val params = requireArguments().getParcelable<PlaceOrderParams>("placeParams")!!
        finishActivity = params.finishActivity
        val product = params.product!!
        viewModel.selectProduct(product)
        supportAccountTypes = TradeAccountManager.getAvailableAccountTypesForProduct(product)
        // The account switch icon appears only when the product can be traded in more than one
        // account type.
        requireView().iv_change_acc.isVisible = supportAccountTypes.size > 1
        requireView().ll_pos.isVisible = true
        requireView().layout_trade_unit.isVisible = true
        // Starts on the buy side, matching the rb_buy check already made in onViewCreated.
        viewModel.updateBsFlag("B")
        requireView().tv_acc.text = TradeAccountManager.accName2
        requireView().tv_acc_num.text = "(${TradeAccountManager.currentAccount})"
    }

    @SuppressLint("SetTextI18n")
    private fun observeData() {
        // A_TYPE shows only the market-price tip, L_TYPE the limit price, and SL_TYPE the limit
        // price plus the stop tip and trigger row. Any other type leaves visibility as it was.
        viewModel.orderTypeLiveData.observe(viewLifecycleOwner, Observer {
            when (it) {
                OrderType.A_TYPE -> {
                    requireView().tv_market_price_tips.isVisible = true
                    requireView().price_edit.isVisible = false
                    requireView().tv_stop_tips.isVisible = false
                    requireView().ll_stop_px.isVisible = false
                }
                OrderType.L_TYPE -> {
                    requireView().tv_market_price_tips.isVisible = false
                    requireView().price_edit.isVisible = true
                    requireView().tv_stop_tips.isVisible = false
                    requireView().ll_stop_px.isVisible = false
                }
                OrderType.SL_TYPE -> {
                    requireView().tv_market_price_tips.isVisible = false
                    requireView().price_edit.isVisible = true
                    requireView().tv_stop_tips.isVisible = true
                    requireView().ll_stop_px.isVisible = true
                }
                else -> {}
            }
        })

        // Syncs view model state back into the inputs on every params update. Each write is
        // guarded so a pushed value does not overwrite what the user is editing.
        viewModel.paramsLiveData.observe(viewLifecycleOwner, Observer { status ->
            requireView().price_edit.setPriceConfig(status.precisionIndex, status.isPriceLocked)
            if (status.limitPrice != null) {
                // The limit price is written only while the field was never set or does not have
                // focus, so live pushes never replace a value being typed.
                if (!requireView().price_edit.valueSet || !requireView().price_edit.hasFocus) {
                    requireView().price_edit.setPriceNumValue(status.limitPrice!!, false)
                }
            }
            requireView().add_sub_stopx_edit.setPriceConfig(status.precisionIndex, status.isPriceLocked)
            if (status.limitPrice != null) {
                // The trigger price is seeded from the limit price only while it still reads 0.0.
                // Once seeded or edited, later updates leave it alone.
                if (requireView().add_sub_stopx_edit.getPriceNum() == 0.0) {
                    requireView().add_sub_stopx_edit.setPriceNumValue(status.limitPrice!!, false)
                }
            }
            // Quantity uses the lot size as its unit and no decimal places.
            requireView().qty_edit.setUnitAndDecimals(status.lotSize, 0)
            if (status.orderQty != null) {
                // Writes only when the pushed quantity differs from the field. This stops a value
                // the field just reported through setQuantity from being written back. The false
                // flag is passed as the user-edited state.
                if (status.orderQty != requireView().qty_edit.getQtyNum()) {
                    requireView().qty_edit.setQtyNumAndUserEdited(status.orderQty!!, false)
                }
            }

            requireView().tv_submit.isEnabled = status.isSubmittable
            requireView().price_edit.setEnable(status.isUseMaxQty)
            requireView().qty_edit.setEnable(status.isAllowShort)
            requireView().tv_qty_unit.text = "每手股数：${status.lotSize}"

            placeOrderPanel.updateMainStatus(status)
            // The extended-hours row is shown only for US routing. Its radio selection mirrors
            // isRouteDirect, and the row icon stays invisible.
            requireView().layout_rth.isVisible = status.isRouteUs
            requireView().img_rth.visibility = View.INVISIBLE
            requireView().rg_rth.check(if (status.isRouteDirect) R.id.rb_allow else R.id.rb_disallow)
            // When status.isCancelable, the direction is fixed to status.isBuy and the opposite
            // button is hidden. Otherwise both buttons are shown again.
            if (status.isCancelable) {
                if (status.isBuy) {
                    requireView().rg_direction.check(R.id.rb_buy)
                    (requireView().rg_direction.background as LevelListDrawable).level = 3
                    requireView().rb_sell.isVisible = false
                } else {
                    requireView().rg_direction.check(R.id.rb_sell)
                    (requireView().rg_direction.background as LevelListDrawable).level = 4
                    requireView().rb_buy.isVisible = false
                }
            } else {
                requireView().rb_sell.isVisible = true
                requireView().rb_buy.isVisible = true
            }
            // A null or zero quantity hides the tips popup. Otherwise the popup is shown once and
            // its text is refreshed each time. Day orders show the estimated amount to 2 decimals;
            // other orders show the tip for status.side, which must then be non-null.
            if (status.orderQty == null || status.orderQty == 0) {
                qtyTipsPopup.dismiss()
            } else {
                if (!qtyTipsPopup.isShowing) {
                    qtyTipsPopup.showAt(requireView().qty_edit)
                }
                if (status.isDayOrder) {
                    qtyTipsPopup.setTipText("预估交易额 ${status.totalAmount.formatFixed(2)}")
                } else {
                    qtyTipsPopup.setTipByFlag(status.side!!)
                }
            }
        })

        // Raised after checkAndPlaceOrder passes. The sheet slides away and a preview dialog takes
        // over in childFragmentManager, so it stays tied to this fragment.
        viewModel.placedOrderEvent.observe(viewLifecycleOwner, Observer {
            hideWithAnimation()
            val dialogFragment = OrderPreviewDialogFragment().apply {
                arguments = bundleOf("order" to it)
                // Confirming in the preview is what actually calls placeOrder. The outcome comes
                // back through orderLiveData or placeOrderResult, and both close this dialog.
                orderCallback = {
                    viewModel.placeOrder()
                    sensorTrack("click_stockpage_bz_detailPop_submit", trackParams)
                }
                confirmAction = { sensorTrack("click_stockpage_bz_detailPop_cancel", trackParams) }
                // By now hideWithAnimation has hidden this sheet. A cancel with the fragment not
                // visible therefore dismisses it instead of leaving an invisible dialog behind.
                cancelAction = {
                    if (!this@AyersSimpleOrderDialogFragment.isVisible) {
                        this@AyersSimpleOrderDialogFragment.dismissAllowingStateLoss()
                    }
                }
            }
            dialogFragment.show(childFragmentManager, "preview")
        })

        // Any order emission closes the dialog. Only a non-null order opens the trade screen and,
        // when finishActivity is set, finishes the host activity.
        viewModel.orderLiveData.observe(viewLifecycleOwner, Observer {
            dismissAllowingStateLoss()
            if (it != null) {
                AppNavigator.openTrade(requireActivity())
                if (finishActivity) requireActivity().finish()
            }
        })

        viewModel.placeOrderResult.observe(viewLifecycleOwner, Observer {
            dismissAllowingStateLoss()
        })

        // Only an explicit false opens the unsupported-trade dialog; true and null do nothing.
        viewModel.confirmEvent.observe(viewLifecycleOwner, Observer { pass ->
            if (pass == false) {
                showUnsupportedTradeDialog(viewModel, requireActivity())
            }
        })

        viewModel.toastMessage.observe(viewLifecycleOwner, Observer {
            PriceFormatter.showToast(it)
        })

        viewModel.errorMessage.observe(viewLifecycleOwner, Observer {
            showTradeTipDialog(it, requireActivity())
        })

        // Shows the loading dialog while placing is true and hides it on false.
        viewModel.placingEvent.observe(viewLifecycleOwner, Observer {
            if (it) loadingDialog.show()
            else loadingDialog.dismiss()
        })

        viewModel.clientBalanceLiveData.observe(viewLifecycleOwner, Observer {
            placeOrderPanel.updateBalance(viewModel.portfolioModel, it)
        })

        viewModel.calculatorLiveData.observe(viewLifecycleOwner, Observer {
            placeOrderPanel.updatePosQty(it)
        })

        // A buy or sell quantity error reopens the tips popup at the quantity field with the hint
        // for viewModel.side, which must be non-null at this point.
        viewModel.resultCode.observe(viewLifecycleOwner, Observer {
            if (it == OrderErrorCode.CODE_SELL_QTY || it == OrderErrorCode.CODE_BUY_QTY) {
                qtyTipsPopup.setTipByFlag(viewModel.side!!)
                qtyTipsPopup.showAt(requireView().qty_edit)
            }
        })

        viewModel.loginExpired.observe(viewLifecycleOwner, Observer {
            // Reacts only when the sheet is already hidden, for example behind the preview. In
            // that case the dialog is dismissed so nothing invisible stays open.
            if (!isVisible) dismissAllowingStateLoss()
        })

        viewModel.orderVaResultEvent.observe(viewLifecycleOwner, Observer {
            showResultDialog(viewModel, it, requireActivity())
        })
        // Rebuilds the order-type dropdown on tv_order_type_sel from the full list on every
        // change. Each SelectItem carries its OrderTypeItem as data, which the change listener
        // casts back.
        viewModel.orderTypeItemsLiveData.observe(viewLifecycleOwner, Observer { items ->
            val selItems = items.map { GroupSelectorView.SelectItem(it.name, it) }
            val selGroup = GroupSelectorView.SelectItemGroup(selItems, 0)
            selGroup.attachView(requireView().tv_order_type_sel, GroupSelectorView.SelectItemGroup.Params().apply {
                popWinMode = GroupSelectorView.DropDownPopWinMode.WRAP_CONTENT_WRAP_WIDTH
                gravity = Gravity.RIGHT
                width = DisplayUtils.dip2px(requireActivity(), 134f)
                // Mirrors the dropdown's open and closed state onto the selector's selected state,
                // so it can be styled while the list is open.
                showListener = object : GroupSelectorView.ShowListener {
                    override fun show() {
                        requireView().tv_order_type_sel.isSelected = true
                    }

                    override fun dismiss() {
                        requireView().tv_order_type_sel.isSelected = false
                    }
                }
            })
            selGroup.selectChangeListener = { _, item ->
                val orderTypeItem = item.data as OrderTypeItem
                viewModel.selectOrderTypeItem(orderTypeItem)
                trackOrderType(orderTypeItem)
            }
        })
        // With no item selected, the selector is disabled, shows a placeholder prompt and switches
        // to the common_text_3 color.
        viewModel.selectedOrderTypeItem.observe(viewLifecycleOwner, Observer { item ->
            requireView().tv_order_type_sel.isEnabled = item != null
            requireView().tv_order_type_sel.text = item?.name ?: "请选择订单类型"
            requireView().tv_order_type_sel.setTextColorResource(if (item == null) R.color.common_text_3 else R.color.common_text_1)
        })
    }

    /**
     * Sends the order-type event only when the type maps to a tracking name. An empty name skips
     * the event entirely.
     */
    private fun trackOrderType(type: OrderTypeItem) {
        val typeName = trackNameOf(type)
        if (typeName.isNullOrEmpty()) return
        SensorsDataHelper.SensorsDataBuilder()
            .withEventName("click_stockpage_bzpopup_ordertype")
            .withParam("type", typeName)
            .track()
    }

    /**
     * Maps the position-size flag to a name: kind one is "all", kind two is "half", and any other
     * flag, kind four included, is "quarter".
     */
    private fun trackOrderCw(flag: Int) {
        sensorTrack {
            withEventName("click_stockpage_bzpopup_cw")
            //--- 仓位类型，全仓：all；半仓：half；四分之一仓：quarter
            val typeCw = when (flag) {
                OrderQtyCalculator.getKindOne() -> "all"
                OrderQtyCalculator.getKindTwo() -> "half"
                else -> "quarter"
            }
            withParam("account", currentAccountTypeName)
            withParam("type_cw", typeCw)
        }
    }

    /**
     * Slides the root view down by its own height over 250 ms with acceleration, then hides it.
     * The dialog itself is not dismissed, so the preview's callbacks can still reach this
     * fragment.
     */
    private fun hideWithAnimation() {
        view?.apply {
            animate().translationY(height.toFloat()).also {
                it.interpolator = AccelerateInterpolator()
                it.duration = 250L
                it.setListener(object : Animator.AnimatorListener {
                    override fun onAnimationRepeat(animation: Animator?) {}
                    override fun onAnimationEnd(animation: Animator?) {
                        view?.isVisible = false
                    }

                    override fun onAnimationCancel(animation: Animator?) {}
                    override fun onAnimationStart(animation: Animator?) {}
                })
            }.start()
        }
    }

    /**
     * Assumes selectedOrderTypeItem already holds a value when tracking runs.
     */
    private fun orderTypeTrackName(): String = trackNameOf(viewModel.selectedOrderTypeItem.getValue()!!)

    /**
     * SL_TYPE always gives "tjorder". Otherwise the type code picks the name, and an unmapped code
     * falls back to currency. For example, code "L" on an HKD product gives "hkmorder", on any
     * other currency "usmorder", and with no product "".
     */
    private fun trackNameOf(type: OrderTypeItem): String {
        val orderType = type.orderType
        if (orderType == OrderType.SL_TYPE) return "tjorder"
        val typeName = when (type.type) {
            "A" -> "xjmorder"
            "I" -> "xjlorder"
            "E" -> "zqlorder"
            "PL" -> "uslorder"
            else -> ""
        }
        if (typeName.isNotEmpty()) return typeName
        return if (viewModel.getProduct() != null) {
            if (viewModel.getProduct()!!.ccy == TradeCurrency.HKD) "hkmorder" else "usmorder"
        } else ""
    }

    /**
     * Only product type "fu" counts as futures; everything else is securities. It is used just for
     * the IB-account direction events.
     */
    private fun accountCategory(): String {
        return if (viewModel.productType == "fu") {
            "futures"
        } else "securities"
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Uses the frameless CommonDialog style; setupWindow then adjusts the window once the
        // dialog exists.
        setStyle(DialogFragment.STYLE_NO_FRAME, R.style.CommonDialog)
    }

    /**
     * Window, arguments and observers are set up here. This runs after onViewCreated has already
     * attached the input listeners and checked buy.
     */
    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        setupWindow()
        setupParams()
        observeData()
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.dialogfragment_ayers_simple_order, container, false)
    }

    override fun onDestroyView() {
        // Dismisses the tips popup while its anchor view still exists.
        if (qtyTipsPopup.isShowing) qtyTipsPopup.dismiss()
        super.onDestroyView()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Each direction change sends an account-specific event, where IB accounts use the hqpopup
        // name with a category and others the bzpopup name with the account. It then updates the
        // view model side and background level, and finally sends a second event carrying the
        // order type.
        requireView().rg_direction.setOnCheckedChangeListener { _, checkedId ->
            if (checkedId == R.id.rb_buy) {
                if (TradeAccountManager.getCurrentAccountType() == TradeAccountType.IB) {
                    SensorsDataHelper.SensorsDataBuilder()
                        .withEventName("click_stockpage_hqpopup_buy")
                        .withParam("type", accountCategory())
                        .track()
                } else {
                    SensorsDataHelper.SensorsDataBuilder()
                        .withEventName("click_stockpage_bzpopup_buy")
                        .withParam("account", currentAccountTypeName)
                        .track()
                }
                viewModel.updateBsFlag("B")
                (requireView().rg_direction.background as LevelListDrawable).level = 1
            } else {
                if (TradeAccountManager.getCurrentAccountType() == TradeAccountType.IB) {
                    SensorsDataHelper.SensorsDataBuilder()
                        .withEventName("click_stockpage_hqpopup_sell")
                        .withParam("type", accountCategory())
                        .track()
                } else {
                    SensorsDataHelper.SensorsDataBuilder()
                        .withEventName("click_stockpage_bzpopup_sell")
                        .withParam("account", currentAccountTypeName)
                        .track()
                }
                viewModel.updateBsFlag("S")
                (requireView().rg_direction.background as LevelListDrawable).level = 2
            }
            sensorTrack {
                withEventName(
                    if (viewModel.isBuy()) {
                        "click_stockpage_bzpopup_buy"
                    } else "click_stockpage_bzpopup_sell"
                )
                withParam("type", orderTypeTrackName())
            }
        }
        // Checking rb_buy fires the listener above, so the view model gets "B" and the background
        // gets level 1 before any data is observed.
        requireView().rg_direction.check(R.id.rb_buy)
        // Trigger price changes feed updateTriggerPrice; minimum-unit changes from this field are
        // ignored.
        requireView().add_sub_stopx_edit.setOnNumChangeListener(object : PriceEditView.OnNumChangeListener {
            override fun onNumChanged(price: Double, fromEdit: Boolean) {
                viewModel.updateTriggerPrice(price)
            }

            override fun onMinUnitChanged(minUnit: Double) {
            }
        })
        requireView().price_edit.setOnNumChangeListener(object : PriceEditView.OnNumChangeListener {
            override fun onNumChanged(price: Double, fromEdit: Boolean) {
                viewModel.updatePrice(price, fromEdit)
            }

            override fun onMinUnitChanged(minUnit: Double) {
                // Only the limit price field reports its minimum price step to the view model.
                viewModel.minPriceUnit = minUnit
            }
        })
        requireView().price_edit.setOnEditFocusChangeListener { hasFocus ->
            if (hasFocus) {
                sensorTrack("click_stockpage_bzpopup_wtprice") {
                    withParam("account", currentAccountTypeName)
                }
            }
        }
        requireView().qty_edit.setOnNumChangeListener(object : QtyEditView.OnNumChangeListener {
            override fun onNumChanged(qty: Int, fromEdit: Boolean) {
                // Every quantity change, typed or set by code, is pushed to the view model; the
                // fromEdit flag is not used.
                viewModel.setQuantity(qty)
            }
        })
        requireView().qty_edit.setOnEditFocusChangeListener { hasFocus ->
            if (hasFocus) {
                sensorTrack("click_stockpage_bzpopup_wtnumber") {
                    withParam("account", currentAccountTypeName)
                }
            }
        }
        requireView().tv_submit.setOnClickListener {
            sensorTrack("click_stockpage_bzpopup_tjbutton", trackParams)
            // This starts validation only. The order is sent after the preview dialog is
            // confirmed.
            viewModel.checkAndPlaceOrder()
        }
        requireView().tv_pos_half.setOnClickListener {
            // The position buttons ask the view model to size the quantity by a fraction flag for
            // the current side, then track that same flag.
            viewModel.setQuantityByFlag(OrderQtyCalculator.getKindTwo(), viewModel.isBuy())
            trackOrderCw(OrderQtyCalculator.getKindTwo())
        }
        requireView().tv_pos_quarter.setOnClickListener {
            viewModel.setQuantityByFlag(OrderQtyCalculator.getKindFour(), viewModel.isBuy())
            trackOrderCw(OrderQtyCalculator.getKindFour())
        }
        requireView().tv_pos_full.setOnClickListener {
            viewModel.setQuantityByFlag(OrderQtyCalculator.getKindOne(), viewModel.isBuy())
            trackOrderCw(OrderQtyCalculator.getKindOne())
        }
        requireView().rg_rth.setOnCheckedChangeListener { _, checkedId ->
            val allowExtendedHours = checkedId == R.id.rb_allow
            // The extended-hours choice goes straight onto the view model. It also changes when
            // paramsLiveData checks a button from isRouteDirect.
            viewModel.allowExtendedHours = allowExtendedHours
            sensorTrack("click_stockpage_bzpopup_pqph") {
                withParam("type", if (allowExtendedHours) "allow" else "noallow")
                withParam("account", currentAccountTypeName)
            }
        }
        requireView().iv_change_acc.setOnClickListener {
            // The tracked event name depends on whether the first supported account type is AYERS.
            if (supportAccountTypes[0] == TradeAccountType.AYERS) {
                SensorsDataHelper.SensorsDataBuilder()
                    .withEventName("click_stockpage_bzpopup_qhzh")
                    .withParam("account", currentAccountTypeName)
                    .track()
            } else {
                SensorsDataHelper.SensorsDataBuilder()
                    .withEventName("click_stockpage_hqpopup_qhzh")
                    .track()
            }
            dismissAllowingStateLoss()
            // When a second account type exists, a toast names that account, and TradeClient is
            // started with the same product and that account type.
            if (supportAccountTypes.size > 1) {
                val type = supportAccountTypes[1]!!
                PriceFormatter.showToast("请先登录${type.extra.accName}")
                TradeClient.sendWithInit(requireActivity(), 20) {
                    val initParams = PlaceOrderParams().apply { product = viewModel.getProduct() }
                    putParam("placeParams", initParams)
                    putParam("accountType", supportAccountTypes[1])
                }
            }
        }
        requireView().iv_close.setOnClickListener {
            dismissAllowingStateLoss()
        }
    }
}
