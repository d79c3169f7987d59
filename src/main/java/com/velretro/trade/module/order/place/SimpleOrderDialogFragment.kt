/*
 * Shows a quick order-entry dialog anchored to the bottom of the screen for the product passed in
 * its arguments. The view model owns all order state, and this fragment only mirrors it:
 * onViewCreated wires the widgets to view model setters, onActivityCreated sizes the window,
 * applies the arguments and then subscribes to the view model's LiveData. Submitting goes through
 * view model events. A placed-order event hides this dialog and opens a preview child dialog, and
 * the preview's confirm callback places the order. Order results, errors and a login expiry either
 * dismiss this dialog or raise further dialogs.
 */
package com.velretro.trade.module.order.place

import android.animation.Animator
import android.annotation.SuppressLint
import android.graphics.Color
import android.graphics.drawable.LevelListDrawable
import android.os.Bundle
import android.text.Spannable
import android.text.SpannableStringBuilder
import android.text.style.ForegroundColorSpan
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.animation.AccelerateInterpolator
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RadioButton
import android.widget.RadioGroup
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.fragment.app.DialogFragment
import androidx.lifecycle.Observer

import com.nortevio.arch.FixedDialogFragment
import com.nortevio.arch.lifecycle.ViewModelLookup
import com.nortevio.nbframework.formatFixed
import com.mt.trade.base.component.supportOrderTypes
import com.mt.trade.base.interceptor.AppNavigator
import com.mt.trade.base.interceptor.TradeClient
import com.mt.trade.base.order.place.OrderErrorCode
import com.mt.trade.base.order.place.OrderQtyCalculator
import com.mt.trade.base.order.place.TradeMainStatus
import com.mt.trade.base.data.entity.PlaceOrderParams
import com.mt.trade.base.data.entity.TradeAccountType
import com.mt.trade.base.data.entity.ayers.OrderType
import com.mt.trade.base.module.account.TradeAccountManager
import com.mt.trade.base.util.PriceFormatter
import com.velretro.trade.R
import com.velretro.trade.module.order.dialog.OrderPreviewDialogFragment
import com.velretro.trade.module.order.place.view.PriceEditView
import com.velretro.trade.module.order.place.view.QtyEditView
import com.velretro.trade.module.order.place.view.QtyTipsPopup
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation
import com.networkbench.agent.impl.instrumentation.NBSFragmentSession
import com.networkbench.agent.impl.instrumentation.NBSInstrumented
import com.networkbench.agent.impl.instrumentation.NBSTraceEngine
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper
import com.sina.ggt.sensorsdata.SensorsDataHelper
import com.sina.ggt.sensorsdata.sensorTrack
import com.sina.ggt.widget.AutoFontTextView
import com.sina.ggt.widget.CommonDialogBuilder
import com.sina.ggt.widget.DisplayUtils
import com.sina.ggt.widget.LoadingDialog
import com.sina.ggt.widget.WidgetUtils

import org.jetbrains.anko.bundleOf

/**
 * 快捷下单弹窗，数据由 SimpleTradeViewModel 提供，
 * 下单参数 PlaceOrderParams 通过 arguments 传入。
 */
@NBSInstrumented
class SimpleOrderDialogFragment : FixedDialogFragment() {

    /**
     * Defaults to true and is overwritten from the arguments; the orderLiveData observer reads it
     * to decide whether to finish the host activity after opening the trade screen.
     */
    private var finishActivity = true
    /**
     * Assigned in initFromArguments; the account-switch click uses index 0 to pick the tracking
     * event and index 1 as the account to switch to.
     */
    private lateinit var supportAccountTypes: List<TradeAccountType>

    /**
     * Created lazily on first use, which happens in onViewCreated when the initial RadioGroup
     * checks fire their listeners; the non-null assertion throws if the lookup returns null.
     */
    private val viewModel: SimpleTradeViewModel by lazy {
        ViewModelLookup.createViewModel(this, SimpleTradeViewModel::class.java)!!.also { it.bindLifecycle(this) }
    }

    /**
     * Resolves its container through requireView, so it must not be touched before the view
     * exists; initFromArguments is the first caller.
     */
    private val portfolioSwitcher: OrderPanelSwitcher by lazy {
        OrderPanelSwitcher(requireView().findViewById(R.id.fl_container), true)
    }

    /**
     * Built on the first placingEvent and reused for every later show and dismiss.
     */
    private val loadingDialog: LoadingDialog by lazy {
        LoadingDialog(requireContext())
    }

    /**
     * Attached to the activity rather than to this fragment's view, which is why onDestroyView
     * dismisses it explicitly.
     */
    private val tipsPopup: QtyTipsPopup by lazy { QtyTipsPopup(requireActivity()) }

