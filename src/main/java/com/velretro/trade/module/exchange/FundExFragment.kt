/*
 * Lets the user type an amount to exchange between two currencies and mirrors a FundExViewModel's
 * state onto the screen. Input goes one way: the text watcher strips commas, reformats the field
 * and passes the number to setAmount, while the buttons call recalculate, updateExchangeAmount,
 * submit and reload. Results come back through LiveData observers registered in onActivityCreated.
 * These redraw currency labels, balances and the rate line, gate the submit button, and open the
 * error or confirmation dialogs. The current TradeAccountManager account type picks the balance
 * stream, the reminder text and whether the target amount is floored.
 */
package com.velretro.trade.module.exchange

import android.animation.Animator
import android.annotation.SuppressLint
import android.graphics.Typeface
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.util.TypedValue
import android.view.Gravity
import android.view.View
import android.widget.EditText
import android.widget.ImageView
import android.widget.ProgressBar

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.lifecycle.Observer

import com.nortevio.arch.BaseVMFragment
import com.nortevio.arch.LifecycleViewModel
import com.nortevio.arch.lifecycle.ViewModelLookup
import com.mt.trade.base.interceptor.TradeClient
import com.mt.trade.base.util.PriceFormatter
import com.mt.trade.base.util.TradeUtils
import com.mt.trade.base.data.entity.TradeAccountType
import com.mt.trade.base.module.account.TradeAccountManager
import com.velretro.trade.R
import com.velretro.trade.support.widget.DecimalInputFilter
import com.sina.ggt.widget.AutoFontTextView
import com.sina.ggt.widget.CommonDialogBuilder
import com.sina.ggt.widget.DisplayUtils
import com.sina.ggt.widget.StandardSecondaryTitleBar

import kotlin.math.floor

/**
 * The base fragment is typed to the generic LifecycleViewModel, so the concrete FundExViewModel is
 * reached through exViewModel instead.
 */
class FundExFragment : BaseVMFragment<LifecycleViewModel>() {

    /**
     * Set when initViews builds the amount field's watcher, then registered on that field.
     */
    private var textWatcher: TextWatcher? = null

    override fun getLayoutResId(): Int = R.layout.fragment_fund_ex

