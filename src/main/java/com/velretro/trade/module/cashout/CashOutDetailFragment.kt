/*
 * Runs the cash-out amount screen: onViewCreated first attaches the click and text listeners, then
 * subscribes to the view model's LiveData. Typed amounts go through a TextWatcher that trims the
 * text and forwards it to onAmountChanged. The view model answers through currency, card, tips,
 * available-amount and enable-state LiveData, which the observers turn into labels, visibility and
 * enabled flags. BankCardManager's loading and total-cash LiveData feed availableAmount. Submit
 * builds CashOutParams from the selected card, the entered text and the currency, then replaces
 * the content area with CashOutVerifyFragment.
 */
package com.velretro.trade.module.cashout

import android.graphics.Typeface
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ProgressBar
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.view.isVisible
import androidx.lifecycle.Observer
import com.nortevio.appframework.FragmentNavigator
import com.nortevio.arch.BaseVMFragment
import com.nortevio.arch.SafeObserverWrapper
import com.nortevio.domain.DomainUtil
import com.nortevio.nbframework.formatFixed
import com.mt.trade.base.check.CheckResult2
import com.mt.trade.base.interceptor.AppNavigator
import com.mt.trade.base.util.PriceFormatter
import com.mt.trade.base.util.TradeUtils
import com.mt.trade.base.data.entity.BankCardInfo
import com.mt.trade.base.data.entity.CashOutParams
import com.mt.trade.base.data.entity.TradeAccountType
import com.mt.trade.base.data.entity.TradeCurrency
import com.mt.trade.base.data.entity.ayers.AyersCashIo
import com.mt.trade.base.module.account.TradeAccountManager
import com.velretro.trade.R
import com.velretro.trade.actions.runIfCanTrade
import com.nortevio.nbframework.extensions.throttleClicks
import com.sina.ggt.domain.config.PageType
import com.sina.ggt.sensorsdata.SensorsDataHelper
import com.sina.ggt.widget.AutoFontTextView
import com.sina.ggt.widget.AutoResizeEditText
import com.sina.ggt.widget.CommonDialogBuilder
import com.sina.ggt.widget.DisplayUtils
import com.sina.ggt.widget.StandardSecondaryTitleBar
import org.jetbrains.anko.bundleOf

class CashOutDetailFragment : BaseVMFragment<CardOutDetailViewModel>() {
    /**
     * Returns "ayers" for the AYERS account type and "ib" for every other type; every tracking
     * event in this class sends it as its "type" parameter.
     */
    private fun accountTypeName(): String {
        return if (TradeAccountManager.getCurrentAccountType() == TradeAccountType.AYERS) "ayers" else "ib"
    }

    override fun getLayoutResId(): Int {
        return R.layout.fragment_cashout_detail
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Listeners are attached before the observers, so text that the observers later write with
        // setText also passes through the TextWatcher and reaches onAmountChanged.
        setupListeners()
        initViewModel()
    }

