/*
 * Drives an IPO subscription form: it watches several LiveData streams from an IpoBuyViewModel
 * found through ViewModelLookup and redraws the views on each emission, while user input goes back
 * to that view model through setApplyType, setQuantity, setPosition and submitOrder. onViewCreated
 * wires the listeners before onActivityCreated subscribes, so the rg_type.check calls the
 * observers make already reach setApplyType. The order-state observer is the main render path: it
 * sets the funds text and selector enablement through applySelectorStates, then calls
 * bindPageState, which fills the quantity, group, amount, loan and charge rows. The fields ipo and
 * loanExpanded keep state between emissions.
 */
package com.velretro.trade.module.ipo

import android.graphics.Color
import android.os.Bundle
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.TextPaint
import android.text.method.LinkMovementMethod
import android.text.style.ClickableSpan
import android.text.style.ForegroundColorSpan
import android.view.View
import android.widget.RelativeLayout
import androidx.core.content.ContextCompat
import androidx.lifecycle.Observer
import com.nortevio.arch.BaseVMFragment
import com.nortevio.arch.LifecycleViewModel
import com.nortevio.arch.SafeObserverWrapper
import com.nortevio.arch.lifecycle.ViewModelLookup
import com.nortevio.nbframework.formatOptional
import com.nortevio.stock.chart.util.DecimalMath
import com.mt.trade.base.interceptor.AppNavigator
import com.mt.trade.base.interceptor.TradeClient
import com.mt.trade.base.util.DateUtils2
import com.mt.trade.base.util.TradeUtils
import com.mt.trade.base.util.PriceFormatter
import com.mt.trade.base.component.getTradeAccount
import com.mt.trade.base.data.entity.Ipo
import com.mt.trade.base.data.entity.IpoApply
import com.velretro.trade.R
import com.sina.ggt.sensorsdata.SensorsDataHelper
import com.sina.ggt.sensorsdata.sensorTrack
import com.sina.ggt.widget.AutoFontTextView
import com.sina.ggt.widget.CommonDialogBuilder
import com.sina.ggt.widget.DisplayUtils
import com.sina.ggt.widget.ProgressContent
import com.sina.ggt.widget.TextToolUtil
import com.sina.ggt.widget.ToastUtils
import com.sina.ggt.widget.drawable.ArrowRectShapeDrawable
import kotlinx.android.synthetic.main.ipo_place_fragment.*

class IpoPlaceFragment : BaseVMFragment<LifecycleViewModel>() {

    // Resolves the IpoBuyViewModel once and caches it for every getBuyViewModel call. A lookup
    // that throws is swallowed, and the !! then throws on first access if no model was found, so
    // every caller needs the view model to be present.
    private val buyViewModelLazy = lazy {
        var model: IpoBuyViewModel? = null
        try {
            model = ViewModelLookup.findFragmentViewModel(this, IpoBuyViewModel::class.java)
        } catch (e: Throwable) {
        }
        model!!
    }
    // Latest Ipo from the ipo LiveData. updateTypeLayout reads it to choose the deadline; while it
    // is still null, that method leaves tv_deadline unchanged.
    private var ipo: Ipo? = null

    private fun getBuyViewModel(): IpoBuyViewModel {
        return buyViewModelLazy.value
    }

    // Registers all observers against viewLifecycleOwner, so they detach when the view is
    // destroyed and reattach to fresh views if it is recreated. Each lookup except the last is
    // wrapped so a failed lookup only prints a stack trace and skips that stream.
    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        val ipoObserver = Observer<Ipo> {
            ipo = it
            // The code is suffixed with ".HK" and joined to the name with two spaces.
            tv_name.text = "${it.productCode}.HK  ${it.name}"
            val close = DateUtils2.parseDateTimeMillis(it.closeTime)
            // Within the current year the deadline omits the year (MM-dd HH:mm); otherwise the
            // full yyyy-MM-dd HH:mm form is shown. updateTypeLayout repeats this rule with a
            // deadline that depends on the apply type.
            if (DateUtils2.isSameYear(close, System.currentTimeMillis())) {
                tv_deadline.text = DateUtils2.formatMillis(close, "MM-dd HH:mm")
            } else {
                tv_deadline.text = DateUtils2.formatMillis(close, "yyyy-MM-dd HH:mm")
            }
            // Both branches check rb_cash. RadioGroup only notifies its listener when the checked
            // id actually changes, so setApplyType(CASH) is pushed only if another option was
            // selected before.
            if (it.supportMarginLoan()) {
                rg_type.visibility = View.VISIBLE
                tv_single_cash.visibility = View.GONE
                rg_type.check(R.id.rb_cash)
            } else {
                rg_type.visibility = View.GONE
                tv_single_cash.visibility = View.VISIBLE
                tv_margin_tips.visibility = View.GONE
                rg_type.check(R.id.rb_cash)
            }
        }
        try {
            ViewModelLookup.findFragmentViewModel(this, IpoBuyViewModel::class.java)
                ?.getIpoLiveData()
                ?.observe(viewLifecycleOwner, SafeObserverWrapper.wrap(ipoObserver))
        } catch (e: Throwable) {
            e.printStackTrace()
        }