    /**
     * A single shared observer that shows every toastMessage value as a toast.
     */
    private object MessageObserver : Observer<String> {
        override fun onChanged(message: String) {
            PriceFormatter.showToast(message)
        }
    }

    /**
     * Opens an explanatory dialog for the extended-hours option with one acknowledge action and no
     * close button; the width is 313dp converted to pixels and the height matches the parent.
     */
    private fun showRthTips() {
        val dialogBuilder = CommonDialogBuilder()
        val dialogWidth = DisplayUtils.dip2px(requireActivity(), 313f)
        dialogBuilder
            .setTitle("盘前盘后")
            .setContentText(requireActivity().getString(R.string.order_rth_tips))
            .setRightAction("我知道了")
            .setLineExtra(DisplayUtils.dip2px(requireActivity(), 5f).toFloat())
            .setSize(dialogWidth, ViewGroup.LayoutParams.MATCH_PARENT)
            .setShowClose(false).create(requireActivity()).show()
    }

    @SuppressLint("SetTextI18n")
    private fun updateTradeQtyText(calculator: OrderQtyCalculator) {
        val tradeQtyTv = requireView().findViewById<AutoFontTextView>(R.id.tv_trade_qty)
        // The span runs from index 2 to the last character, so it colours everything after the
        // two-character label except the trailing unit. For example, in "可买 100 股" (length 8) the
        // span is 2..7, which covers " 100 " and leaves the final character unstyled. The buy side
        // uses the fee-inclusive quantity and the sell side the plain first quantity.
        val spannableString = if (viewModel.isBuy()) {
            SpannableStringBuilder("可买 ${calculator.getQtyFirstWithFee()} 股").also {
                it.setSpan(
                    ForegroundColorSpan(Color.parseColor("#FFFF3D37")),
                    2,
                    it.length - 1,
                    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
                )
            }
        } else {
            SpannableStringBuilder("可卖 ${calculator.getQtyFirst()} 股").also {
                it.setSpan(
                    ForegroundColorSpan(Color.parseColor("#FF00AA3B")),
                    2,
                    it.length - 1,
                    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
                )
            }
        }
        tradeQtyTv.text = spannableString
    }

    /**
     * Slides the root view down by its own height over ANIM_HIDE_MS and then makes it GONE. The
     * fragment stays added and is not dismissed, so child dialogs shown on childFragmentManager
     * survive. Returns at once if there is no view.
     */
    private fun animateHide() {
        val root = view ?: return
        val dstY = root.height.toFloat()
        root.animate().translationY(dstY).setInterpolator(AccelerateInterpolator())
            .setDuration(ANIM_HIDE_MS)
            .setListener(object : Animator.AnimatorListener {
                override fun onAnimationStart(animation: Animator?) {}
                override fun onAnimationEnd(animation: Animator?) {
                    // Uses view?. because the view may already be destroyed when the animation
                    // ends; GONE makes Fragment.isVisible false, which cancelAction and the
                    // loginExpired observer test.
                    view?.visibility = View.GONE
                }
                override fun onAnimationCancel(animation: Animator?) {}
                override fun onAnimationRepeat(animation: Animator?) {}
            }).start()
    }

    /**
     * Maps productType "fu" to "futures" and any other value, including null, to "securities" for
     * analytics parameters.
     */
    private fun trackingTypeName(): String {
        return if (viewModel.productType == "fu") "futures" else "securities"
    }

    /**
     * Removes decor padding, stretches the window to full width, pins it to the bottom centre and
     * clears the background so that only the inflated layout is drawn.
     */
    private fun setupWindow() {
        requireDialog().window?.run {
            decorView.setPadding(0, 0, 0, 0)
            attributes.width = ViewGroup.LayoutParams.MATCH_PARENT
            setGravity(Gravity.BOTTOM or Gravity.CENTER_HORIZONTAL)
            setBackgroundDrawableResource(android.R.color.transparent)
        }
    }

