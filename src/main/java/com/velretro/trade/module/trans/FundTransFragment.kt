/*
 * Drives the fund transfer form, where the user picks a direction and currency, enters an amount
 * and submits, while a FundTransViewModel holds the state. Listeners bound in onViewCreated
 * forward each input to the view model. Observers registered in onActivityCreated redraw the form
 * from statLiveData, enable the submit button from canSubmitLiveData, and open a confirmation
 * dialog from checkedStatLiveData. The only submit call is in that dialog's dismiss callback. The
 * amount field is reformatted as it changes, and commas are stripped before the value reaches the
 * view model.
 */
package com.velretro.trade.module.trans

import android.animation.Animator
import android.annotation.SuppressLint
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.util.TypedValue
import android.view.View
import android.widget.ImageView
import android.widget.RadioGroup
import androidx.lifecycle.Observer
import com.nortevio.arch.BaseVMFragment
import com.nortevio.arch.LifecycleViewModel
import com.nortevio.arch.lifecycle.ViewModelLookup
import com.mt.trade.base.data.entity.TradeCurrency
import com.mt.trade.base.interceptor.TradeClient
import com.mt.trade.base.util.TradeUtils
import com.velretro.trade.R
import com.velretro.trade.support.widget.DecimalInputFilter
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented
import com.sina.ggt.widget.AutoFontEditText
import com.sina.ggt.widget.AutoFontTextView
import com.sina.ggt.widget.StandardSecondaryTitleBar
import org.jetbrains.anko.bundleOf

class FundTransFragment : BaseVMFragment<LifecycleViewModel>() {

    /**
     * Resolved on first access to fundViewModel. If the lookup throws, the error is dropped and
     * model stays null, so the !! throws NullPointerException instead. If the lookup returns
     * another LifecycleViewModel type, the cast throws ClassCastException.
     */
    private val viewModelLazy = lazy {
        var model: LifecycleViewModel? = null
        try {
            model = ViewModelLookup.findFragmentViewModel(this, FundTransViewModel::class.java)
        } catch (e: Throwable) {
        }
        model!! as FundTransViewModel
    }

    private val fundViewModel: FundTransViewModel
        get() = viewModelLazy.value

    override fun getLayoutResId(): Int {
        return R.layout.fragment_fund_trans
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        // Observers are registered after onViewCreated, so requireView and viewLifecycleOwner are
        // available and the listeners are already bound when the first state arrives.
        observeViewModel()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        bindListeners()
    }

    @SuppressLint("SetTextI18n")
    private fun observeViewModel() {
        fundViewModel.statLiveData.observe(viewLifecycleOwner, Observer { stat ->
            requireView().findViewById<ImageView>(R.id.iv_from).setImageResource(stat.from.drawable)
            requireView().findViewById<AutoFontTextView>(R.id.tv_from).text = stat.from.txt
            requireView().findViewById<ImageView>(R.id.iv_to).setImageResource(stat.to.drawable)
            requireView().findViewById<AutoFontTextView>(R.id.tv_to).text = stat.to.txt
            // RadioGroup.check returns early when the id is already checked. A different id fires
            // the listener from bindListeners, which then calls changeCurrency with this same
            // currency.
            requireView().findViewById<RadioGroup>(R.id.rg_ccy)
                .check(if (stat.ccy == TradeCurrency.USD) R.id.rb_us else R.id.rb_hk)
            // The hint reads "Please enter the transfer amount (currency title)".
            requireView().findViewById<AutoFontEditText>(R.id.ed_money).hint = "请输入划转金额 (${stat.ccy.title})"
            // Focus is requested again on every state update, so each direction or currency change
            // puts the cursor back in the amount field.
            requireView().findViewById<AutoFontEditText>(R.id.ed_money).isFocusableInTouchMode = true;
            requireView().findViewById<AutoFontEditText>(R.id.ed_money).isFocusable = true;
            requireView().findViewById<AutoFontEditText>(R.id.ed_money).requestFocus();
            // The maximum transferable cash is grouped to two decimals, with the currency type
            // appended and no space between them.
            requireView().findViewById<AutoFontTextView>(R.id.tv_full_money).text =
                TradeUtils.formatGrouped(stat.maxTransCash, 2) + stat.ccy.type
        })
        fundViewModel.canSubmitLiveData.observe(viewLifecycleOwner, Observer {
            requireView().findViewById<AutoFontTextView>(R.id.tv_submit).isEnabled = it
        })
        fundViewModel.checkedStatLiveData.observe(viewLifecycleOwner, Observer { stat ->
            val dialog = FundTransDialogFragment::class.java.newInstance()
            dialog.arguments = bundleOf("stat" to stat)
            dialog.onDismissCallback = {
                fundViewModel.submit()
            }
            dialog.show(childFragmentManager, "trans")
        })
    }