        // Has three exclusive cases, tested in order: priceLoaded forces a margin-only layout,
        // autoFill shows the reservation window, and the default case offers choices by
        // marginEnabled and confirmed.
        val fundParamsObserver = Observer<IpoAccountState> {
            if (it.priceLoaded) {
                rg_type.visibility = View.GONE
                // Checking rb_margin while rg_type is hidden still fires the check listener, so
                // the view model switches to LOAN without any user choice.
                rg_type.check(R.id.rb_margin)
                tv_single_margin.visibility = View.VISIBLE
                ll_pos.visibility = View.GONE
                // Since this branch runs only when priceLoaded is true, this always disables
                // tv_qty. bindPageState later recomputes the enabled state from the order state.
                tv_qty.isEnabled = !it.priceLoaded
                tv_margin_tips.setTextColor(
                    ContextCompat.getColor(
                        requireActivity(),
                        R.color.common_zhang
                    )
                )
                iv_more.visibility = View.GONE
                (tv_qty.layoutParams as RelativeLayout.LayoutParams).let { lp ->
                    lp.removeRule(RelativeLayout.LEFT_OF)
                    lp.addRule(RelativeLayout.ALIGN_PARENT_RIGHT)
                    lp.rightMargin = 0
                    tv_qty.layoutParams = lp
                }
            } else if (it.autoFill) {
                // With autoFill set, this requires reserveInfo and its expireTime to be non-null;
                // the !! throws otherwise.
                tv_expire_time.text = "融资认购将于${
                DateUtils2.formatMillis(
                    it.reserveInfo!!.expireTime!!, "yyyy-MM-dd HH:mm"
                )
                }之后开放"
                rg_type.check(R.id.rb_cash)
                // A confirmed reservation shows the group with the margin option hidden, so the
                // user can pick cash or one-hand. Unconfirmed, only the single cash label remains.
                if (it.confirmed) {
                    rg_type.visibility = View.VISIBLE
                    rb_margin.visibility = View.GONE
                    tv_single_cash.visibility = View.GONE
                    tv_margin_tips.visibility = View.GONE
                } else {
                    rg_type.visibility = View.GONE
                    tv_single_cash.visibility = View.VISIBLE
                    tv_margin_tips.visibility = View.GONE
                }
            } else {
                // The one-hand option is offered only after confirmation, and the group itself
                // only when marginEnabled is set.
                rb_one_hand.visibility = if (it.confirmed) View.VISIBLE else View.GONE
                if (it.marginEnabled) {
                    // 显示选项
                    rg_type.visibility = View.VISIBLE
                } else {
                    rg_type.visibility = View.GONE
                    tv_margin_tips.visibility = View.GONE
                }
                rg_type.check(R.id.rb_cash)
            }