    private fun initFromArguments() {
        // The arguments must carry PlaceOrderParams under EXTRA_PARAMS with a non-null product;
        // either assertion throws otherwise.
        val params = requireArguments().getParcelable<PlaceOrderParams>(EXTRA_PARAMS)!!
        finishActivity = params.finishActivity
        val product = params.product!!
        viewModel.selectProduct(product)
        // The account-switch icon appears only when more than one account type can trade this
        // product, matching the size check in its click handler.
        supportAccountTypes = TradeAccountManager.getAvailableAccountTypesForProduct(product)
        requireView().findViewById<ImageView>(R.id.iv_change_acc).visibility =
            if (supportAccountTypes.size > 1) View.VISIBLE else View.GONE
        // The panel must be switched before currentPanel.canSubmit() is read on the next lines;
        // both the position row and the trade-unit row follow that result.
        portfolioSwitcher.switchTo(viewModel.productType)
        requireView().findViewById<LinearLayout>(R.id.ll_pos).visibility =
            if (portfolioSwitcher.currentPanel.canSubmit()) View.VISIBLE else View.GONE
        requireView().findViewById<RelativeLayout>(R.id.layout_trade_unit).visibility =
            if (portfolioSwitcher.currentPanel.canSubmit()) View.VISIBLE else View.GONE
        // Starts in buy mode after the product is selected, repeating the buy flag already applied
        // by the initial rb_buy check in onViewCreated.
        viewModel.updateBsFlag("B")
        // The open/close tab row appears only for productType "fu"; other products never show it.
        if (viewModel.productType == "fu") {
            requireView().findViewById<RadioGroup>(R.id.rg_tab).run {
                visibility = View.VISIBLE
                WidgetUtils.setTypeFaceForSlidingTabLayout(AutoFontTextView.DefaultTypeFace.BarlowRegular, this)
            }
        } else {
            requireView().findViewById<RadioGroup>(R.id.rg_tab).visibility = View.GONE
        }

        // With exactly one supported order type, a static label replaces the type selector and the
        // stop-loss entry is hidden. Otherwise the selector shows, and the stop-loss entry appears
        // only if SL_TYPE is supported.
        if (supportOrderTypes.size == 1) {
            requireView().findViewById<AutoFontTextView>(R.id.tv_single_type).run {
                visibility = View.VISIBLE
                text = supportOrderTypes[0].text
            }
            requireView().findViewById<RadioGroup>(R.id.rg_type).visibility = View.GONE
            requireView().findViewById<AutoFontTextView>(R.id.tv_sl_order).visibility = View.GONE
        } else {
            requireView().findViewById<AutoFontTextView>(R.id.tv_single_type).visibility = View.GONE
            requireView().findViewById<RadioGroup>(R.id.rg_type).visibility = View.VISIBLE
            requireView().findViewById<AutoFontTextView>(R.id.tv_sl_order).visibility =
                if (OrderType.SL_TYPE in supportOrderTypes) View.VISIBLE else View.GONE
        }

        // Shows the account name and the current account, wrapped in parentheses.
        requireView().findViewById<AutoFontTextView>(R.id.tv_acc).text = TradeAccountManager.accName2
        requireView().findViewById<AutoFontTextView>(R.id.tv_acc_num).text =
            "(${TradeAccountManager.currentAccount})"
    }