    private fun bindListeners() {
        requireView().findViewById<StandardSecondaryTitleBar>(R.id.title_bar)
            .setListener(object : StandardSecondaryTitleBar.StandardSecondaryTitleBarOnClickListener {
                override fun onClick(
                    type: StandardSecondaryTitleBar.StandardSecondaryTitleBarType,
                    index: Int
                ) {
                    // The left icon closes the activity and the right text passes code 34 to
                    // TradeClient.send. Other types are ignored.
                    if (type == StandardSecondaryTitleBar.StandardSecondaryTitleBarType.TYPE_LEFT_ICON) {
                        activity?.finish()
                    } else if (type == StandardSecondaryTitleBar.StandardSecondaryTitleBarType.TYPE_RIGHT_TEXT) {
                        TradeClient.send(requireActivity(), 34)
                    }
                }
            })

        requireView().findViewById<ImageView>(R.id.iv_exchange).setOnClickListener(object : View.OnClickListener {
            @SensorsDataInstrumented
            override fun onClick(v: View?) {
                NBSActionInstrumentation.onClickEventEnter(v, this)
                animateExchangeIcon()
                // After the direction switch the amount is cleared. Setting the text to null
                // empties it, which runs the watcher and sends an empty value to onAmountInput.
                fundViewModel.switchDirection()
                requireView().findViewById<AutoFontEditText>(R.id.ed_money).text = null
                SensorsDataAutoTrackHelper.trackViewOnClick(v)
                NBSActionInstrumentation.onClickEventExit()
            }
        })

        // Assigning a new array replaces any input filters set in the layout instead of adding to
        // them.
        val filter = DecimalInputFilter(1)
        filter.configure(0, Double.MAX_VALUE, 0)
        requireView().findViewById<AutoFontEditText>(R.id.ed_money).filters = arrayOf(filter)
        requireView().findViewById<AutoFontEditText>(R.id.ed_money)
            .setTypeface(AutoFontEditText.DefaultTypeFace.BarlowSemiBold)
        requireView().findViewById<AutoFontEditText>(R.id.ed_money)
            .addTextChangedListener(object : TextWatcher {
                // The empty field, which shows the hint, uses 17dp text. Any entered text uses
                // 19dp.
                override fun afterTextChanged(s: Editable?) {
                    if (s.toString().isEmpty()) {
                        requireView().findViewById<AutoFontEditText>(R.id.ed_money)
                            .setTextSize(TypedValue.COMPLEX_UNIT_DIP, 17f)
                    } else {
                        requireView().findViewById<AutoFontEditText>(R.id.ed_money)
                            .setTextSize(TypedValue.COMPLEX_UNIT_DIP, 19f)
                    }
                }

                override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                    // Strip grouping separators, then reformat the input if it differs
                    val value = s?.toString()?.replace(",", "")
                    val target = TradeUtils.formatEditablePrice(value)
                    // The setText below runs this watcher again. On that nested pass the text
                    // already equals the formatted target, so no further setText happens. The
                    // cursor is moved to the end because setText resets the selection.
                    if (s.toString() != target) {
                        requireView().findViewById<AutoFontEditText>(R.id.ed_money)
                            .setText(target)
                        requireView().findViewById<AutoFontEditText>(R.id.ed_money)
                            .setSelection(
                                requireView().findViewById<AutoFontEditText>(R.id.ed_money)
                                    .length()
                            )
                    }
                    // When a reformat happens, this runs twice for one change. The nested pass
                    // sends the stripped reformatted text first, then the outer pass sends the
                    // original stripped value, so that value is the last one the view model gets.
                    fundViewModel.onAmountInput(value)
                }

                override fun beforeTextChanged(
                    s: CharSequence?,
                    start: Int,
                    count: Int,
                    after: Int
                ) {
                }
            })