    private fun setupListeners() {
        requireView().findViewById<StandardSecondaryTitleBar>(R.id.title_bar)
            .setListener(object : StandardSecondaryTitleBar.StandardSecondaryTitleBarOnClickListener {
            override fun onClick(type: StandardSecondaryTitleBar.StandardSecondaryTitleBarType, index: Int) {
                // Every title-bar click only hides the soft keyboard here; the click type and
                // index are ignored.
                hideSoftInput()
            }
        })
        requireView().findViewById<AutoFontTextView>(R.id.tv_change_ccy)
            .setOnClickListener {
            // switchCurrency changes the view model's currency, and the currency observer in
            // initViewModel then redraws the icon and labels.
            viewModel?.switchCurrency()
            SensorsDataHelper.SensorsDataBuilder()
                .withEventName("click_extract2_currency")
                .withParam("type", accountTypeName())
                .track()
        }
        requireView().findViewById<AutoFontTextView>(R.id.tv_total_out)
            .setOnClickListener {
            requireView().findViewById<AutoResizeEditText>(R.id.ed_cash_out)
                .setText((TradeUtils.toDoubleOrDefault(viewModel?.availableAmount?.value, 0.0)).formatFixed(2))
            // Puts the cursor after the last character, then makes the field focusable and focuses
            // it so the user can edit the amount at once.
            requireView().findViewById<AutoResizeEditText>(R.id.ed_cash_out)
                .setSelection(requireView().findViewById<AutoResizeEditText>(R.id.ed_cash_out).length())
            requireView().findViewById<AutoResizeEditText>(R.id.ed_cash_out)
                .isFocusable = true
            requireView().findViewById<AutoResizeEditText>(R.id.ed_cash_out)
                .isFocusableInTouchMode = true
            requireView().findViewById<AutoResizeEditText>(R.id.ed_cash_out)
                .requestFocus()
            SensorsDataHelper.SensorsDataBuilder()
                .withEventName("click_extract2_qbtq")
                .withParam("type", accountTypeName())
                .track()
        }
        requireView().findViewById<ConstraintLayout>(R.id.ll_pick_card)
            .setOnClickListener {
            // Throws if viewModel is null. A current card goes into the dialog's arguments under
            // "card"; with no selected card the dialog opens without arguments.
            val card = viewModel!!.selectedCard.value
            val dialog = if (card != null) PickCardDialogFragment().apply {
                arguments = bundleOf("card" to card)
            } else {
                PickCardDialogFragment()
            }
            dialog.cardSelectListener = {
                viewModel?.selectCard(it)
            }
            // The manage action clears the selection, so the selectedCard observer shows the
            // pick-card hint again.
            dialog.manageListener = {
                viewModel?.selectCard(null)
            }
            dialog.show(childFragmentManager, PickCardDialogFragment::class.java.name)
            SensorsDataHelper.SensorsDataBuilder()
                .withEventName("click_extract2_xzyhk")
                .withParam("type", accountTypeName())
                .track()
        }
        requireView().findViewById<AutoResizeEditText>(R.id.ed_cash_out)
            .addTextChangedListener(object :TextWatcher{
            override fun afterTextChanged(editable: Editable?) {
                // Non-empty text uses the Barlow Medium typeface and empty text uses the regular
                // one. This runs before the null check, so the typeface is set even when editable
                // is null.
                if ((editable?.length?:0) > 0) {
                    requireView().findViewById<AutoResizeEditText>(R.id.ed_cash_out).typeface = createBarlowTypeface()
                } else {
                    requireView().findViewById<AutoResizeEditText>(R.id.ed_cash_out)
                        .setTypeface(createRegularTypeface())
                }
                if(editable == null)return
                // drop a leading zero unless it starts a decimal fraction
                if (editable.startsWith("0") && editable.length > 1 && editable[1] != '.') {
                    editable.delete(0,
                        1
                    )
                }
                // Each delete below changes the Editable, and Android calls afterTextChanged again
                // for that change. Each pass removes at most one character, and re-entry repeats
                // the cleanup until the text is stable.
                val pointIndex = editable.indexOf(".")
                if (pointIndex < 0) {
                    return
                }
                // A leading point is removed, so ".5" becomes "5".
                if (pointIndex == 0) {
                    editable.delete(0,
                        1
                    )
                } else { // keep at most two decimal places
                    // True only when more than two digits follow the point. "1.234" (length 5,
                    // point at 1, 1 < 2) loses its last character and becomes "1.23". A pasted
                    // "1.2345" is cut one digit per pass until it reaches "1.23".
                    if (pointIndex < editable.length - 3) {
                        editable.delete(editable.length - 1,
                            editable.length
                        )
                    }
                }
            }

            override fun beforeTextChanged(charSequence: CharSequence?, start: Int, count: Int, after: Int) {
            }

            override fun onTextChanged(charSequence: CharSequence?, start: Int, before: Int, count: Int) {
                // This receives the text before afterTextChanged trims it. Each trimming delete
                // fires this callback again with the shorter text, so the view model ends up with
                // the cleaned value.
                viewModel?.onAmountChanged(charSequence ?: "")
            }
        })
        // Starts with the regular typeface to match the empty field; the watcher switches it once
        // text exists.
        requireView().findViewById<AutoResizeEditText>(R.id.ed_cash_out)
            .setTypeface(createRegularTypeface())
        requireView().findViewById<AutoFontTextView>(R.id.tv_submit)
            .throttleClicks(1000)
            .subscribe {
                viewModel?.apply {
                    // canSubmit checks the entered text, and runIfCanTrade gates the navigation.
                    // If the check fails, nothing moves forward.
                    if (canSubmit(requireView().findViewById<AutoResizeEditText>(R.id.ed_cash_out).text.toString())) {
                        runIfCanTrade(activity) {
                            // The selected card, its id and the currency are force-unwrapped and
                            // throw if null. The cash-out id is null when no AyersCashIo was
                            // passed in the arguments.
                            val params = CashOutParams(
                                viewModel!!.selectedCard.value!!.id!!,
                                requireView().findViewById<AutoResizeEditText>(R.id.ed_cash_out).text.toString(),
                                viewModel!!.currency.value!!,
                                viewModel!!.cashOut?.value?.id
                            )
                            val fragment = CashOutVerifyFragment().apply {
                                arguments = bundleOf("params" to params)
                            }
                            // Replaces the whole activity content view (android.R.id.content) with
                            // the verify fragment, tagged with its simple class name.
                            FragmentNavigator.replaceWithOptions(
                                fragmentManager,
                                android.R.id.content,
                                fragment,
                                CashOutVerifyFragment::class.java.simpleName,
                                true,
                                true
                            )
                            SensorsDataHelper.SensorsDataBuilder()
                                .withEventName("enter_extract3")
                                .withParam("type", accountTypeName())
                                .track()
                        }
                    }
                }
                // Tracked on every click that reaches subscribe, including clicks where canSubmit
                // rejects the amount.
                SensorsDataHelper.SensorsDataBuilder()
                    .withEventName("click_extract2_tq")
                    .withParam("type", accountTypeName())
                    .track()
            }
        requireView().findViewById<AutoFontTextView>(R.id.ll_add_card)
            .setOnClickListener {
            // Opens the add-card flow with "extract2_tjyhk" as the source key; fragmentManager is
            // force-unwrapped.
            BankCardManager.showAddCardPage(
                "extract2_tjyhk",
                requireActivity(),
                fragmentManager!!
            )
            SensorsDataHelper.SensorsDataBuilder()
                .withEventName("click_extract2_tjyhk")
                .withParam("type", accountTypeName())
                .track()
        }
        requireView().findViewById<AutoFontTextView>(R.id.tv_check_pdf)
            .setOnClickListener {
            // The PDF_READ page domain is the String.format pattern, and the DEPOSIT_TIPS page
            // domain is its argument; the web view title is passed as an empty string.
            AppNavigator.openWebView(
                requireActivity(),
                String.format(DomainUtil.getPageDomain(PageType.PDF_READ), DomainUtil.getPageDomain(PageType.DEPOSIT_TIPS)),
                "",
                true
            )
        }
        requireView().findViewById<LinearLayout>(R.id.ll_unsupport_tips)
            .setOnClickListener {
            // Only the LACK_FIELD check state opens the edit page for the selected card; in every
            // other state the tip row ignores clicks.
            if (viewModel!!.checkState.value == CheckResult2.LACK_FIELD) {
                BankCardManager.showEditCardPage(
                    requireActivity(),
                    parentFragmentManager,
                    viewModel!!.selectedCard.value!!
                )
            }
        }
    }