    /**
     * Observers are registered against viewLifecycleOwner, so they stop receiving values once the
     * fragment's view is destroyed.
     */
    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        observeViewModel()
    }

    override fun onResume() {
        super.onResume()
    }

    /**
     * Listeners are attached here, so they already exist when the observers registered in
     * onActivityCreated start delivering values.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        initViews()
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    /**
     * Every lookup uses view!!, so this must run only while the fragment's view exists, as it does
     * from onViewCreated.
     */
    private fun initViews() {
        //兑汇方向切换
        view!!.findViewById<ImageView>(R.id.iv_exchange_in).setOnClickListener {
            // After the direction swap the typed amount is cleared; that setText runs the watcher
            // below with empty text, which disables submit.
            exViewModel.recalculate()
            view!!.findViewById<EditText>(R.id.et_exchange_to_currencies).setText(null)
            rotateExchangeIcon()
        }

        view!!.findViewById<AutoFontTextView>(R.id.tv_total_fund).setOnClickListener {
            // The filled-in amount comes back through exchangeAmount, whose observer writes it
            // into the field.
            exViewModel.updateExchangeAmount()
        }

        // Android applies input filters before the text changes, so the watcher only sees text
        // this filter let through.
        val inputFilter = DecimalInputFilter(1)
        inputFilter.configure(0, Double.MAX_VALUE, 0)

        view!!.findViewById<EditText>(R.id.et_exchange_to_currencies).run {
            filters = arrayOf(inputFilter)
            typeface = barlowTypeface
            textWatcher = object : TextWatcher {
                override fun onTextChanged(
                    s: CharSequence?,
                    start: Int,
                    before: Int,
                    count: Int
                ) {
                    // Empty text switches to the placeholder style (17dip, Source Han font) and
                    // disables submit; any text switches to 19dip Barlow and enables it. The model
                    // observer may disable submit again afterwards.
                    if (s.toString().isEmpty()) {
                        this@FundExFragment.view!!.findViewById<EditText>(R.id.et_exchange_to_currencies)
                            .setTextSize(TypedValue.COMPLEX_UNIT_DIP, 17f)
                        this@FundExFragment.view!!.findViewById<EditText>(R.id.et_exchange_to_currencies).typeface =
                            sourceHanTypeface
                        this@FundExFragment.view!!.findViewById<AutoFontTextView>(R.id.tv_submit).isEnabled =
                            false
                    } else {
                        this@FundExFragment.view!!.findViewById<EditText>(R.id.et_exchange_to_currencies).typeface =
                            barlowTypeface
                        this@FundExFragment.view!!.findViewById<EditText>(R.id.et_exchange_to_currencies)
                            .setTextSize(TypedValue.COMPLEX_UNIT_DIP, 19f)
                        this@FundExFragment.view!!.findViewById<AutoFontTextView>(R.id.tv_submit).isEnabled =
                            true
                    }

                    // Commas are stripped so grouped text such as 1,234 is reformatted and parsed
                    // from the raw digits 1234.
                    val articles = s?.toString()?.replace(",", "")
                    val formatString = TradeUtils.formatEditablePrice(articles)
                    // The field is rewritten only when formatting changed the text. setText
                    // re-enters this watcher, and on that pass the text already equals its
                    // formatted form, so the loop ends after one round, provided formatting its
                    // own output returns the same string.
                    if (s.isNullOrEmpty().not() && s.toString() != formatString) {
                        this@FundExFragment.view!!.findViewById<EditText>(R.id.et_exchange_to_currencies)
                            .setText(formatString)
                        // The cursor is moved to the end because setText resets the selection.
                        this@FundExFragment.view!!.findViewById<EditText>(R.id.et_exchange_to_currencies)
                            .setSelection(this@FundExFragment.view!!.findViewById<EditText>(R.id.et_exchange_to_currencies).length())
                    }
                    // Every change, including the reformatting pass, reports the amount to the
                    // model, with 0.0 as the fallback when the text does not parse.
                    exViewModel.setAmount(TradeUtils.toDoubleOrDefault(articles, 0.0))
                }

                override fun afterTextChanged(s: Editable?) {}

                override fun beforeTextChanged(
                    s: CharSequence?,
                    start: Int,
                    count: Int,
                    after: Int
                ) {
                }
            }
            addTextChangedListener(textWatcher)
        }

        view!!.findViewById<AutoFontTextView>(R.id.tv_submit).setOnClickListener {
            // A successful submit is reported back through submitSuccess, which opens the
            // confirmation dialog.
            exViewModel.submit()
        }

        view!!.findViewById<AutoFontTextView>(R.id.tv_exchange_history).setOnClickListener {
            TradeClient.send(requireActivity(), 22)
        }

        //若为游艾尔时更新ui
        if (TradeAccountManager.getCurrentAccountType() == TradeAccountType.AYERS) {
            // AYERS accounts hide the detail link and get the newer reminder text; other accounts
            // get the older reminder and a tappable detail link.
            view!!.findViewById<AutoFontTextView>(R.id.tv_detail_explanation).visibility = View.GONE
            view!!.findViewById<AutoFontTextView>(R.id.tv_tips_bottom).text =
                context!!.getString(R.string.fund_exchange_remind_new)
        } else {
            view!!.findViewById<AutoFontTextView>(R.id.tv_tips_bottom).text =
                context!!.getString(R.string.fund_exchange_remind)
            view!!.findViewById<AutoFontTextView>(R.id.tv_detail_explanation).visibility =
                View.VISIBLE
            view!!.findViewById<AutoFontTextView>(R.id.tv_detail_explanation)
                .setOnClickListener {
                    TradeClient.send(requireActivity(), 24)
                }
        }

        view!!.findViewById<StandardSecondaryTitleBar>(R.id.title_bar)
            .setListener(object : StandardSecondaryTitleBar.StandardSecondaryTitleBarOnClickListener {
                override fun onClick(
                    type: StandardSecondaryTitleBar.StandardSecondaryTitleBarType,
                    index: Int
                ) {
                    // The left icon closes the hosting activity. The right icon starts a reload
                    // and swaps itself for a spinner until the rateText observer restores it.
                    if (type == StandardSecondaryTitleBar.StandardSecondaryTitleBarType.TYPE_LEFT_ICON) {
                        activity?.finish()
                    } else if (type == StandardSecondaryTitleBar.StandardSecondaryTitleBarType.TYPE_RIGHT_ICON) {
                        this@FundExFragment.view!!.findViewById<ProgressBar>(R.id.pb_refresh).visibility =
                            View.VISIBLE
                        view!!.findViewById<StandardSecondaryTitleBar>(R.id.title_bar)
                            .getRightImageViewByIndex(0)?.visibility = View.INVISIBLE
                        exViewModel.reload()
                    }
                }

            })
    }

    /**
     * viewLifecycleOwner throws if no view exists, so this must run after the view is created.
     */
    @SuppressLint("SetTextI18n")
    private fun observeViewModel() {

        //模型改变时更新界面
        exViewModel.modelLiveData.observe(viewLifecycleOwner, Observer {
            // Each model snapshot redraws the whole form: hint, icons, labels, the available
            // balance and the enabled state of every rate-dependent control.
            view!!.findViewById<EditText>(R.id.et_exchange_to_currencies).hint =
                (String.format(getString(R.string.to_ex_hint), it.toCurrency.getDisplayName()))
            view!!.findViewById<ImageView>(R.id.iv_initial_currencies_icon)
                .setImageResource(it.fromCurrency.getIconRes())
            view!!.findViewById<AutoFontTextView>(R.id.tv_initial_currencies).text =
                it.fromCurrency.getDisplayName()
            view!!.findViewById<ImageView>(R.id.iv_exchange_currencies_icon)
                .setImageResource(it.toCurrency.getIconRes())
            view!!.findViewById<AutoFontTextView>(R.id.tv_exchange_currencies).text =
                it.toCurrency.getDisplayName()
            view!!.findViewById<AutoFontTextView>(R.id.tv_max_fund).text =
                TradeUtils.formatGrouped(it.availableAmount, 2)
            // The total shortcut shows only for a positive balance, with null counted as 0. When
            // it is hidden, the currency label gets a 15dp end margin instead of 0.
            view!!.findViewById<AutoFontTextView>(R.id.tv_total_fund).visibility = if (
                (it.availableAmount ?: 0.0) > 0.0
            ) View.VISIBLE else View.GONE
            val layoutParams = view!!.findViewById<AutoFontTextView>(R.id.tv_max_ccy).layoutParams
            (layoutParams as ConstraintLayout.LayoutParams).marginEnd =
                if ((it.availableAmount ?: 0.0) > 0.0) 0 else DisplayUtils.dip2px(
                    activity,
                    15f
                )
            view!!.findViewById<AutoFontTextView>(R.id.tv_max_ccy).text = it.fromCurrency.getDisplayName()
            // Assigning the edited params object back makes the view apply the new margin.
            view!!.findViewById<AutoFontTextView>(R.id.tv_max_ccy).layoutParams = layoutParams
            // A negative toAmount shows 0. Otherwise AYERS accounts floor it first (12.9 becomes
            // 12), and the result is grouped with 0 decimals.
            val toExText = if (it.toAmount < 0) "0" else {
                TradeUtils.formatGrouped(
                    if (TradeAccountManager.getCurrentAccountType() == TradeAccountType.AYERS)
                        floor(it.toAmount)
                    else it.toAmount, 0
                )
            }
            // Any minus sign left after formatting is shown as 0; for example, -0.0 passes the
            // check above because it is not less than 0.
            val finalResult = if (!toExText.contains("-")) toExText else "0"
            view!!.findViewById<AutoFontTextView>(R.id.et_exchange_currencies).text =
                "$finalResult ${it.fromCurrency.getDisplayName()}"
            // Submit is enabled only with a positive from amount, valid rates and a non-negative
            // balance; a null balance counts as 0, so it passes.
            view!!.findViewById<AutoFontTextView>(R.id.tv_submit).isEnabled =
                it.fromAmount > 0.0 && it.ratesValid && (it.availableAmount
                    ?: 0.0) >= 0
            view!!.findViewById<EditText>(R.id.et_exchange_to_currencies).isEnabled =
                it.ratesValid
            // The tips line is shown exactly when the model reports the exchange as not enabled.
            view!!.findViewById<AutoFontTextView>(R.id.tv_tips).visibility =
                if (it.enabled) View.GONE else View.VISIBLE
            view!!.findViewById<ImageView>(R.id.iv_exchange_out).isEnabled =
                it.ratesValid
            view!!.findViewById<ImageView>(R.id.iv_exchange_in).isEnabled =
                it.ratesValid
            view!!.findViewById<AutoFontTextView>(R.id.tv_total_fund).isEnabled =
                it.ratesValid
        })

        //更新港币与美元余额
        if (TradeAccountManager.getCurrentAccountType() == TradeAccountType.AYERS) {
            // Only one balance source is observed, chosen by account type once at registration;
            // both are read as HKD at index 0 and USD at index 1.
            exViewModel.fundAmounts.observe(viewLifecycleOwner, Observer {
                view!!.findViewById<AutoFontTextView>(R.id.tv_hk_cash).text =
                    "${TradeUtils.formatGrouped(it[0], 2)} HKD"
                view!!.findViewById<AutoFontTextView>(R.id.tv_us_cash).text =
                    "${TradeUtils.formatGrouped(it[1], 2)} USD"
            })
        } else {
            exViewModel.cashBalances.observe(viewLifecycleOwner, Observer {
                view!!.findViewById<AutoFontTextView>(R.id.tv_hk_cash).text =
                    "${TradeUtils.formatGrouped(it[0], 2)} HKD"
                view!!.findViewById<AutoFontTextView>(R.id.tv_us_cash).text =
                    "${TradeUtils.formatGrouped(it[1], 2)} USD"
            })
        }

        //更新汇率
        exViewModel.rateText.observe(viewLifecycleOwner, Observer {
            // A rate update also ends any reload started from the title bar, hiding the spinner
            // and restoring the refresh icon.
            view!!.findViewById<AutoFontTextView>(R.id.tv_exchange_rate).text = it
            view!!.findViewById<ProgressBar>(R.id.pb_refresh).visibility = View.GONE
            view!!.findViewById<StandardSecondaryTitleBar>(R.id.title_bar).getRightImageViewByIndex(0)?.visibility = View.VISIBLE
        })

        //兑汇完成后清空输入框
        exViewModel.exchangeCompleted.observe(viewLifecycleOwner, Observer {
            // Clearing the field runs the watcher, which disables submit and reports the emptied
            // amount to the model.
            view!!.findViewById<EditText>(R.id.et_exchange_to_currencies).setText(null)
        })

        // 兑汇失败,显示兑汇失败并弹出弹框
        exViewModel.errorMessage.observe(viewLifecycleOwner, Observer {

            // Each error opens a dialog whose only action clears the amount field; the message is
            // dereferenced with !!, so a null emission throws.
            CommonDialogBuilder()
                .setLayoutId(R.layout.trade_dark_dialog_layout)
                .setTitle("提示")
                .setContentText(it!!)
                .setContentTextGravity(Gravity.CENTER)
                .setLeftAction("重新输入", {
                    view!!.findViewById<EditText>(R.id.et_exchange_to_currencies).setText(null)
                })
                .setShowAction(false)
                .setLineExtra(DisplayUtils.dip2px(requireContext(), 5f).toFloat())
                .setSize(DisplayUtils.dip2px(requireContext(), 300f), -1)
                .setShowClose(false)
                .create(requireActivity())
                .show()
        })

        //将兑汇金额填入输入框
        exViewModel.exchangeAmount.observe(viewLifecycleOwner, Observer {
            // toLong truncates toward zero before formatting, so 1500.75 becomes 1500. The setText
            // then passes through the watcher, which reports the value to the model.
            it.toLong().toString().let { exchangeAmount ->
                view!!.findViewById<EditText>(R.id.et_exchange_to_currencies).setText(
                    TradeUtils.formatEditablePrice(exchangeAmount)
                )
                view!!.findViewById<EditText>(R.id.et_exchange_to_currencies).setSelection(
                    view!!.findViewById<EditText>(R.id.et_exchange_to_currencies).length()
                )
            }
        })

        //弹出兑汇弹窗
        exViewModel.submitSuccess.observe(viewLifecycleOwner, Observer {
            // Each success emission opens a new confirmation dialog on the parent fragment
            // manager, with no tag.
            ExchangeCurrenciesDialogFragment().show(parentFragmentManager, null)
        })

        // Plain messages are shown as toasts through one stateless observer.
        exViewModel.messageEvent.observe(viewLifecycleOwner, MessageObserver)
    }

    /**
     * Spins the outgoing icon one full turn over 500ms, with both swap icons disabled while it
     * runs so a second swap cannot start mid-animation.
     */
    private fun rotateExchangeIcon() {
        view!!.findViewById<ImageView>(R.id.iv_exchange_out).animate()
            .rotation(360F).setDuration(500).setListener(object :
                Animator.AnimatorListener {
                override fun onAnimationRepeat(animation: Animator?) {}

                override fun onAnimationEnd(animation: Animator?) {
                    // iv_exchange_in is re-enabled unless the model reports invalid rates; a
                    // missing model value counts as valid.
                    this@FundExFragment.view!!.findViewById<ImageView>(R.id.iv_exchange_out).isEnabled = true
                    this@FundExFragment.view!!.findViewById<ImageView>(R.id.iv_exchange_in).isEnabled =
                        exViewModel.modelLiveData.value?.ratesValid != false
                    // Rotation is reset to 0 because animating from 360 to 360 would not move on
                    // the next swap.
                    this@FundExFragment.view!!.findViewById<ImageView>(R.id.iv_exchange_out).rotation = 0F
                }

                override fun onAnimationCancel(animation: Animator?) {}

                override fun onAnimationStart(animation: Animator?) {
                    this@FundExFragment.view!!.findViewById<ImageView>(R.id.iv_exchange_out).isEnabled = false
                    this@FundExFragment.view!!.findViewById<ImageView>(R.id.iv_exchange_in).isEnabled = false
                }
            }).start()
    }

    /**
     * As a singleton it holds no fragment reference, so the same instance can observe from any
     * fragment.
     */
    private object MessageObserver : Observer<String> {

        override fun onChanged(m: String) {
            PriceFormatter.showToast(m)
        }

    }

    /**
     * A new typeface is built on every access through context!!, so the fragment must be attached
     * whenever the watcher reads it.
     */
    private val barlowTypeface: Typeface
        get() {
            val typefaceMap =
                AutoFontTextView.defaultTypefaceMap[AutoFontTextView.DefaultTypeFace.BarlowMedium]!! as String
            return AutoFontTextView.createTypeface(context!!, typefaceMap)
        }

    private val sourceHanTypeface: Typeface
        get() {
            val typefaceMap =
                AutoFontTextView.defaultTypefaceMap[AutoFontTextView.DefaultTypeFace.SourceHanSansCNRegular]!! as String
            return AutoFontTextView.createTypeface(context!!, typefaceMap)
        }

    /**
     * Lazy, so the lookup runs on the first click or observer registration and later accesses
     * reuse the same instance.
     */
    private val exViewModel by lazy {
        // a failed lookup ends in the null check below
        val model: LifecycleViewModel? = try {
            ViewModelLookup.findFragmentViewModel(this, FundExViewModel::class.java)
        } catch (e: Throwable) {
            null
        }
        // A model of any other class makes this cast throw ClassCastException.
        model!! as FundExViewModel
    }

}