        requireView().findViewById<AutoFontTextView>(R.id.tv_submit).setOnClickListener(object : View.OnClickListener {
            @SensorsDataInstrumented
            override fun onClick(v: View?) {
                NBSActionInstrumentation.onClickEventEnter(v, this)
                // The button only asks for a check. Any dialog comes from the checkedStatLiveData
                // observer.
                fundViewModel.checkAmount()
                SensorsDataAutoTrackHelper.trackViewOnClick(v)
                NBSActionInstrumentation.onClickEventExit()
            }
        })

        requireView().findViewById<AutoFontTextView>(R.id.tv_full_trans).setOnClickListener(object : View.OnClickListener {
            @SensorsDataInstrumented
            override fun onClick(v: View?) {
                NBSActionInstrumentation.onClickEventEnter(v, this)
                // Only a positive amount is written; zero or less leaves the field as it is. The
                // grouped text goes back through the watcher, which strips its commas before
                // onAmountInput.
                val amount = fundViewModel.fillMaxAmount()
                if (amount > 0) {
                    requireView().findViewById<AutoFontEditText>(R.id.ed_money).setText(
                        TradeUtils.formatGrouped(
                            amount,
                            2
                        )
                    )
                    requireView().findViewById<AutoFontEditText>(R.id.ed_money).setSelection(
                        requireView().findViewById<AutoFontEditText>(R.id.ed_money).length()
                    )
                }
                SensorsDataAutoTrackHelper.trackViewOnClick(v)
                NBSActionInstrumentation.onClickEventExit()
            }
        })

        requireView().findViewById<RadioGroup>(R.id.rg_ccy)
            .setOnCheckedChangeListener(object : RadioGroup.OnCheckedChangeListener {
                @SensorsDataInstrumented
                override fun onCheckedChanged(group: RadioGroup?, id: Int) {
                    // Any id other than rb_hk selects USD, including -1 when the group is cleared.
                    if (id == R.id.rb_hk) {
                        fundViewModel.changeCurrency(TradeCurrency.HKD)
                    } else {
                        fundViewModel.changeCurrency(TradeCurrency.USD)
                    }
                    SensorsDataAutoTrackHelper.trackRadioGroup(group, id)
                }
            })
    }

    private fun animateExchangeIcon() {
        val listener = object : Animator.AnimatorListener {
            override fun onAnimationEnd(p0: Animator?) {
                requireView().findViewById<ImageView>(R.id.iv_exchange_out).isEnabled = true
                // Resetting to 0 degrees at the end lets the next click spin again. Without the
                // reset, animate().rotation(360f) would start at 360 and not move.
                requireView().findViewById<ImageView>(R.id.iv_exchange_out).rotation = 0f
            }

            override fun onAnimationStart(p0: Animator?) {
                // The icon stays disabled from the start to the end of the half-second spin.
                requireView().findViewById<ImageView>(R.id.iv_exchange_out).isEnabled = false
            }

            override fun onAnimationCancel(p0: Animator?) {}

            override fun onAnimationRepeat(p0: Animator?) {}
        }
        requireView().findViewById<ImageView>(R.id.iv_exchange_out).animate()
            .rotation(360f)
            .setDuration(500)
            .setListener(listener)
            .start()
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }
}