    @SuppressLint("SetTextI18n")
    private fun observeViewModel() {
        // A limit order shows the price editor; any other type hides it and shows the market-price
        // hint instead.
        viewModel.orderTypeLiveData.observe(viewLifecycleOwner) { type ->
            if (type == OrderType.L_TYPE) {
                requireView().findViewById<AutoFontTextView>(R.id.tv_market_price_tips).visibility = View.GONE
                requireView().findViewById<PriceEditView>(R.id.price_edit).visibility = View.VISIBLE
            } else {
                requireView().findViewById<AutoFontTextView>(R.id.tv_market_price_tips).visibility = View.VISIBLE
                requireView().findViewById<PriceEditView>(R.id.price_edit).visibility = View.GONE
            }
        }
        // A symbol change only redraws the quantity text from the last calculator value, and does
        // nothing if none has arrived yet.
        viewModel.symbolLiveData.observe(viewLifecycleOwner) {
            viewModel.calculatorLiveData.value?.let { updateTradeQtyText(it) }
        }

        // Each TradeMainStatus emission re-applies the full editor state: price precision and
        // lock, quantity unit, submit enabling, extended-hours routing, direction lock and the
        // quantity tip.
        viewModel.paramsLiveData.observe(viewLifecycleOwner) { tradeMainStatus: TradeMainStatus ->
            val priceEdit = requireView().findViewById<PriceEditView>(R.id.price_edit)
            priceEdit.setPriceConfig(tradeMainStatus.precisionIndex, tradeMainStatus.isPriceLocked)
            // The status price is written only when one exists and either the editor has no value
            // yet or lacks focus, so a price the user is typing is not replaced; fromUser=false
            // marks it as a programmatic change.
            if (tradeMainStatus.limitPrice != null && (!priceEdit.valueSet || !priceEdit.hasFocus)) {
                requireView().findViewById<PriceEditView>(R.id.price_edit)
                    .setPriceNumValue(tradeMainStatus.limitPrice!!, false)
            }
            val qtyEdit = requireView().findViewById<QtyEditView>(R.id.qty_edit)
            qtyEdit.setUnitAndDecimals(tradeMainStatus.lotSize, 0)
            // The quantity is pushed back only when it differs from what the editor holds, so an
            // emission caused by the editor's own change does not re-set the same number.
            if (tradeMainStatus.orderQty != null &&
                qtyEdit.getQtyNum() != tradeMainStatus.orderQty!!
            ) {
                requireView().findViewById<QtyEditView>(R.id.qty_edit)
                    .setQtyNumAndUserEdited(tradeMainStatus.orderQty!!, false)
            }
            requireView().findViewById<TextView>(R.id.tv_submit).isEnabled = tradeMainStatus.isSubmittable
            priceEdit.setEnable(tradeMainStatus.isUseMaxQty)
            requireView().findViewById<QtyEditView>(R.id.qty_edit).setEnable(tradeMainStatus.isAllowShort)
            requireView().findViewById<AutoFontTextView>(R.id.tv_qty_unit).text =
                "每手股数：${tradeMainStatus.lotSize}"
            portfolioSwitcher.updateTradeStatus(tradeMainStatus)
            requireView().findViewById<LinearLayout>(R.id.layout_rth).visibility =
                if (tradeMainStatus.isRouteUs) View.VISIBLE else View.GONE
            // RadioGroup.check does nothing when the id is already checked; otherwise it fires the
            // rg_rth listener, which copies the choice into viewModel.allowExtendedHours.
            requireView().findViewById<RadioGroup>(R.id.rg_rth).check(
                if (tradeMainStatus.isRouteDirect) R.id.rb_allow else R.id.rb_disallow
            )
            // When isCancelable is set, the direction is fixed to the status side and the opposite
            // button is hidden; otherwise both buttons are shown again.
            if (tradeMainStatus.isCancelable) {
                requireView().findViewById<RadioGroup>(R.id.rg_direction).run {
                    if (tradeMainStatus.isBuy) {
                        check(R.id.rb_buy)
                        (background as LevelListDrawable).level = 3
                        requireView().findViewById<RadioButton>(R.id.rb_sell).visibility = View.GONE
                    } else {
                        check(R.id.rb_sell)
                        (background as LevelListDrawable).level = 4
                        requireView().findViewById<RadioButton>(R.id.rb_buy).visibility = View.GONE
                    }
                }
            } else {
                requireView().findViewById<RadioButton>(R.id.rb_sell).visibility = View.VISIBLE
                requireView().findViewById<RadioButton>(R.id.rb_buy).visibility = View.VISIBLE
            }

            // The tip popup is shown only for a non-zero quantity. Day orders show the estimated
            // amount with two decimals, and other orders show the side-based tip, which requires
            // side to be non-null.
            if (tradeMainStatus.orderQty != null && tradeMainStatus.orderQty != 0) {
                if (!tipsPopup.isShowing) {
                    tipsPopup.showAt(requireView().findViewById(R.id.qty_edit))
                }
                if (tradeMainStatus.isDayOrder) {
                    tipsPopup.setTipText(
                        "预估交易额 ${tradeMainStatus.totalAmount.formatFixed(2)}")
                } else {
                    tipsPopup.setTipByFlag(tradeMainStatus.side!!)
                }
            } else {
                tipsPopup.dismiss()
            }
        }
        // The dialog is hidden with animateHide rather than dismissed, because the preview lives
        // on this fragment's childFragmentManager and would be destroyed with it.
        viewModel.placedOrderEvent.observe(viewLifecycleOwner) { order ->
            animateHide()
            val dialog = OrderPreviewDialogFragment().apply {
                arguments = bundleOf("order" to order)
                // Confirming in the preview places the order and tracks the submit with
                // "securities" for productType "stk" and "futures" for anything else.
                orderCallback = {
                    viewModel.placeOrder()
                    sensorTrack {
                        withEventName("click_stockpage_hq_detailPop_submit")
                            .withParam("type", if (viewModel.productType == "stk") "securities" else "futures")
                    }
                }
                // Records the preview's cancel click with the same type parameter.
                confirmAction = {
                    sensorTrack {
                        withEventName("click_stockpage_hq_detailPop_cancel")
                            .withParam("type", if (viewModel.productType == "stk") "securities" else "futures")
                    }
                }
                // Once animateHide has run, this fragment is no longer visible, so closing the
                // preview also dismisses this hidden dialog instead of leaving it attached.
                cancelAction = {
                    if (!this@SimpleOrderDialogFragment.isVisible) {
                        this@SimpleOrderDialogFragment.dismissAllowingStateLoss()
                    }
                }
            }
            dialog.show(childFragmentManager, "preview")
        }
        // Any order emission dismisses the dialog; only a non-null order opens the trade screen,
        // and the host activity is finished only when finishActivity is set.
        viewModel.orderLiveData.observe(viewLifecycleOwner) { order ->
            dismissAllowingStateLoss()
            if (order != null) {
                AppNavigator.openTrade(requireActivity())
                if (finishActivity) requireActivity().finish()
            }
        }
        // Any placement result, whatever its value, closes this dialog.
        viewModel.placeOrderResult.observe(viewLifecycleOwner) { dismissAllowingStateLoss() }
        // Only an explicit false opens the unsupported-trade dialog; true and null are ignored.
        viewModel.confirmEvent.observe(viewLifecycleOwner) { unsupportedOrdType ->
            if (unsupportedOrdType == false) {
                showUnsupportedTradeDialog(viewModel, requireActivity())
            }
        }
        viewModel.toastMessage.observe(viewLifecycleOwner, MessageObserver)
        viewModel.errorMessage.observe(viewLifecycleOwner) { msg ->
            showTradeTipDialog(msg, requireActivity())
        }
        // Shows the loading dialog while placing is true and hides it otherwise.
        viewModel.placingEvent.observe(viewLifecycleOwner) { placing ->
            if (placing) loadingDialog.show() else loadingDialog.dismiss()
        }
        // A balance update also re-applies the latest portfolio, if one is held, so the panel
        // shows both together.
        viewModel.clientBalanceLiveData.observe(viewLifecycleOwner) { balance ->
            portfolioSwitcher.updateBalance(viewModel.portfolioModel, balance)
            viewModel.portfolioLiveData.value?.let { portfolioSwitcher.updatePortfolio(it) }
        }
        // Null calculator values are skipped, so the quantity text keeps its previous content.
        viewModel.calculatorLiveData.observe(viewLifecycleOwner) { calculator ->
            calculator ?: return@observe
            updateTradeQtyText(calculator)
        }
        // A buy or sell quantity error reopens the tip popup under the quantity editor using the
        // view model's side, which must be non-null; every other code is handled by the current
        // panel.
        viewModel.resultCode.observe(viewLifecycleOwner) { code: OrderErrorCode ->
            when (code) {
                OrderErrorCode.CODE_SELL_QTY, OrderErrorCode.CODE_BUY_QTY -> {
                    tipsPopup.setTipByFlag(viewModel.side!!)
                    tipsPopup.showAt(requireView().findViewById(R.id.qty_edit))
                }
                else -> portfolioSwitcher.checkOrdValCode(code)
            }
        }
        // Closes the dialog on login expiry only when it is not visible, for example after
        // animateHide.
        viewModel.loginExpired.observe(viewLifecycleOwner) { if (!isVisible) dismissAllowingStateLoss() }
        // A value of 0 switches the tab to rb_create, which through the rg_tab listener sets trade
        // mode 0.
        viewModel.noPositionEvent.observe(viewLifecycleOwner) { i -> if (i == 0) requireView().findViewById<RadioGroup>(R.id.rg_tab).check(
            R.id.rb_create) }
        viewModel.orderVaResultEvent.observe(viewLifecycleOwner) { order ->
            showResultDialog(viewModel, order, requireActivity())
        }
    }