    private fun createBarlowTypeface(): Typeface {
        // The typeface path is looked up by name in defaultTypefaceMap, and an empty string is
        // passed when the key is absent.
        return AutoFontTextView.createTypeface(
            requireActivity(),
            AutoFontTextView.defaultTypefaceMap[AutoFontTextView.DefaultTypeFace.BarlowMedium] ?: ""
        )
    }

    private fun createRegularTypeface(): Typeface {
        return AutoFontTextView.createTypeface(
            requireActivity(),
            AutoFontTextView.defaultTypefaceMap[AutoFontTextView.DefaultTypeFace.SourceHanSansCNRegular] ?: ""
        )
    }

    private fun initViewModel() {
        // With an AyersCashIo under CASH_IO_KEY, the screen works on that existing cash-out.
        // Otherwise the currency comes from the "type" argument, but only when the view model has
        // no currency yet, so a retained view model keeps its currency when the view is rebuilt.
        requireArguments().getParcelable<AyersCashIo>(CashOutActivity.CASH_IO_KEY)?.apply {
            viewModel?.setCashOut(this)
        } ?: run {
            val type = requireArguments().getString("type", "")
            viewModel?.currency?.value ?: viewModel?.setCurrency(type)
        }
        // a failing observation is only logged
        try {
            // The `!!` throws if the view model or LiveData is null, and the catch only logs it.
            // Each observer has its own try, so one failure does not stop the later registrations.
            // For an existing cash-out, the currency switch, withdraw-all and available labels are
            // hidden, and the amount is fixed and disabled.
            viewModel?.cashOut!!.observe(viewLifecycleOwner, SafeObserverWrapper.wrap(Observer<AyersCashIo> {
                requireView().findViewById<AutoFontTextView>(R.id.tv_change_ccy)
                    .visibility = View.GONE
                requireView().findViewById<AutoFontTextView>(R.id.tv_total_out)
                    .visibility = View.GONE
                requireView().findViewById<AutoFontTextView>(R.id.tv_avail_out).visibility = View.GONE
                requireView().findViewById<AutoResizeEditText>(R.id.ed_cash_out)
                    .setText(it.amount.toString())
                requireView().findViewById<AutoResizeEditText>(R.id.ed_cash_out).isEnabled = false
            }))
        } catch (e: Throwable) {
            e.printStackTrace()
        }

        try {
            viewModel?.currency!!.observe(viewLifecycleOwner, SafeObserverWrapper.wrap(Observer<String> {
                // Only the HKD type gets the Hong Kong texts; every other value is shown as USD.
                // enter_extract2 is tracked on each emission, so each currency switch logs it
                // again, with source "tqgy" for HKD or "tqmy" otherwise.
                if (it == TradeCurrency.HKD.type ) {
                    requireView().findViewById<ImageView>(R.id.iv_icon).setImageResource(R.mipmap.td_ic_hk)
                    requireView().findViewById<AutoFontTextView>(R.id.tv_acc_type).text = "提取港元"
                    requireView().findViewById<AutoFontTextView>(R.id.tv_tips).text = "仅支持从港元账户中提取"
                    requireView().findViewById<AutoFontTextView>(R.id.tv_ccy).text = "提取资金(HKD)"
                    SensorsDataHelper.SensorsDataBuilder()
                        .withEventName("enter_extract2")
                        .withParam("source", "tqgy")
                        .withParam("type", accountTypeName())
                        .track()
                } else {
                    requireView().findViewById<ImageView>(R.id.iv_icon).setImageResource(R.mipmap.td_ic_us)
                    requireView().findViewById<AutoFontTextView>(R.id.tv_acc_type).text = "提取美元"
                    requireView().findViewById<AutoFontTextView>(R.id.tv_tips).text = "仅支持从美元账户中提取"
                    requireView().findViewById<AutoFontTextView>(R.id.tv_ccy).text = "提取资金(USD)"
                    SensorsDataHelper.SensorsDataBuilder()
                        .withEventName("enter_extract2")
                        .withParam("source", "tqmy")
                        .withParam("type", accountTypeName())
                        .track()
                }
            }))
        } catch (e: Throwable) {
            e.printStackTrace()
        }
        try {
            viewModel?.currencies!!.observe(viewLifecycleOwner, SafeObserverWrapper.wrap(Observer<List<TradeCurrency>> {
                // The currency switch is visible only when both USD and HKD are in the list.
                requireView().findViewById<AutoFontTextView>(R.id.tv_change_ccy)
                    .isVisible =
                    it.contains(TradeCurrency.USD) && it.contains(TradeCurrency.HKD)
            }))
        } catch (e: Throwable) {
            e.printStackTrace()
        }

        try {
            viewModel?.selectedCard!!.observe(viewLifecycleOwner, SafeObserverWrapper.wrap(Observer<BankCardInfo?> {
                if (it == null) {
                    requireView().findViewById<AutoFontTextView>(R.id.tv_pick_card_hint).visibility = View.VISIBLE
                    requireView().findViewById<AutoFontTextView>(R.id.tv_card_name).text = null
                } else {
                    requireView().findViewById<AutoFontTextView>(R.id.tv_pick_card_hint).visibility = View.GONE
                    // The card label has the form bankName(尾号tail), using getTailNo for the tail
                    // digits.
                    requireView().findViewById<AutoFontTextView>(R.id.tv_card_name).text =
                    "${it.bankName}(尾号${it.getTailNo()})"
                }
            }))
        } catch (e: Throwable) {
            e.printStackTrace()
        }
        try {
            viewModel?.cardTips!!.observe(viewLifecycleOwner, SafeObserverWrapper.wrap(Observer<CharSequence?> {
                // An empty or null tip is the normal state. A non-empty tip disables submit,
                // clears the amount and shows the tip text; the check state then picks between the
                // add-card layout and the error-with-submit layout.
                if (it.isNullOrEmpty()) {
                    // important 正确状态,显示金额和提交按钮
                    requireView().findViewById<LinearLayout>(R.id.ll_unsupport_tips).visibility = View.GONE
                    requireView().findViewById<AutoFontTextView>(R.id.ll_add_card).visibility = View.GONE
                    requireView().findViewById<AutoFontTextView>(R.id.tv_submit).visibility = View.VISIBLE
                    requireView().findViewById<ConstraintLayout>(R.id.layout_amount).visibility = View.VISIBLE
                } else {
                    requireView().findViewById<AutoFontTextView>(R.id.tv_submit).isEnabled = false
                    requireView().findViewById<AutoResizeEditText>(R.id.ed_cash_out).setText(null)
                    requireView().findViewById<LinearLayout>(R.id.ll_unsupport_tips).visibility = View.VISIBLE
                    requireView().findViewById<AutoFontTextView>(R.id.tv_unsupport).text = it
                    if (viewModel!!.checkState.value == CheckResult2.NO_SUPPORT_CCY) {
                        // important 不支持的币种,只显示添加银行卡按钮和错误信息
                        requireView().findViewById<ConstraintLayout>(R.id.layout_amount).visibility = View.GONE
                        requireView().findViewById<AutoFontTextView>(R.id.ll_add_card).visibility = View.VISIBLE
                        requireView().findViewById<AutoFontTextView>(R.id.tv_submit).visibility = View.GONE
                    } else {
                        // important 其他错误,显示错误信息和提交按钮
                        requireView().findViewById<ConstraintLayout>(R.id.layout_amount).visibility = View.GONE
                        requireView().findViewById<AutoFontTextView>(R.id.ll_add_card).visibility = View.GONE
                        requireView().findViewById<AutoFontTextView>(R.id.tv_submit).visibility = View.VISIBLE
                    }
                }
            }))
        } catch (e: Throwable) {
            e.printStackTrace()
        }
        try {
            viewModel?.availableAmount!!.observe(viewLifecycleOwner, SafeObserverWrapper.wrap(Observer<String> {
                // The amount is shown grouped to two decimals, with 港元 for HKD and 美元 for any
                // other currency. "--" skips the enable update; otherwise withdraw-all is enabled
                // only when the parsed value is above 0, so "0.00" disables it.
                requireView().findViewById<AutoFontTextView>(R.id.tv_avail_out).text =
                    "可提现金 ${TradeUtils.formatStringGrouped(it, 2)}${if (viewModel!!.currency.value == TradeCurrency.HKD.type) "港元" else "美元"}"
                if (it != "--") {
                    requireView().findViewById<AutoFontTextView>(R.id.tv_total_out).isEnabled =
                        TradeUtils.parseGroupedDouble(it) > 0
                }
            }))
        } catch (e: Throwable) {
            e.printStackTrace()
        }
        try {
            viewModel?.toastMessage!!.observe(viewLifecycleOwner, SafeObserverWrapper.wrap(Observer<String> {
                PriceFormatter.showToast(it)
            }))
        } catch (e: Throwable) {
            e.printStackTrace()
        }
        try {
            viewModel?.canWithdraw!!.observe(viewLifecycleOwner, SafeObserverWrapper.wrap(Observer<Boolean> {
                // Submit's enabled flag follows this LiveData. The cardTips error path also
                // disables submit, so whichever emits last decides.
                requireView().findViewById<AutoFontTextView>(R.id.tv_submit).isEnabled = it
            }))
        } catch (e: Throwable) {
            e.printStackTrace()
        }
        try {
            viewModel?.resetAmount!!.observe(viewLifecycleOwner, SafeObserverWrapper.wrap(Observer<Int> {
                // The Int value is ignored; any emission clears the amount field, and the watcher
                // then reports the empty text.
                requireView().findViewById<AutoResizeEditText>(R.id.ed_cash_out).setText(null)
            }))
        } catch (e: Throwable) {
            e.printStackTrace()
        }
        try {
            viewModel?.replaceTips!!.observe(viewLifecycleOwner, SafeObserverWrapper.wrap(Observer<String> {
                requireView().findViewById<AutoFontTextView>(R.id.tv_withdrawal_tips).text = it
            }))
        } catch (e: Throwable) {
            e.printStackTrace()
        }
        try {
            viewModel?.errorEvent!!.observe(viewLifecycleOwner, SafeObserverWrapper.wrap(Observer<String> {
                // Shows the error text in a dialog with only the 返回修改 action and no close button,
                // 300dp wide.
                CommonDialogBuilder()
                    .setTitle("提示")
                    .setContentText(it)
                    .setRightAction("返回修改")
                    .setLineExtra(DisplayUtils.dip2px(requireActivity(), 5F).toFloat())
                    .setSize(DisplayUtils.dip2px(requireActivity(), 300F), -1)
                    .setShowClose(false)
                    .create(requireActivity()).show()
            }))
        } catch (e: Throwable) {
            e.printStackTrace()
        }
        // This observer and the next are registered without try or SafeObserverWrapper. While
        // loading, INVISIBLE keeps the available label's space and withdraw-all is disabled;
        // withdraw-all becomes enabled again only through the availableAmount observer.
        BankCardManager.getLoadingLiveData().observe(viewLifecycleOwner, Observer {
            if (it) {
                requireView().findViewById<ProgressBar>(R.id.pb_refresh).visibility = View.VISIBLE
                requireView().findViewById<AutoFontTextView>(R.id.tv_avail_out).visibility = View.INVISIBLE
                requireView().findViewById<AutoFontTextView>(R.id.tv_total_out).isEnabled = false
            } else {
                requireView().findViewById<ProgressBar>(R.id.pb_refresh).visibility = View.GONE
                requireView().findViewById<AutoFontTextView>(R.id.tv_avail_out).visibility = View.VISIBLE
            }
        })
        BankCardManager.getTotalCcyCashLiveData().observe(viewLifecycleOwner, Observer {
            // The total is picked for the currency current at the time of emission. Writing
            // availableAmount fires its observer, which redraws the label and the withdraw-all
            // state.
            viewModel?.availableAmount?.value = it.getTotalCcy(viewModel?.currency?.value)
        })
    }
}
