/*
 * Shows a confirmation dialog for an exchange between HKD and USD, filled from the activity-scoped
 * FundExViewModel's modelLiveData. onViewCreated binds the views, picks the warning text and wires
 * the two buttons; the observer then draws the source and target amounts and the balances left
 * afterwards. For AYERS accounts these figures are recomputed here from a floored source amount,
 * the rates and fundAmounts, and written back into the model's fee and extraFee; other accounts
 * get the model's precomputed amounts. Confirming calls viewModel.exchange() and then dismisses.
 */
package com.velretro.trade.module.exchange

import android.annotation.SuppressLint
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.DialogFragment
import androidx.lifecycle.Observer
import com.nortevio.arch.lifecycle.ViewModelLookup
import com.nortevio.nbframework.extensions.throttleClicks
import com.velretro.trade.R
import com.mt.trade.base.util.TradeUtils
import com.mt.trade.base.data.entity.TradeAccountType
import com.mt.trade.base.data.entity.TradeCurrency
import com.mt.trade.base.module.account.TradeAccountManager
import com.networkbench.agent.impl.instrumentation.NBSInstrumented
import com.sina.ggt.widget.AutoFontTextView
import kotlin.math.floor

@NBSInstrumented
class ExchangeCurrenciesDialogFragment : DialogFragment() {
    private lateinit var tvExchangeBefore: AutoFontTextView
    private lateinit var tvExchangeAfter: AutoFontTextView
    private lateinit var tvExchangeBeforeValue: AutoFontTextView
    private lateinit var tvExchangeAfterValue: AutoFontTextView
    private lateinit var tvWaring: AutoFontTextView
    /**
     * Created on first use, which happens in onViewCreated, and scoped to requireActivity(), so
     * the fragment must be attached by then; the !! turns a null lookup into an exception.
     */
    private val viewModel: FundExViewModel by lazy {
        ViewModelLookup.createViewModel(requireActivity(), FundExViewModel::class.java)!!
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // Touching outside is disabled on the next line, so only the two action buttons close the
        // dialog from within its window.
        dialog?.window?.setBackgroundDrawable(ColorDrawable(Color.parseColor("#CC000000")))
        dialog?.setCanceledOnTouchOutside(false)
        return inflater.inflate(R.layout.layout_exchange_currency_confirm_dlg, container, false)
    }

    @SuppressLint("SetTextI18n")
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        tvExchangeBefore = view.findViewById(R.id.tv_exchange_before)
        tvExchangeAfter = view.findViewById(R.id.tv_exchange_after)
        tvExchangeBeforeValue = view.findViewById(R.id.tv_exchange_before_value)
        tvExchangeAfterValue = view.findViewById(R.id.tv_exchange_after_value)
        val tvUsdLeft = view.findViewById<AutoFontTextView>(R.id.tv_usd_left_value)
        tvWaring = view.findViewById(R.id.order_warning)
        // The warning text is chosen once, by the account type at the time the view is created.
        if (TradeAccountManager.getCurrentAccountType() == TradeAccountType.AYERS) {
            tvWaring.text = view.context.getString(R.string.fund_exchange_warning_new)
        } else {
            tvWaring.text = view.context.getString(R.string.fund_exchange_warning)
        }
        // The left action only dismisses; dismissAllowingStateLoss avoids a crash if it runs after
        // state has been saved.
        view.findViewById<View>(R.id.common_dialog_left_action).setOnClickListener { dismissAllowingStateLoss() }
        // Clicks are throttled to 500 ms so a quick burst of taps should lead to a single
        // exchange() call.
        requireView().findViewById<AutoFontTextView>(R.id.common_dialog_right_action)
            .throttleClicks(500)
            .subscribe {
                viewModel.exchange()
                dismissAllowingStateLoss()
            }