            // Recomputed on every emission, so a banner dismissed with iv_close_preorder_time
            // reappears on the next autoFill emission.
            ll_preorder_expire_time.visibility = if (it.autoFill) {
                View.VISIBLE
            } else {
                View.GONE
            }
        }
        try {
            ViewModelLookup.findFragmentViewModel(this, IpoBuyViewModel::class.java)
                ?.getDetailLiveData()
                ?.observe(viewLifecycleOwner, SafeObserverWrapper.wrap(fundParamsObserver))
        } catch (e: Throwable) {
            e.printStackTrace()
        }

        // Main render path. Its order matters: applySelectorStates sets the enabled flags that
        // bindPageState reads when it highlights a selector, and updateTypeLayout runs before
        // bindPageState so that bindPageState's tv_group visibility wins.
        val orderStateObserver = Observer<IpoAllocator> { base ->
            val positions = base.currentPositions
            // 可用现金
            if (getBuyViewModel().isPreOrder()) {
                // Funds are shown only for pre-orders. Negative funds are shown as "0.00" rather
                // than a negative figure, and in any other state the field shows a dash
                // placeholder.
                TextToolUtil.getBuilder(context!!)
                    .append(
                        if (base.funds >= 0) {
                            TradeUtils.formatGrouped(base.funds, 2)
                        } else {
                            "0.00"
                        }
                    )
                    .setProportion(1.0f)
                    .append("港元")
                    .setProportion(0.88f)
                    .into(tv_cashwithdraw)
            } else {
                tv_cashwithdraw.text = "- -"
            }
            // Also moves the deadline, buying-power row and cash-deposit row to match the current
            // apply type.
            if (getBuyViewModel().getOrderState() != null) {
                updateTypeLayout(getBuyViewModel().applyType)
            }

            TextToolUtil.getBuilder(context!!)
                .append(TradeUtils.formatGrouped(base.cushion, 2))
                .setProportion(1.0f)
                .append("港元")
                .setProportion(0.88f)
                .into(tv_cash_deposit)

            // When affordable, submit still also needs the agreement checkbox; the cb_ipo listener
            // in onViewCreated applies the same rule when the box is toggled.
            if (base.isAffordable) {

                tv_submit.isEnabled = cb_ipo.isChecked

                rl_cash_not_enough.visibility = View.GONE
                ll_agree.visibility = View.VISIBLE
                applySelectorStates(positions, true)
            } else {
                // The shortfall notice is built only when the IPO has a non-empty quantity list.
                // With an empty list, rl_cash_not_enough and ll_agree keep whatever visibility
                // they had, while submit is still disabled.
                val hasQty = !base.ipo.ipoQtyList.isNullOrEmpty()
                if (hasQty) {
                    if (base.isMarginLoanSupported && getBuyViewModel().isPreOrder()) {
                        var message = ""
                        // For priceLoaded the fixed pre-order message is used. Otherwise the
                        // message depends on the apply type, and only the LOAN text is formatted
                        // with a minimum quantity.
                        if (base.fundParams.priceLoaded) {
                            message =
                                getString(R.string.ipo_money_preorder_tips) + getString(R.string.please_cash_in)
                        } else {
                            val releasedInfo = base.fundParams.releasedInfo
                            var minQty =
                                TradeUtils.toLong(releasedInfo?.minQty)
                            // Falls back to the Ipo's own minimum when releasedInfo gives no
                            // positive value, e.g. a toLong result of 0. That fallback requires
                            // the ipo LiveData to already hold a value.
                            if (minQty <= 0) {
                                minQty =
                                    getBuyViewModel().getIpoLiveData().value!!.getMinQty()
                            }
                            message = when (base.applyType) {
                                IpoApply.TYPE.CASH -> {
                                    getString(R.string.ipo_money_cash_tips) + getString(R.string.please_cash_in)
                                }
                                IpoApply.TYPE.LOAN -> {
                                    getString(R.string.ipo_money_margin_tips).format(minQty) + getString(
                                        R.string.please_cash_in
                                    )
                                }
                                else -> {
                                    getString(R.string.ipo_money_one_hand_tips) + getString(R.string.please_cash_in)
                                }
                            }
                        }
                        // Passing false disables the full, other and (for CASH or LOAN) half
                        // selectors while the shortfall notice is shown.
                        applySelectorStates(positions, false)
                        rl_cash_not_enough.visibility = View.VISIBLE
                        ll_agree.visibility = View.GONE
                        // The message is turned into clickable links by setNotEnoughLinks, which
                        // locates them by characters within the text.
                        setNotEnoughLinks(message)
                    } else {
                        rl_cash_not_enough.visibility = View.GONE
                        ll_agree.visibility = View.GONE
                    }
                }
                tv_submit.isEnabled = false
            }
            // Runs after the affordability branch on every emission, affordable or not, so the
            // quantity and amount rows always match the latest order state.
            bindPageState(base)
            pc.showContent()
            ll_bottom.visibility = View.VISIBLE
        }
        try {
            ViewModelLookup.findFragmentViewModel(this, IpoBuyViewModel::class.java)
                ?.getOrderStateLiveData()
                ?.observe(viewLifecycleOwner, SafeObserverWrapper.wrap(orderStateObserver))
        } catch (e: Throwable) {
            e.printStackTrace()
        }

        // One-shot errors only raise a toast; the page state is left as it is.
        val errorObserver = Observer<String> {
            ToastUtils.show(it)
        }
        try {
            ViewModelLookup.findFragmentViewModel(this, IpoBuyViewModel::class.java)
                ?.getErrorEvent()
                ?.observe(viewLifecycleOwner, SafeObserverWrapper.wrap(errorObserver))
        } catch (e: Throwable) {
            e.printStackTrace()
        }

        // Unlike the other streams this one is not wrapped in try, so a missing view model throws
        // here. Each message switches the page to its error state, and onErrorClick in
        // onViewCreated retries through reloadIpo.
        getBuyViewModel().getErrorMessage().observe(viewLifecycleOwner, Observer {
            pc.showError()
            ToastUtils.show(it)
        })
    }

    // Adjusts the rows that depend only on the apply type. Cash uses closeTime as the deadline,
    // while both loan types use marginCloseTime.
    private fun updateTypeLayout(type: IpoApply.TYPE) {
        // 截至时间
        ipo?.let {
            val deadline = when (type) {
                IpoApply.TYPE.CASH -> {
                    it.closeTime
                }
                IpoApply.TYPE.LOAN, IpoApply.TYPE.ONE_HAND_LOAN -> {
                    it.marginCloseTime
                }
            }
            val close = DateUtils2.parseDateTimeMillis(deadline)
            if (DateUtils2.isSameYear(close, System.currentTimeMillis())) {
                tv_deadline.text = DateUtils2.formatMillis(close, "MM-dd HH:mm")
            } else {
                tv_deadline.text = DateUtils2.formatMillis(close, "yyyy-MM-dd HH:mm")
            }
        }
        // The cash-deposit row is for ONE_HAND_LOAN only. The tv_group hiding here is overridden
        // by bindPageState whenever a position is selected.
        rl_cash_deposit.visibility =
            if (type == IpoApply.TYPE.ONE_HAND_LOAN) View.VISIBLE else View.GONE
        tv_group.visibility =  if (type == IpoApply.TYPE.ONE_HAND_LOAN) View.GONE else View.VISIBLE
        // Disabled by default. Only a loan type on an account for which isMarginAcc() is false
        // re-enables it, together with the iv_upgrade icon whose click goes through rl_buy_pwr.
        rl_buy_pwr.isEnabled = false
        if (type == IpoApply.TYPE.CASH) {
            tv_avail_title.text = "可用现金"
            iv_upgrade.visibility = View.GONE
            (tv_cashwithdraw.layoutParams as RelativeLayout.LayoutParams).removeRule(RelativeLayout.LEFT_OF)
            (tv_cashwithdraw.layoutParams as RelativeLayout.LayoutParams).addRule(RelativeLayout.ALIGN_PARENT_RIGHT)
        } else {
            tv_avail_title.text = "可用购买力"
            // Margin accounts get no upgrade icon, so the figure stays right-aligned just as in
            // the cash case.
            if (getTradeAccount().isMarginAcc()) {
                iv_upgrade.visibility = View.GONE
                (tv_cashwithdraw.layoutParams as RelativeLayout.LayoutParams).removeRule(RelativeLayout.LEFT_OF)
                (tv_cashwithdraw.layoutParams as RelativeLayout.LayoutParams).addRule(RelativeLayout.ALIGN_PARENT_RIGHT)
            } else {
                // The figure is moved to sit left of iv_upgrade, so the icon and the amount do not
                // overlap.
                rl_buy_pwr.isEnabled = true
                iv_upgrade.visibility = View.VISIBLE
                (tv_cashwithdraw.layoutParams as RelativeLayout.LayoutParams).removeRule(RelativeLayout.ALIGN_PARENT_RIGHT)
                (tv_cashwithdraw.layoutParams as RelativeLayout.LayoutParams).addRule(RelativeLayout.LEFT_OF, R.id.iv_upgrade)
            }
        }
    }

    // Hides the more arrow and right-aligns tv_qty; it is the exact inverse of the tail of
    // updateQtyLayout, and the two must stay in step.
    private fun resetQtyLayout() {
        iv_more.visibility = View.GONE
        tv_qty.let {
            (it.layoutParams as RelativeLayout.LayoutParams).let { lp ->
                lp.removeRule(RelativeLayout.LEFT_OF)
                lp.addRule(RelativeLayout.ALIGN_PARENT_RIGHT)
                it.layoutParams = lp
            }
        }
    }

    // Does nothing before the first order state arrives. An empty pendingPositions list shows a
    // busy toast instead of opening the dialog.
    private fun showQtyPickDialog() {
        getBuyViewModel().getOrderState()?.let {
            val positions = it.currentPositions
            if (positions.pendingPositions.isNullOrEmpty()) {
                PriceFormatter.showToast("系统繁忙，请稍后重试")
                return
            }
            // showMaxMin is on only while priceLoaded is false. The dialog gets allPositions as
            // its choices and pendingPositions as the total.
            val dialog = IpoQtyPickDialogFragment.newInstance(
                IpoQtyPickDialogFragment.IpoPickPos(
                    isLoan = it.applyType == IpoApply.TYPE.LOAN,
                    curPosition = it.position,
                    positions = positions.allPositions,
                    total = positions.pendingPositions,
                    showMaxMin = !getBuyViewModel().getOrderState()!!.fundParams.priceLoaded
                )
            )
            // The picked position goes straight back to the view model; the page redraws only if
            // that produces a new order state.
            dialog.callback = {
                getBuyViewModel().setPosition(it)
            }
            // Shown on childFragmentManager, so the dialog belongs to this fragment's lifecycle.
            dialog.show(childFragmentManager, null)
        }
    }

    // Decides whether the quantity row shows the more arrow. A non-empty position keeps it only
    // when tv_qty is enabled and the IPO offers more than one quantity; e.g. an enabled row with
    // three quantities shows it, while a single quantity resets the layout.
    private fun updateQtyLayout() {
        getBuyViewModel().getOrderState()?.let {
            val current = it.position
            // 空仓位时仍显示更多按钮
            if (current != IpoPosition.empty) {
                // Since current is already known to be non-empty here, hasChoice reduces to
                // tv_qty.isEnabled. The !! below also requires ipoQtyList to be non-null.
                val hasChoice = tv_qty.isEnabled && current != IpoPosition.empty
                if ((!hasChoice) || it.ipo.ipoQtyList!!.size <= 1) {
                    resetQtyLayout()
                    return
                }
            }
            iv_more.visibility = View.VISIBLE
            tv_qty.let {
                (it.layoutParams as RelativeLayout.LayoutParams).let { lp ->
                    lp.removeRule(RelativeLayout.ALIGN_PARENT_RIGHT)
                    lp.addRule(RelativeLayout.LEFT_OF, R.id.iv_more)
                    it.layoutParams = lp
                }
            }
        }
    }

    // Fills every order-dependent row from one IpoAllocator snapshot. applySelectorStates must
    // have run first, because the highlight step below reads the selectors' enabled flags.
    private fun bindPageState(base: IpoAllocator) {
        val positions = base.currentPositions
        val current = base.position
        val type = base.applyType
        // 下单份数
        tv_qty.isEnabled =
            (base.fundParams.priceLoaded && positions.allPositions.size > 1 || !base.fundParams.priceLoaded) &&
                    base.isMarginLoanSupported && base.applyType != IpoApply.TYPE.ONE_HAND_LOAN

        if (current == IpoPosition.empty) {
            // The empty position shows zero shares; the prompt below may replace this text.
            tv_qty.text = "0股"
        } else {
            // Renders shares then lots as "qty股(lots手)", with the numbers at a larger proportion
            // than the units.
            TextToolUtil.getBuilder(context!!)
                .append("${current.qty}")
                .setProportion(1.7f)
                .append("股")
                .setProportion(1.5f)
                .append("(")
                .setProportion(1.5f)
                .append("${current.lots}")
                .setProportion(1.7f)
                .append("手")
                .setProportion(1.5f)
                .append(")")
                .setProportion(1.5f)
                .into(tv_qty)
        }
        // 分组
        // 是否 乙组
        if (current != IpoPosition.empty) {
            tv_group.visibility = View.VISIBLE
            // The label, text colour and background all follow one check: whether AmountValidator
            // reports the position's amount as over the limit.
            val isYi = AmountValidator.isAmountOverLimit(current.amount.toString())
            tv_group.text = if (isYi) "乙组" else "甲组"
            tv_group.setTextColor(
                ContextCompat.getColor(
                    context!!,
                    if (isYi) R.color.common_label_15 else R.color.common_primary_color_a13
                )
            )
            tv_group.setBackgroundResource(
                if (isYi) R.drawable.bg_group_yi else R.drawable.bg_group_jia
            )
        } else {
            tv_group.visibility = View.GONE
        }

        // 是否高亮选中
        ll_full.isSelected = false
        ll_half.isSelected = false
        ll_other.isSelected = false
        when {
            // Matching is by identity with the primary and secondary instances. Any other
            // position, including the empty one, falls to ll_other, and a disabled selector is
            // never highlighted.
            current === positions.primary -> {
                if (ll_full.isEnabled) {
                    ll_full.isSelected = true
                }
            }
            current === positions.secondary -> {
                if (ll_half.isEnabled) {
                    ll_half.isSelected = true
                }
            }
            else -> {
                if (ll_other.isEnabled) {
                    ll_other.isSelected = true
                }
            }
        }

        // Uses tv_qty's enabled value as computed above, before the priceLoaded block below
        // changes it, and replaces the zero-share text with a tap prompt.
        if (current == IpoPosition.empty && tv_qty.isEnabled) {
            TextToolUtil.getBuilder(context!!)
                .append("点击查看支持认购股数及金额")
                .setProportion(1.5f)
                .into(tv_qty)
        }
        TextToolUtil.getBuilder(context!!)
            .append(TradeUtils.formatGrouped(current.amount, 2))
            .setProportion(1.0f)
            .append("港元")
            .setProportion(0.88f)
            .into(tv_amount)
        // 现金认购
        if (type == IpoApply.TYPE.CASH) {
            rl_loan.visibility = View.GONE
            rl_loan_interest.visibility = View.GONE
            rl_loan_interest_rate.visibility = View.GONE
            rl_loan_ratio.visibility = View.GONE
            // 认购金额，现金认购不能点开
            rl_amount.isEnabled = false
            iv_expand.visibility = View.GONE
            (tv_amount.layoutParams as RelativeLayout.LayoutParams).let {
                it.marginEnd = DisplayUtils.dip2px(context, 0f)
                tv_amount.layoutParams = it
            }
        } else {
            // 融资、一手融资
            showLoanExpanded()

            // 融资比例
            rl_loan_ratio.visibility = View.VISIBLE
            // 适用利率
            rl_loan_interest_rate.visibility = View.VISIBLE
            // 融资利息
            rl_loan_interest.visibility = View.VISIBLE

            // A null loanRatio shows a dash placeholder instead of a percentage.
            tv_margin_ratio.text = if (base.loanRatio == null) {
                "- -"
            } else {
                TradeUtils.formatPercent(base.loanRatio!!, 2)
            }
            tv_interest_rate.text = TradeUtils.formatPercent(
                base.fundParams.annualRate, 2
            )

            // tv_self_fund shows loanLimit, tv_interest_amount shows cashLimit and tv_interest
            // shows marginLimit. Each uses two decimals with a smaller currency suffix.
            TextToolUtil.getBuilder(context!!)
                .append(TradeUtils.formatGrouped(base.loanLimit, 2))
                .setProportion(1.0f)
                .append("港元")
                .setProportion(0.88f)
                .into(tv_self_fund)
            TextToolUtil.getBuilder(context!!)
                .append(TradeUtils.formatGrouped(base.cashLimit, 2))
                .setProportion(1.0f)
                .append("港元")
                .setProportion(0.88f)
                .into(tv_interest_amount)
            TextToolUtil.getBuilder(context!!)
                .append(TradeUtils.formatGrouped(base.marginLimit, 2))
                .setProportion(1.0f)
                .append("港元")
                .setProportion(0.88f)
                .into(tv_interest)
            tv_interest_day.text = "预计融资${base.ipo.interestDay}天"

            rl_amount.isEnabled = true
            iv_expand.visibility = View.VISIBLE
            (tv_amount.layoutParams as RelativeLayout.LayoutParams).let {
                // The 22dp end margin leaves room for iv_expand.
                it.marginEnd = DisplayUtils.dip2px(context, 22f)
                tv_amount.layoutParams = it
            }
            // Set again on every non-cash redraw. Each call replaces the previous listener, so a
            // click toggles loanExpanded only once.
            rl_amount.setOnClickListener {
                val typeKey = getTypeKey()
                SensorsDataHelper.SensorsDataBuilder()
                    .withEventName("click_IPOrg_rgmoney")
                    .withParam("type", typeKey)
                    .track()
                // 展开or收起融资参数
                loanExpanded = !loanExpanded
                showLoanExpanded()
            }
        }
        // While priceLoaded is false, the apply type alone decides the final tv_qty state:
        // disabled with a reset layout for ONE_HAND_LOAN, enabled with the arrow logic otherwise.
        // With loaded prices, the value computed above is kept.
        if (!base.fundParams.priceLoaded) {
            if (base.applyType == IpoApply.TYPE.ONE_HAND_LOAN) {
                // One-hand shows the tips icon and enables tv_avail_title. The other branch removes
                // the icon and disables it, so its click listener does not fire while disabled.
                updateAvailTitleIcon(true)
                ll_pos.visibility = View.GONE
                tv_qty.isEnabled = false
                resetQtyLayout()
            } else {
                updateAvailTitleIcon(false)
                ll_pos.visibility = View.VISIBLE
                tv_qty.isEnabled = true
                updateQtyLayout()
            }
        } else {
            updateQtyLayout()
        }
        // When the charge is valid, both charge fields show reserveLimit; otherwise both show a
        // dash placeholder.
        if (base.isChargeValid) {
            TextToolUtil.getBuilder(context!!)
                .append(TradeUtils.formatGrouped(base.reserveLimit, 2))
                .setProportion(1.0f)
                .append("港元")
                .setProportion(0.88f)
                .into(tv_submit_charge)
            TextToolUtil.getBuilder(context!!)
                .append(TradeUtils.formatGrouped(base.reserveLimit, 2))
                .setProportion(1.0f)
                .append("港元")
                .setProportion(0.88f)
                .into(tv_charge)
        } else {
            tv_submit_charge.text = "- -"
            tv_charge.text = "- -"
        }

        // The total uses a 0.87 suffix proportion, while the other amount rows use 0.88.
        TextToolUtil.getBuilder(context!!)
            .append(TradeUtils.formatGrouped(base.cushionAmount, 2))
            .setProportion(1.0f)
            .append("港元")
            .setProportion(0.87f)
            .into(tv_submit_total)

        // The amount and loan figures set above are kept only for a pre-order with a selected
        // position and a non-empty quantity list. In every other case, e.g. any order that is not
        // a pre-order, they are replaced with dashes.
        if (getBuyViewModel().isPreOrder() && base.position != IpoPosition.empty) {
            val qtyList = base.ipo.ipoQtyList
            if (!qtyList.isNullOrEmpty()) {
                return
            }
        }
        tv_amount.text = "- -"
        tv_self_fund.text = "- -"
        tv_interest_amount.text = "- -"
        tv_interest.text = "- -"
    }

    // Sets the enabled state of the full, half and other selectors. A false state disables all of
    // them; the full and half selectors also need their position to be non-empty. This requires a
    // current order state, since the !! throws without one.
    private fun applySelectorStates(positions: IpoPositionInfo, state: Boolean) {
        ll_full.isEnabled = state && positions.primary != IpoPosition.empty
        tv_full.isEnabled = state && positions.primary != IpoPosition.empty
        ll_other.isEnabled = state
        tv_other.isEnabled = state
        // Marks ll_full selected whenever state is true; bindPageState clears and re-highlights
        // right after.
        ll_full.isSelected = state
        val orderState = getBuyViewModel().getOrderState()!!
        val funds = orderState.funds
        val charge = IpoTradeCalculator.calcChargeForModel(orderState)
        if (getBuyViewModel().getOrderState() != null && getBuyViewModel().applyType == IpoApply.TYPE.CASH) {
            val minLimit = orderState.minAmount
            // Funds are rounded to two decimals before the charge is subtracted. For example,
            // funds 10000.004 round to 10000.00; minus a charge of 100 this gives 9900, which
            // beats a minAmount of 9800, so half is enabled.
            val enable = DecimalMath.roundToDouble(funds, 2) - charge > minLimit
            ll_half.isEnabled = state && positions.secondary != IpoPosition.empty && enable
            tv_half.isEnabled = state && positions.secondary != IpoPosition.empty && enable
        } else if (getBuyViewModel().getOrderState() != null && getBuyViewModel().applyType == IpoApply.TYPE.LOAN) {
            val requireNetMoney = IpoTradeCalculator.calcNetAmount(orderState)
            val enable = DecimalMath.roundToDouble(funds, 2) - charge > requireNetMoney
            ll_half.isEnabled = state && positions.secondary != IpoPosition.empty && enable
            tv_half.isEnabled = state && positions.secondary != IpoPosition.empty && enable
        }
    }

    override fun getLayoutResId(): Int {
        return R.layout.ipo_place_fragment
    }

    // Maps the apply type to the analytics key. Any exception, such as a failed view model lookup,
    // falls back to "cash", so tracking never throws.
    private fun getTypeKey(): String {
        return try {
            when (getBuyViewModel().applyType) {
                IpoApply.TYPE.CASH -> "cash"
                IpoApply.TYPE.LOAN -> "finance"
                IpoApply.TYPE.ONE_HAND_LOAN -> "ahand"
            }
        } catch (e: Exception) {
            "cash"
        }
    }

    private fun openBuyHelp() {
        TradeClient.send(requireActivity(), 41)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // All three radio buttons share the same medium typeface, which the map must contain for
        // the !! to pass.
        val mediumFace = AutoFontTextView.DefaultTypeFace.SourceHanSansCNMedium
        rb_cash.typeface =
            AutoFontTextView.createTypeface(requireActivity(), AutoFontTextView.defaultTypefaceMap[mediumFace]!!)
        rb_margin.typeface =
            AutoFontTextView.createTypeface(requireActivity(), AutoFontTextView.defaultTypefaceMap[mediumFace]!!)
        rb_one_hand.typeface =
            AutoFontTextView.createTypeface(requireActivity(), AutoFontTextView.defaultTypefaceMap[mediumFace]!!)

        // Any id other than cash or margin maps to ONE_HAND_LOAN. Margin tips are shown for both
        // loan types, and the view model is updated before the event is tracked.
        rg_type.setOnCheckedChangeListener { _, checkedId ->
            val type = when (checkedId) {
                R.id.rb_cash -> IpoApply.TYPE.CASH
                R.id.rb_margin -> IpoApply.TYPE.LOAN
                else -> IpoApply.TYPE.ONE_HAND_LOAN
            }
            tv_margin_tips.visibility = if (type == IpoApply.TYPE.CASH) View.GONE else View.VISIBLE
            getBuyViewModel().setApplyType(type)
            SensorsDataHelper.SensorsDataBuilder()
                .withEventName("click_IPOrg_rgfs")
                .withParam("type", getTypeKey())
                .track()
        }
        // ll_full and ll_half pass fixed values 1 and 2 to setQuantity; ll_other opens the
        // quantity picker instead.
        ll_full.setOnClickListener {
            SensorsDataHelper.SensorsDataBuilder().withEventName("click_IPOrg_qcrg").track()
            getBuyViewModel().setQuantity(1)
        }
        ll_half.setOnClickListener {
            SensorsDataHelper.SensorsDataBuilder().withEventName("click_IPOrg_bcrg").track()
            getBuyViewModel().setQuantity(2)
        }
        ll_other.setOnClickListener {
            SensorsDataHelper.SensorsDataBuilder().withEventName("click_IPOrg_others").track()
            showQtyPickDialog()
        }
        // tv_qty and iv_more open the same picker and send the same event, so both count as one
        // action in tracking.
        tv_qty.setOnClickListener {
            SensorsDataHelper.SensorsDataBuilder()
                .withEventName("click_IPOrg_rggs")
                .withParam("type", getTypeKey())
                .track()
            showQtyPickDialog()
        }
        iv_more.setOnClickListener {
            SensorsDataHelper.SensorsDataBuilder()
                .withEventName("click_IPOrg_rggs")
                .withParam("type", getTypeKey())
                .track()
            showQtyPickDialog()
        }

        tv_loan_ratio.setOnClickListener {
            CommonDialogBuilder()
                .setTitle("融资比例")
                .setContentText(getString(R.string.tips_loan_ratio))
                .setRightAction("我知道了")
                .setShowAction(true)
                .setLineExtra(DisplayUtils.dip2px(requireActivity(), 2f).toFloat())
                .setSize(
                    DisplayUtils.dip2px(requireActivity(), 295f),
                    DisplayUtils.dip2px(requireActivity(), 224f)
                )
                .setShowClose(false)
                .create(requireActivity()).show()
        }

        // The dialog shows the cushion to two decimals inserted into a string resource. It only
        // opens while tv_avail_title is enabled.
        tv_avail_title.setOnClickListener {
            getBuyViewModel().getOrderState()?.let {
                val value = it.cushion.formatOptional(2)
                CommonDialogBuilder()
                    .setTitle("可用现金")
                    .setContentText(String.format(getString(R.string.tips_one_hand_cash), value))
                    .setRightAction("我知道了")
                    .setShowAction(true)
                    .setLineExtra(DisplayUtils.dip2px(requireActivity(), 2f).toFloat())
                    .setSize(DisplayUtils.dip2px(requireActivity(), 300f), -1)
                    .setShowClose(false)
                    .create(requireActivity()).show()
            }
        }

        rl_cash_deposit.setOnClickListener {
            getBuyViewModel().getOrderState()?.let {
                val value = it.cushion.formatOptional(2)
                CommonDialogBuilder()
                    .setTitle("可用现金")
                    .setContentText(String.format(getString(R.string.tips_cash_deposit), value))
                    .setRightAction("我知道了")
                    .setShowAction(true)
                    .setLineExtra(DisplayUtils.dip2px(requireActivity(), 2f).toFloat())
                    .setSize(DisplayUtils.dip2px(requireActivity(), 300f), -1)
                    .setShowClose(false)
                    .create(requireActivity()).show()
            }
        }
        // Submit needs the box checked and a current order state that is affordable, the same rule
        // the order-state observer applies.
        cb_ipo.setOnCheckedChangeListener { _, isChecked ->
            tv_submit.isEnabled =
                isChecked && getBuyViewModel().getOrderState() != null && getBuyViewModel().getOrderState()!!.isAffordable
        }

        // Loan types need confirmation, and submitOrder runs only from the dialog's confirm
        // action; cash submits at once. The click event is tracked either way, even if the dialog
        // is later dismissed.
        tv_submit.setOnClickListener {
            if (getBuyViewModel().applyType != IpoApply.TYPE.CASH) {
                CommonDialogBuilder()
                    .setContentText(getString(R.string.tips_ipo_loan))
                    .setLeftAction("不，再想想")
                    .setRightAction("是，确认", { getBuyViewModel().submitOrder() })
                    .setShowAction(true)
                    .setLineExtra(DisplayUtils.dip2px(requireActivity(), 2f).toFloat())
                    .setSize(DisplayUtils.dip2px(requireActivity(), 300f), -1)
                    .setShowClose(false)
                    .create(requireActivity()).show()
            } else {
                getBuyViewModel().submitOrder()
            }
            SensorsDataHelper.SensorsDataBuilder()
                .withEventName("click_IPOrg_rgbutton")
                .withParam("type", getTypeKey())
                .track()
        }

        tv_ipo_tips.setOnClickListener {
            openBuyHelp()
        }
        tv_submit_ipo_help.setOnClickListener {
            openBuyHelp()
        }

        rl_loan.background = ArrowRectShapeDrawable(
            1,
            DisplayUtils.dip2px(requireActivity(), 14f),
            resources.getColor(R.color.common_background_c1)
        )

        fl_interest_day.background = ArrowRectShapeDrawable(
            1,
            DisplayUtils.dip2px(requireActivity(), 14f),
            resources.getColor(R.color.common_background_c1)
        )

        // Hides the banner only until the next autoFill emission from the detail stream.
        iv_close_preorder_time.setOnClickListener {
            ll_preorder_expire_time.visibility = View.GONE
        }

        pc.showProgress()
        pc.setProgressItemClickListener(object : ProgressContent.OnProgressItemClickListener {
            override fun onEmptyClick() {
            }

            // reloadIpo is the retry path for the error state set by the getErrorMessage observer.
            override fun onErrorClick() {
                pc.showProgress()
                getBuyViewModel().reloadIpo()
            }
        })
        // Reachable only while updateTypeLayout leaves rl_buy_pwr enabled, that is for a loan type
        // on an account for which isMarginAcc() is false.
        rl_buy_pwr.setOnClickListener {
            TradeClient.send(requireActivity(), 47)
            sensorTrack("click_IPOrg_upgrade")
        }
    }

    // Toggles the tips icon together with the title's enabled state, so the title's dialog is
    // offered only when the icon is visible.
    private fun updateAvailTitleIcon(arrow: Boolean) {
        if (arrow) {
            tv_avail_title.let {
                it.isEnabled = true
                val drawable = resources.getDrawable(R.drawable.ic_common_tips)
                // setCompoundDrawables draws with the drawable's own bounds, so without setBounds
                // the icon would be drawn with zero size.
                drawable.setBounds(
                    0,
                    0,
                    drawable.minimumWidth,
                    drawable.minimumHeight
                )
                it.setCompoundDrawables(null, null, drawable, null)
            }
        } else {
            tv_avail_title.let {
                it.setCompoundDrawables(null, null, null, null)
                it.isEnabled = false
            }
        }
    }

    // Collapsed by default. It is not reset when the view is redrawn, so the loan block keeps its
    // state across emissions and type changes.
    private var loanExpanded = false

    // rl_loan and the arrow icon are always switched together from this single flag.
    private fun showLoanExpanded() {
        rl_loan.visibility = if (loanExpanded) View.VISIBLE else View.GONE
        iv_expand.setImageResource(if (loanExpanded) R.drawable.ic_up_gray else R.drawable.ic_down_gray)
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    // Finds each link by the first "请" and the first "或" in the message and spans the four
    // characters after each. For example, with "请" at index 10, the span covers indices 11 to 14.
    // If a character is missing, indexOf gives -1 and the span starts at 0.
    private fun setNotEnoughLinks(text: String) {
        val builder = SpannableStringBuilder(text)
        val h5: ClickableSpan = object : ClickableSpan() {
            override fun onClick(widget: View) {
                SensorsDataHelper.SensorsDataBuilder().withEventName("click_IPOrg_crzj").track()
                TradeClient.send(requireActivity(), 31)
            }

            // Overrides link styling with a fixed colour and no underline.
            override fun updateDrawState(ds: TextPaint) {
                ds.color = Color.argb(255, 49, 131, 255)
                ds.isUnderlineText = false
            }
        }
        val cashTransfer: ClickableSpan = object : ClickableSpan() {
            override fun onClick(widget: View) {
                SensorsDataHelper.SensorsDataBuilder().withEventName("click_IPOrg_mccc").track()
                TradeClient.send(requireActivity(), 33)
            }

            override fun updateDrawState(ds: TextPaint) {
                ds.color = Color.argb(255, 49, 131, 255)
                ds.isUnderlineText = false
            }
        }
        // The colour span and the clickable span cover the same range, so the visible link and its
        // tap target stay aligned.
        builder.setSpan(
            ForegroundColorSpan(ContextCompat.getColor(context!!, R.color.common_text_5)),
            builder.indexOf("请") + 1,
            builder.indexOf("请") + 5,
            Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
        )
        builder.setSpan(
            h5,
            builder.indexOf("请") + 1,
            builder.indexOf("请") + 5,
            Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
        )
        builder.setSpan(
            ForegroundColorSpan(ContextCompat.getColor(context!!, R.color.common_text_5)),
            builder.indexOf("或") + 1,
            builder.indexOf("或") + 5,
            Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
        )
        builder.setSpan(
            cashTransfer,
            builder.indexOf("或") + 1,
            builder.indexOf("或") + 5,
            Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
        )
        // LinkMovementMethod is what routes taps to the ClickableSpans; without it the links would
        // not respond.
        tv_cash_not_enough.movementMethod = LinkMovementMethod.getInstance()
        tv_cash_not_enough.text = builder
    }
}