    /**
     * Runs after onViewCreated, so the widget listeners already exist. The order matters: the
     * window is sized first, then the product is selected and the panels are switched, and the
     * observers are attached last against that state.
     */
    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        setupWindow()
        initFromArguments()
        observeViewModel()
    }

    /**
     * The layout inflation is wrapped in the NBS begin/end calls so the session measures it.
     */
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        NBSFragmentSession.fragmentOnCreateViewBegin(
            SimpleOrderDialogFragment::class.java.name,
            "com.velretro.trade.module.order.place.SimpleOrderDialogFragment",
            container
        )
        val view = inflater.inflate(R.layout.dialogfragment_simple_order, container, false)
        NBSFragmentSession.fragmentOnCreateViewEnd(
            SimpleOrderDialogFragment::class.java.name,
            "com.velretro.trade.module.order.place.SimpleOrderDialogFragment"
        )
        return view
    }

    /**
     * The popup belongs to the activity window and would outlive this view, so it is dismissed
     * before the view is torn down.
     */
    override fun onDestroyView() {
        if (tipsPopup.isShowing) tipsPopup.dismiss()
        super.onDestroyView()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // rb_create sets trade mode 0 and tracks "kc"; any other tab sets mode 1 and tracks "pc".
        requireView().findViewById<RadioGroup>(R.id.rg_tab).setOnCheckedChangeListener { group, checkedId ->
            if (checkedId == R.id.rb_create) {
                viewModel.setTradeMode(0)
                SensorsDataHelper.SensorsDataBuilder()
                    .withEventName("click_stockpage_hqpopup_qhtab")
                    .withParam("type", "kc")
                    .track()
            } else {
                viewModel.setTradeMode(1)
                SensorsDataHelper.SensorsDataBuilder()
                    .withEventName("click_stockpage_hqpopup_qhtab")
                    .withParam("type", "pc")
                    .track()
            }
            SensorsDataAutoTrackHelper.trackRadioGroup(group, checkedId)
        }
        // Each listener is registered before its initial check, so these checks apply their
        // defaults to the view model and also send their tracking events when the dialog opens.
        requireView().findViewById<RadioGroup>(R.id.rg_tab).check(R.id.rb_create)

        // Besides setting the buy or sell flag, each branch sets a background drawable level; the
        // tracking event depends on whether the current account type is IB.
        requireView().findViewById<RadioGroup>(R.id.rg_direction).setOnCheckedChangeListener { group, checkedId ->
            if (checkedId == R.id.rb_buy) {
                if (TradeAccountManager.getCurrentAccountType() == TradeAccountType.IB) {
                    SensorsDataHelper.SensorsDataBuilder()
                        .withEventName("click_stockpage_hqpopup_buy")
                        .withParam("type", trackingTypeName())
                        .track()
                } else {
                    SensorsDataHelper.SensorsDataBuilder()
                        .withEventName("click_stockpage_bzpopup_buy")
                        .track()
                }
                viewModel.updateBsFlag("B")
                (requireView().findViewById<RadioGroup>(R.id.rg_direction).background as LevelListDrawable).level = 1
            } else {
                if (TradeAccountManager.getCurrentAccountType() == TradeAccountType.IB) {
                    SensorsDataHelper.SensorsDataBuilder()
                        .withEventName("click_stockpage_hqpopup_sell")
                        .withParam("type", trackingTypeName())
                        .track()
                } else {
                    SensorsDataHelper.SensorsDataBuilder()
                        .withEventName("click_stockpage_bzpopup_sell")
                        .track()
                }
                viewModel.updateBsFlag("S")
                (requireView().findViewById<RadioGroup>(R.id.rg_direction).background as LevelListDrawable).level = 2
            }
            SensorsDataAutoTrackHelper.trackRadioGroup(group, checkedId)
        }
        requireView().findViewById<RadioGroup>(R.id.rg_direction).check(R.id.rb_buy)

        WidgetUtils.setTypeFaceForViewGroup(
            AutoFontTextView.DefaultTypeFace.SourceHanSansCNMedium,
            requireView().findViewById(R.id.rg_type)
        )
        // The view model receives L_TYPE for rb_limit and A_TYPE for any other button. The tracked
        // event is then chosen from orderTypeLiveData's value, not from checkedId.
        requireView().findViewById<RadioGroup>(R.id.rg_type).setOnCheckedChangeListener { group, checkedId ->
            if (checkedId == R.id.rb_limit) {
                viewModel.selectOrderType(OrderType.L_TYPE)
            } else {
                viewModel.selectOrderType(OrderType.A_TYPE)
            }
            if (viewModel.orderTypeLiveData.value == OrderType.L_TYPE) {
                SensorsDataHelper.SensorsDataBuilder()
                    .withEventName("click_stockpage_hqpopup_lorder")
                    .withParam("type", trackingTypeName())
                    .track()
            } else {
                SensorsDataHelper.SensorsDataBuilder()
                    .withEventName("click_stockpage_hqpopup_morder")
                    .withParam("type", trackingTypeName())
                    .track()
            }
            SensorsDataAutoTrackHelper.trackRadioGroup(group, checkedId)
        }
        requireView().findViewById<RadioGroup>(R.id.rg_type).check(R.id.rb_limit)

        // Forwards price edits together with their fromUser flag; the editor's minimum price step
        // is stored on the view model.
        requireView().findViewById<PriceEditView>(R.id.price_edit).setOnNumChangeListener(object : PriceEditView.OnNumChangeListener {
            override fun onNumChanged(value: Double, fromUser: Boolean) {
                viewModel.updatePrice(value, fromUser)
            }
            override fun onMinUnitChanged(minUnit: Double) {
                viewModel.minPriceUnit = minUnit
            }
        })
        // Every quantity change is forwarded; the fromUser flag is ignored here.
        requireView().findViewById<QtyEditView>(R.id.qty_edit).setOnNumChangeListener(object : QtyEditView.OnNumChangeListener {
            override fun onNumChanged(ordQty: Int, fromUser: Boolean) {
                viewModel.setQuantity(ordQty)
            }
        })
        // Submission only calls checkAndPlaceOrder; whatever follows arrives through the view
        // model events observed in observeViewModel.
        requireView().findViewById<TextView>(R.id.tv_submit).setOnClickListener(object : View.OnClickListener {
            override fun onClick(clicked: View) {
                NBSActionInstrumentation.onClickEventEnter(clicked, this)
                if (TradeAccountManager.getCurrentAccountType() == TradeAccountType.IB) {
                    SensorsDataHelper.SensorsDataBuilder()
                        .withEventName("click_stockpage_hqpopup_tjbutton")
                        .withParam("type", trackingTypeName())
                        .track()
                } else {
                    SensorsDataHelper.SensorsDataBuilder()
                        .withEventName("click_stockpage_bzpopup_tjbutton")
                        .track()
                }
                viewModel.checkAndPlaceOrder()
                SensorsDataAutoTrackHelper.trackViewOnClick(clicked)
                NBSActionInstrumentation.onClickEventExit()
            }
        })
        // The half, quarter and full shortcuts each pass a different OrderQtyCalculator kind
        // together with the current side to setQuantityByFlag.
        requireView().findViewById<AutoFontTextView>(R.id.tv_pos_half).setOnClickListener(object : View.OnClickListener {
            override fun onClick(clicked: View) {
                NBSActionInstrumentation.onClickEventEnter(clicked, this)
                viewModel.setQuantityByFlag(OrderQtyCalculator.getKindTwo(), viewModel.isBuy())
                SensorsDataAutoTrackHelper.trackViewOnClick(clicked)
                NBSActionInstrumentation.onClickEventExit()
            }
        })
        requireView().findViewById<AutoFontTextView>(R.id.tv_pos_quarter).setOnClickListener(object : View.OnClickListener {
            override fun onClick(clicked: View) {
                NBSActionInstrumentation.onClickEventEnter(clicked, this)
                viewModel.setQuantityByFlag(OrderQtyCalculator.getKindFour(), viewModel.isBuy())
                SensorsDataAutoTrackHelper.trackViewOnClick(clicked)
                NBSActionInstrumentation.onClickEventExit()
            }
        })
        requireView().findViewById<AutoFontTextView>(R.id.tv_pos_full).setOnClickListener(object : View.OnClickListener {
            override fun onClick(clicked: View) {
                NBSActionInstrumentation.onClickEventEnter(clicked, this)
                viewModel.setQuantityByFlag(OrderQtyCalculator.getKindOne(), viewModel.isBuy())
                SensorsDataAutoTrackHelper.trackViewOnClick(clicked)
                NBSActionInstrumentation.onClickEventExit()
            }
        })
        // With a product selected, this tracks the click and opens the stop-loss order flow. When
        // the direction is locked, it copies fixedDirection and the current side into the new
        // params. The dialog is dismissed whether or not a product exists.
        requireView().findViewById<AutoFontTextView>(R.id.tv_sl_order).setOnClickListener(object : View.OnClickListener {
            override fun onClick(clicked: View) {
                NBSActionInstrumentation.onClickEventEnter(clicked, this)
                if (viewModel.getProduct() != null) {
                    SensorsDataHelper.SensorsDataBuilder()
                        .withEventName("click_stockpage_hqpopup_corder")
                        .withParam("type", trackingTypeName())
                        .track()
                    TradeClient
                        .sendWithInit(requireActivity(), 20) {
                            val placeOrderParams = PlaceOrderParams()
                            placeOrderParams.product = viewModel.getProduct()
                            placeOrderParams.ordertype = OrderType.SL_TYPE.type
                            if (viewModel.orderParams.isCancelable) {
                                placeOrderParams.fixedDirection = true
                                placeOrderParams.isBuy = viewModel.isBuy()
                            }
                            putParam(EXTRA_PARAMS, placeOrderParams)
                        }
                }
                dismissAllowingStateLoss()
                SensorsDataAutoTrackHelper.trackViewOnClick(clicked)
                NBSActionInstrumentation.onClickEventExit()
            }
        })

        // Copies the extended-hours choice into the view model; this also runs when the params
        // observer calls check.
        requireView().findViewById<RadioGroup>(R.id.rg_rth).setOnCheckedChangeListener { group, checkedId ->
            viewModel.allowExtendedHours = checkedId == R.id.rb_allow
            SensorsDataAutoTrackHelper.trackRadioGroup(group, checkedId)
        }
        requireView().findViewById<ImageView>(R.id.img_rth).setOnClickListener(object : View.OnClickListener {
            override fun onClick(clicked: View) {
                NBSActionInstrumentation.onClickEventEnter(clicked, this)
                showRthTips()
                SensorsDataAutoTrackHelper.trackViewOnClick(clicked)
                NBSActionInstrumentation.onClickEventExit()
            }
        })
        // The tracking event depends on whether the first supported account type is AYERS. The
        // dialog is always dismissed; only when a second type exists does the handler show a login
        // prompt naming it and relaunch with the same product and that second account type.
        requireView().findViewById<ImageView>(R.id.iv_change_acc).setOnClickListener(object : View.OnClickListener {
            override fun onClick(clicked: View) {
                NBSActionInstrumentation.onClickEventEnter(clicked, this)
                val eventName =
                    if (supportAccountTypes[0] == TradeAccountType.AYERS) {
                        "click_stockpage_bzpopup_qhzh"
                    } else {
                        "click_stockpage_hqpopup_qhzh"
                    }

                SensorsDataHelper.SensorsDataBuilder()
                    .withEventName(eventName)
                    .track()

                dismissAllowingStateLoss()

                if (supportAccountTypes.size > 1) {
                    val primaryType = supportAccountTypes[1]
                    PriceFormatter.showToast("请先登录${primaryType.extra.accName}")
                    TradeClient
                        .sendWithInit(requireActivity(), 20) {
                            val placeOrderParams = PlaceOrderParams()
                            placeOrderParams.product = viewModel.getProduct()
                            putParam(EXTRA_PARAMS, placeOrderParams)
                            putParam("accountType", supportAccountTypes[1])
                        }
                }
                SensorsDataAutoTrackHelper.trackViewOnClick(clicked)
                NBSActionInstrumentation.onClickEventExit()
            }
        })
        // Closes the dialog without any tracking event.
        requireView().findViewById<ImageView>(R.id.iv_close).setOnClickListener(object : View.OnClickListener {
            override fun onClick(clicked: View) {
                NBSActionInstrumentation.onClickEventEnter(clicked, this)
                dismissAllowingStateLoss()
                SensorsDataAutoTrackHelper.trackViewOnClick(clicked)
                NBSActionInstrumentation.onClickEventExit()
            }
        })
    }

    /**
     * NBS tracing starts before super.onCreate; STYLE_NO_FRAME with the CommonDialog theme drops
     * the default dialog frame.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        NBSTraceEngine.startTracingInFragment(SimpleOrderDialogFragment::class.java.name)
        super.onCreate(savedInstanceState)
        setStyle(DialogFragment.STYLE_NO_FRAME, R.style.CommonDialog)
        NBSFragmentSession.fragmentOnCreateEnd(SimpleOrderDialogFragment::class.java.name)
    }

    /**
     * Reports the pause to the NBS session together with the current visibility before the
     * superclass handles it.
     */
    override fun onPause() {
        NBSFragmentSession.getInstance().fragmentSessionPause(SimpleOrderDialogFragment::class.java.name, isVisible)
        super.onPause()
    }

    /**
     * Brackets super.onResume with the NBS resume begin and end hooks.
     */
    override fun onResume() {
        NBSFragmentSession.fragmentSessionResumeBegin(
            SimpleOrderDialogFragment::class.java.name,
            "com.velretro.trade.module.order.place.SimpleOrderDialogFragment"
        )
        super.onResume()
        NBSFragmentSession.fragmentSessionResumeEnd(
            SimpleOrderDialogFragment::class.java.name,
            "com.velretro.trade.module.order.place.SimpleOrderDialogFragment"
        )
    }

    /**
     * Brackets super.onStart with the NBS start hooks.
     */
    override fun onStart() {
        NBSFragmentSession.getInstance().fragmentSessionStarted(
            SimpleOrderDialogFragment::class.java.name,
            "com.velretro.trade.module.order.place.SimpleOrderDialogFragment"
        )
        super.onStart()
        NBSFragmentSession.fragmentStartEnd(
            SimpleOrderDialogFragment::class.java.name,
            "com.velretro.trade.module.order.place.SimpleOrderDialogFragment"
        )
    }

    /**
     * Reports the visibility hint to the NBS session before passing it to the superclass.
     */
    override fun setUserVisibleHint(isVisibleToUser: Boolean) {
        NBSFragmentSession.setUserVisibleHint(isVisibleToUser, SimpleOrderDialogFragment::class.java.name)
        super.setUserVisibleHint(isVisibleToUser)
    }

    /**
     * EXTRA_PARAMS is the key used both to read this dialog's arguments and to pass
     * PlaceOrderParams to the screens launched through TradeClient.
     */
    companion object {
        private const val EXTRA_PARAMS = "placeParams"
        private const val ANIM_HIDE_MS = 250L
    }
}