        // Bound to viewLifecycleOwner, so updates stop once the dialog view is destroyed; every
        // emission redraws all the labels.
        viewModel.modelLiveData.observe(viewLifecycleOwner, Observer {
            tvExchangeBefore.text = it.fromCurrency.name
            tvExchangeAfter.text = it.toCurrency.name
            if (TradeAccountManager.getCurrentAccountType() == TradeAccountType.AYERS) {
                // AYERS accounts exchange whole units only: the source amount is floored, so an
                // fromAmount of 1234.56 becomes 1234 and every figure below uses that.
                val str = floor(it.fromAmount).toInt()
                tvExchangeBeforeValue.text = "${str}${it.fromCurrency.name}"
                // From HKD the floored amount is divided by sellRate, e.g. 7800 at 7.8 gives 1000;
                // otherwise dividing by 1/buyRate multiplies, e.g. 1000 at 7.8 gives 7800.
                val exIn = if (it.fromCurrency.getCurrencyType() == TradeCurrency.HKD.type) {
                    str / it.sellRate
                } else {
                    str / (1.0 / it.buyRate)
                }
                // substring(1) drops the leading character of the signed format; the balance
                // labels below keep it when the value is zero or negative.
                tvExchangeAfterValue.text = "${TradeUtils.formatSignedValue(exIn, 2).substring(1)}${it.toCurrency.name}"
                //显示剩余金额
                if (it.fromCurrency.getCurrencyType() == TradeCurrency.HKD.type) {
                    // fundAmounts is read as [0] for the HKD balance and [1] for the USD balance,
                    // and the !! throws if it has no value yet. Going from HKD, USD gains exIn and
                    // HKD loses the floored amount.
                    val afterUsCash = viewModel.fundAmounts.value!![1] + exIn
                    val afterHkCash = viewModel.fundAmounts.value!![0] - str
                    requireView().findViewById<AutoFontTextView>(R.id.tv_usd_left_value).text =
                        if (afterUsCash > 0) {
                            "${TradeUtils.formatSignedValue(afterUsCash, 2).substring(1)} USD"
                        } else {
                            "${TradeUtils.formatSignedValue(afterUsCash, 2)} USD"
                        }
                    requireView().findViewById<AutoFontTextView>(R.id.tv_hkd_left_value).text =
                        if (afterHkCash > 0) {
                            "${TradeUtils.formatSignedValue(afterHkCash, 2).substring(1)} HKD"
                        } else {
                            "${TradeUtils.formatSignedValue(afterHkCash, 2)} HKD"
                        }
                } else {
                    // Going from USD the roles swap: USD loses the floored amount and HKD gains
                    // exIn.
                    val afterUsCash = viewModel.fundAmounts.value!![1] - str
                    val afterHkCash = viewModel.fundAmounts.value!![0] + exIn
                    requireView().findViewById<AutoFontTextView>(R.id.tv_usd_left_value).text =
                        if (afterUsCash > 0) {
                            "${TradeUtils.formatSignedValue(afterUsCash, 2).substring(1)} USD"
                        } else {
                            "${TradeUtils.formatSignedValue(afterUsCash, 2)} USD"
                        }
                    requireView().findViewById<AutoFontTextView>(R.id.tv_hkd_left_value).text =
                        if (afterHkCash > 0) {
                            "${TradeUtils.formatSignedValue(afterHkCash, 2).substring(1)} HKD"
                        } else {
                            "${TradeUtils.formatSignedValue(afterHkCash, 2)} HKD"
                        }
                }

                // The current value is changed in place and not posted again, so this observer is
                // not triggered by it; fee takes the converted amount and extraFee the floored
                // source amount.
                viewModel.modelLiveData.value?.fee = exIn
                viewModel.modelLiveData.value?.extraFee = str.toDouble()
            } else {
                // Other account types show the model's own usdAfter, hkdAfter and toAmount, along
                // with the unfloored fromAmount.
                requireView().findViewById<AutoFontTextView>(R.id.tv_usd_left_value).text =
                    if (it.usdAfter > 0) {
                        "${TradeUtils.formatSignedValue(it.usdAfter, 2).substring(1)} USD"
                    } else {
                        "${TradeUtils.formatSignedValue(it.usdAfter, 2)} USD"
                    }
                requireView().findViewById<AutoFontTextView>(R.id.tv_hkd_left_value).text =
                    if (it.hkdAfter > 0) {
                        "${TradeUtils.formatSignedValue(it.hkdAfter, 2).substring(1)} HKD"
                    } else {
                        "${TradeUtils.formatSignedValue(it.hkdAfter, 2)} HKD"
                    }
                tvExchangeBeforeValue.text =
                    "${TradeUtils.formatSignedValue(it.fromAmount, 2).substring(1)}${it.fromCurrency.name}"
                tvExchangeAfterValue.text =
                    "${TradeUtils.formatSignedValue(it.toAmount, 2).substring(1)}${it.toCurrency.name}"
            }

        })
    }
}
