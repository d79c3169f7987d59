/*
 * Shows a stock's live quote and lets the user set up to four price or percent alerts, each with
 * an on/off switch, plus a notice switch and a reminder frequency, then submits them through the
 * view model. The stock comes either from the arguments or from an existing reminder. Quote pushes
 * arrive over EventBus while the fragment is visible and redraw the header and rebind the field
 * watchers. Watchers keep `switchStates` in step with the fields and trim what is typed.
 * `submitReminder` then builds the request from the fields, the switches and `warnRate`.
 */
package com.mt.trader.app.module.stockreminder

import android.annotation.SuppressLint
import android.content.Context
import android.os.Bundle
import android.text.Editable
import android.text.Spannable
import android.text.SpannableString
import android.text.TextWatcher
import android.text.style.ForegroundColorSpan
import android.view.View
import android.widget.EditText
import android.widget.ImageView
import androidx.core.app.NotificationManagerCompat
import androidx.lifecycle.Observer
import com.nortevio.arch.BaseVMFragment
import com.nortevio.ngt.quotation.utils.PriceUtils
import com.nortevio.quotedata.event.StockUpdateEvent
import com.lorneza.numberformat.NumberFormatter
import com.lorneza.numberformat.StockColorHelper
import com.lorneza.data.Stock
import com.lorneza.socketprovider.QuoteRequests
import com.lorneza.socketprovider.SubscriptionGroup
import com.mt.trader.app.R
import com.mt.trader.app.module.me.UserManager
import com.mt.trader.app.provider.permission.NotificationGuide
import com.velretro.quoteutils.QuoteDisplayHelper
import com.velretro.quoteutils.QuoteFormatter
import com.sina.ggt.httpprovider.StockReminderAddRequest
import com.sina.ggt.httpprovider.Warnings
import com.sina.ggt.httpprovider.data.StockReminderData
import com.sina.ggt.widget.BottomShowDialog
import com.sina.ggt.widget.OnReminderClickListener
import com.sina.ggt.widget.StandardSecondaryTitleBar
import com.sina.ggt.widget.ToastUtils
import kotlinx.android.synthetic.main.fragment_stock_reminder_info.*
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class StockReminderInfoFragment : BaseVMFragment<StockReminderInfoVM>() {

    private var stock: Stock? = null
    private var subscription: SubscriptionGroup? = null
    private var reminderData: StockReminderData? = null
    /**
     * Last price from the latest quote, or 0.0 when it has none; it is the bound that up and down
     * prices are checked against on submit.
     */
    private var currentPrice: Double = 0.0
    /**
     * Index 0 is up price, 1 is up percent, 2 is down price, 3 is down percent and 4 is the notice
     * switch; `switchViews` uses the same order, and `editTexts` covers indices 0 to 3.
     */
    private val switchStates: ArrayList<Boolean> = arrayListOf(false, false, false, false, false)
    private var switchViews: ArrayList<ImageView> = arrayListOf()
    private var editTexts: ArrayList<EditText> = arrayListOf()
    /**
     * Records each watcher added to a field so it can be removed before rebinding; otherwise every
     * quote update would stack another watcher on each field.
     */
    private val editWatchers: ArrayList<Pair<EditText, TextWatcher>> = arrayListOf()
    /**
     * Frequency code shown by `updateNoticeTimesText`: 1 is remind once, 2 is once a day, 3 is
     * continuous.
     */
    private var warnRate: Int = 1

    companion object {
        val stockKey = "stock"
        val stockReminderKey = "stockReminder"

        fun newInstance(stock: Stock): StockReminderInfoFragment {
            val fragment = StockReminderInfoFragment()
            val arguments = Bundle()
            arguments.putParcelable(stockKey, stock)
            fragment.arguments = arguments
            return fragment
        }

        fun newInstanceFromReminder(stockReminderData: StockReminderData): StockReminderInfoFragment {
            val fragment = StockReminderInfoFragment()
            val arguments = Bundle()
            arguments.putParcelable(stockReminderKey, stockReminderData)
            fragment.arguments = arguments
            return fragment
        }
    }

    override fun getLayoutResId(): Int = R.layout.fragment_stock_reminder_info

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // An existing reminder takes priority: its `warnRate` and stock are used, and the plain
        // stock argument is read only when no reminder was passed.
        reminderData = arguments?.getParcelable(Companion.stockReminderKey)
        if (reminderData != null) {
            warnRate = reminderData!!.warnRate
        }
        this.stock = if (reminderData == null) arguments?.getParcelable(Companion.stockKey) else reminderData?.stock
        subscribeQuote()
    }

    fun subscribeQuote() {
        // Cancels any previous batch before building a new one, so repeated calls from
        // `onUserVisible` keep only one live subscription.
        this.subscription?.let {
            if (subscription != null) {
                subscription?.cancelAll()
            }
        }
        stock?.let {
            subscription = QuoteRequests.buildSubscribeBatch(it)
        }
    }

    fun unsubscribeQuote() {
        this.subscription?.let {
            if (subscription != null) {
                subscription?.cancelAll()
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onStockEvent(stockEvent: StockUpdateEvent) {
        val remoteStock = stockEvent.stock
        // Pushes for other symbols are ignored; a match is copied into the local stock, so the
        // header and the decimal limits used by the watchers follow the newest data.
        if (remoteStock != null && remoteStock.symbol == stock?.symbol) {
            stock?.copy(remoteStock)
            refreshQuote()
            bindEditWatchers()
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        initViewModel2()
        setupViews()
        // 禁用所有文本框
        for (editItem in editTexts) {
            editItem.isFocusable = false
            editItem.isFocusableInTouchMode = false
            editItem.setOnClickListener(ShowKeyboardClickListener)
        }
        // When editing an existing reminder the right title action is hidden; otherwise it opens
        // the reminder list activity.
        if (reminderData != null) {
            right_text.visibility = View.GONE
        } else {
            right_text.visibility = View.VISIBLE
            right_text.setOnClickListener {

                context?.let {
                    it.startActivity(StockReminderActivity.createIntent(context!!))
                }

            }
        }

        // Shows a banner with a shortcut to the system notification settings while notifications
        // are off for the app.
        val notificationManagerCompat = NotificationManagerCompat.from(context!!)
        if (!notificationManagerCompat.areNotificationsEnabled()) {
            notice_container.visibility = View.VISIBLE
            open_notice.setOnClickListener {
                NotificationGuide().openNotificationSettings(context!!)
            }
        } else {
            notice_container.visibility = View.GONE
        }
        refreshSubmitState()
    }

    override fun onUserInvisible(isFirst: Boolean) {
        super.onUserInvisible(isFirst)
        // The `isRegistered` checks are needed because EventBus throws when the same subscriber is
        // registered twice; the quote subscription is stopped and started together with the
        // registration.
        if (EventBus.getDefault().isRegistered(this)) EventBus.getDefault().unregister(this)
        unsubscribeQuote()
    }

    override fun onUserVisible(isFirst: Boolean) {
        super.onUserVisible(isFirst)
        if (!EventBus.getDefault().isRegistered(this)) EventBus.getDefault().register(this)
        subscribeQuote()
    }

    /**
     * Attaches a focus listener and a fresh text watcher to each of the four fields; it can run
     * again on every quote push, so old watchers are removed first.
     */
    fun bindEditWatchers() {

        // 焦点变化时同步开关状态
        for (edit in editTexts) {
            edit.onFocusChangeListener = object : View.OnFocusChangeListener {
                override fun onFocusChange(v: View?, hasFocus: Boolean) {
                    val text = edit.text.toString()
                    // An empty field's switch follows focus: it turns on when focused and off when
                    // left empty. A filled field only turns its switch on when focused.
                    if (text.isEmpty()) {
                        switchStates[editTexts.indexOf(edit)] = hasFocus
                        setSwitchImage(
                            switchStates[editTexts.indexOf(edit)],
                            switchViews[editTexts.indexOf(edit)]
                        )
                    } else if (hasFocus) {
                        switchStates[editTexts.indexOf(edit)] = hasFocus
                        setSwitchImage(
                            switchStates[editTexts.indexOf(edit)],
                            switchViews[editTexts.indexOf(edit)]
                        )
                    }

                    // On leaving a filled field without a point, ".0" is appended. For example
                    // "12" becomes "12.0", and that edit passes through the watcher below, so the
                    // decimal and integer limits also apply to whole numbers.
                    if (!hasFocus && edit.text.toString().isNotEmpty() &&
                        !edit.text.toString().contains(".")) {
                        edit.setText(edit.text.toString() + ".0")
                    }
                }

            }
        }
        for ((boundEdit, boundWatcher) in editWatchers) {
            boundEdit.removeTextChangedListener(boundWatcher)
        }
        editWatchers.clear()
        for (edit in editTexts) {
            val watcher = object : TextWatcher {
                override fun beforeTextChanged(
                    s: CharSequence?,
                    start: Int,
                    count: Int,
                    after: Int
                ) {
                }

                override fun onTextChanged(
                    s: CharSequence?,
                    start: Int,
                    before: Int,
                    count: Int
                ) {
                    // Any edit turns that field's switch on. `bindReminderData` relies on this
                    // order, because it calls `setText` first and then sets the stored switch
                    // state.
                    switchStates[editTexts.indexOf(edit)] = true
                    setSwitchImage(
                        switchStates[editTexts.indexOf(edit)],
                        switchViews[editTexts.indexOf(edit)]
                    )
                    refreshSubmitState()
                }

                override fun afterTextChanged(s: Editable) {
                    var input = s.toString()
                    // 以0开头时删除多余的0
                    if (input.startsWith("0")) {
                        var len = input.length - 1
                        var first = 0
                        var firstLabel = false
                        while (first <= len) {
                            val char = if (!firstLabel) {
                                input[first].toInt()
                            } else {
                                input[len].toInt()
                            }
                            if (!firstLabel) {
                                if (char > 0x20) {
                                    firstLabel = true
                                } else {
                                    first++
                                }
                            } else {
                                if (char > 0x20) {
                                    break
                                } else {
                                    len--
                                }
                            }
                        }
                        // 第二个字符不是小数点时删除开头的0
                        val trimmed = input.subSequence(first, len + 1).toString()
                        if (trimmed.length > 1) {
                            val one = input.substring(1, 2)
                            if (one != ".") {
                                s.delete(0, 1)
                                input = s.toString()
                            }
                        }
                    }
                    val value = parseEditValue(edit = edit)
                    var pos = input.indexOf(".")
                    // The limits apply only once the text has a point and the stock is known.
                    if (pos > 0 && getStock() != null) {
                        // 美股且数值为1时只保留两位小数
                        if (getStock()!!.isUsExchange && value == 1.0) {
                            if (input.length - pos > 3) {
                                s.delete(pos + 3, s.length)
                            }
                            return
                        }
                        // 默认只保留点后n位
                        val count = QuoteFormatter.getDecimalPlaces(getStock()!!)
                        // The percent fields (indices 1 and 3) allow two integer digits; the price
                        // fields allow nine.
                        val limitPos = if (editTexts.indexOf(edit) == 1 || editTexts.indexOf(edit) == 3) {
                            3
                        } else {
                            10
                        }
                        // Extra decimals are cut to the stock's decimal places. With 2 places,
                        // "12.3456" has pos 2 and 4 decimals, so it is cut from index 5 to
                        // "12.34".
                        if (input.length - pos - 1 > count) {
                            s.delete(pos + 1 + count, s.length)
                        }
                        // 整数部分不超过limitPos-1位
                        if (pos + 1 > limitPos) {
                            s.delete(limitPos - 1, pos)
                        }
                    }

                }
            }
            edit.addTextChangedListener(watcher)
            editWatchers.add(edit to watcher)
        }
    }

    fun setupViews() {
        updateNoticeTimesText()
        title_bar.setListener(object : StandardSecondaryTitleBar.StandardSecondaryTitleBarOnClickListener {
            override fun onClick(type: StandardSecondaryTitleBar.StandardSecondaryTitleBarType, index: Int) {
                if (type == StandardSecondaryTitleBar.StandardSecondaryTitleBarType.TYPE_LEFT_ICON) {
                    requireActivity().finish()
                }
            }
        })

        // Without a stock no quote, watchers, click handlers or saved reminder are bound.
        if (this.stock != null) {
            refreshQuote()
            //单位
            val market = stock!!.market
            // COMEX matches case-insensitively and HSI matches as a substring; the US check comes
            // before the fallback unit.
            if ("COMEX".equals(market, true)) {
                up_yuan.text = resources.getString(R.string.trade_place_unit_value)
                down_yuan.text = resources.getString(R.string.trade_place_unit_value)
            } else if (market.contains("HSI")) {
                up_yuan.text = resources.getString(R.string.trade_place_unit_value_1)
                down_yuan.text = resources.getString(R.string.trade_place_unit_value_1)
            } else if (stock!!.isUsExchange) {
                up_yuan.text = resources.getString(R.string.trade_place_unit_value_3)
                down_yuan.text = resources.getString(R.string.trade_place_unit_value_3)
            } else {
                up_yuan.text = resources.getString(R.string.trade_place_unit_value_2)
                down_yuan.text = resources.getString(R.string.trade_place_unit_value_2)
            }
            // Watchers are bound before `bindReminderData` so that loading saved values goes
            // through the same trimming, and the switch states it sets afterwards override what
            // the watcher turned on.
            bindEditWatchers()
            for (switchView in switchViews) {
                // A switch tap flips only its own state; the submit button is re-evaluated because
                // enabling depends on the switches.
                switchView.setOnClickListener {
                    switchStates[switchViews.indexOf(switchView)] =
                        !switchStates[switchViews.indexOf(switchView)]
                    setSwitchImage(switchStates[switchViews.indexOf(switchView)], switchView)
                    refreshSubmitState()
                }
            }
            stock_reminder_btn.setOnClickListener {
                submitReminder()
            }

            notice_times_container.setOnClickListener {
                // The dialog gets the current frequency, and the chosen `selectType` is stored
                // directly as `warnRate`.
                BottomShowDialog(
                    context!!,
                    getWarnRate(),
                    object : OnReminderClickListener {
                        override fun onClick(selectType: Int) {
                            setWarnRate(selectType)
                            updateNoticeTimesText()
                        }
                    }).show()
            }
            bindReminderData()
        }
    }


    @SuppressLint("SetTextI18n")
    fun updateNoticeTimesText() {
        // Values other than 1 to 3 leave the label's previous text unchanged.
        when (warnRate) {
            1 -> {
                notice_times.text = "仅提醒一次"
            }
            2 -> {
                notice_times.text = "每日提醒一次"
            }
            3 -> {
                notice_times.text = "持续提醒"
            }
        }
    }

    fun initViewModel2() {
        // These list orders define the indices used in `switchStates`, `buildWarnings`,
        // `submitReminder` and `bindReminderData`, so they must stay aligned.
        switchViews = arrayListOf(up_close, up_percent_close, down_close, down_percent_close, notice_close)
        editTexts = arrayListOf(up_edit, up_percent_edit, down_edit, down_percent_edit)

        getViewModel()?.apply {
            reminderResult?.observe(this@StockReminderInfoFragment, Observer {
                // Code 1 means the reminder was saved: a success toast is shown and the activity
                // closes. Any other code shows the server message and keeps the form open.
                if (it.code == 1) {
                    ToastUtils.show("提醒设置成功")
                    activity?.finish()
                } else {
                    ToastUtils.show(it.msg)
                }
            })
        }
        this.stock?.let {
            getViewModel()?.apply {
                loadReminder(stock!!.symbol)
            }
            getViewModel()?.reminderLiveData?.observe(this, Observer<StockReminderData> {
                it?.let {
                    // A loaded `warnRate` of 0 is normalized to 1 so the frequency label and the
                    // request always carry a valid choice.
                    if (it.warnRate == 0) {
                        it.warnRate = 1
                    }
                    reminderData = it
                    bindReminderData()
                }
            })
        }
    }

    /**
     * Only stores the data; nothing is shown until `bindReminderData` runs.
     */
    fun setReminderData(data: StockReminderData?) {
        reminderData = data
    }

    fun refreshQuote() {
        // A missing last price or previous close counts as 0, so the change equals the full price
        // when the close is absent.
        currentPrice = stock!!.dynaQuotation?.lastPrice ?: 0.0
        var preClosePrice: Float = stock!!.statistics?.preClosePrice?.toFloat() ?: 0.0f
        val rateColor = QuoteDisplayHelper.getPriceColorOrDefault(context!!, StockColorHelper.getChangeValue(stock))
        val sb = StringBuilder()
        sb.append(QuoteFormatter.formatStockPrice(stock!!, currentPrice))
        sb.append("  ")
        // The line reads price, signed change and percent, separated by two spaces; "+" is added
        // only for a positive change, and a negative change keeps the formatter's minus sign.
        if (currentPrice - preClosePrice > 0) {
            sb.append("+")
        }
        sb.append(QuoteFormatter.formatStockPrice(stock!!, currentPrice - preClosePrice))
        sb.append("  ")
        sb.append(com.lorneza.numberformat.FdStockUtils.getUpDropPercent(currentPrice.toFloat(), preClosePrice, 2))
        stock_price_info.text = sb
        stock_price_info.setTextColor(rateColor)
        stock_name.text = buildStockTitle(stock!!.name.trim(), stock!!.symbol, context!!)
    }

    fun getSwitchViews(): ArrayList<ImageView> {
        return switchViews
    }

    fun getEditTexts(): ArrayList<EditText> {
        return editTexts
    }

    fun getSwitchStates(): ArrayList<Boolean> {
        return switchStates
    }

    fun getWarnRate(): Int {
        return warnRate
    }

    fun setWarnRate(warnRate: Int) {
        this.warnRate = warnRate
    }


    fun submitReminder() {

        // The up price must not be below the current price; an equal value passes. With a current
        // price of 10, an up price of 9.5 is rejected. Text that does not parse as a number skips
        // the check.
        if (editTexts[0].text.toString().isNotEmpty()) {
            val upPrice = editTexts[0].text.toString().toDoubleOrNull()
            if (upPrice != null && upPrice < currentPrice) {
                ToastUtils.show("价格涨到必须高于股票现价")
                return
            }
        }

        // The down price must not be above the current price, with the same handling of equal or
        // unparseable values.
        if (editTexts[2].text.toString().isNotEmpty()) {
            val upPrice = editTexts[2].text.toString().toDoubleOrNull()
            if (upPrice != null && upPrice > currentPrice) {
                ToastUtils.show("价格跌到必须低于于股票现价")
                return
            }
        }

        val req = StockReminderAddRequest(
            with(UserManager.getInstance()) {
                this.token
            },
            "301",
            stock!!.symbol,
            if (switchStates[4]) 1 else 0,
            stock!!.name,
            stock!!.market,
            stock!!.exchange,
            warnRate, buildWarnings()
        )
        // The result arrives through `reminderResult`, which is observed in `initViewModel2`.
        getViewModel()?.apply {
            addReminder(req)
        }
    }

    private fun setSubmitButtonEnabled(isEnabled: Boolean) {
        stock_reminder_btn.isEnabled = isEnabled
    }

    fun refreshSubmitState() {
        // Enabled when any field has text and its switch is on, or when the notice switch is on.
        // Text "12" with its switch off and notice off leaves the button disabled.
        var hasInfo = false
        for (editText in editTexts) {
            if (editText.text != null && editText.text.length > 0 &&
                switchStates[editTexts.indexOf(editText)]
            ) {
                hasInfo = true
            }
        }
        if (!hasInfo && !switchStates[4]) {
            setSubmitButtonEnabled(false)
        } else {
            setSubmitButtonEnabled(true)
        }
    }

    /**
     * Builds four entries in field order: up price, up percent, down price, down percent. The
     * fourth argument is 1 for up and 0 for down, the type is "P" or "R", and the on/off flag
     * comes from the matching switch. The check value is null when a field is empty or not
     * numeric. The first argument is the current price rounded to five places for each entry.
     */
    fun buildWarnings(): ArrayList<Warnings> {
        val warnings = arrayListOf<Warnings>()
        // 现价
        val upPrice = NumberFormatter.roundTo(currentPrice, 5)
        val upPriceCheck = if (editTexts[0].text.toString().isNotEmpty()) editTexts[0].text.toString().toDoubleOrNull() else null
        warnings.add(Warnings(upPrice, upPriceCheck, if (switchStates[0]) 1 else 0, 1, "P"))
        val upRate = NumberFormatter.roundTo(currentPrice, 5)
        val upRateCheck = if (editTexts[1].text.toString().isNotEmpty()) editTexts[1].text.toString().toDoubleOrNull() else null
        warnings.add(Warnings(upRate, upRateCheck, if (switchStates[1]) 1 else 0, 1, "R"))
        val downPrice = NumberFormatter.roundTo(currentPrice, 5)
        val downPriceCheck = if (editTexts[2].text.toString().isNotEmpty()) editTexts[2].text.toString().toDoubleOrNull() else null
        warnings.add(Warnings(downPrice, downPriceCheck, if (switchStates[2]) 1 else 0, 0, "P"))
        val downRate = NumberFormatter.roundTo(currentPrice, 5)
        val downRateCheck = if (editTexts[3].text.toString().isNotEmpty()) editTexts[3].text.toString().toDoubleOrNull() else null
        warnings.add(Warnings(downRate, downRateCheck, if (switchStates[3]) 1 else 0, 0, "R"))
        return warnings
    }

    fun buildStockTitle(name: String, code: String, context: Context): SpannableString {
        // Name "ABC" with code "123" gives "ABC(123)": the first three characters get one color,
        // and "(123)" gets the other.
        val s = "$name(" + code + ")"
        val spannableString = SpannableString(s)
        val nameSpan = ForegroundColorSpan(context.resources.getColor(R.color.common_text_1))
        val codeSpan = ForegroundColorSpan(context.resources.getColor(R.color.common_text_4))
        spannableString.setSpan(nameSpan, 0, name.length, Spannable.SPAN_INCLUSIVE_EXCLUSIVE)
        spannableString.setSpan(
            codeSpan,
            name.length,
            s.length,
            Spannable.SPAN_INCLUSIVE_EXCLUSIVE
        )
        return spannableString
    }

    fun getStock(): Stock? {
        return stock
    }

    fun parseEditValue(edit: EditText): Double {
        return NumberFormatter.toDouble(edit.text.toString())
    }

    /**
     * Each alert field is filled only when the stored value is non-empty, and its switch is opened
     * only for the string "1". The notice switch is compared with the integer 1 and is always
     * reset from the data, even if the other fields are absent.
     */
    fun bindReminderData() {
        reminderData?.let { it ->
            warnRate = it.warnRate
            if (it.upPrice?.isNotEmpty() == true) {
                editTexts[0].setText(reminderData?.upPrice.toString())
                switchStates[0] = reminderData?.upPriceOpen == "1"
                setSwitchImage(switchStates[0], switchViews[0])
            }
            if (it.downPrice?.isNotEmpty() == true) {
                editTexts[2].setText(reminderData?.downPrice.toString())
                switchStates[2] = reminderData?.downPriceOpen == "1"
                setSwitchImage(switchStates[2], switchViews[2])
            }
            if (it.dailyGain?.isNotEmpty() == true) {
                editTexts[1].setText(reminderData?.dailyGain.toString())
                switchStates[1] = reminderData?.dailyGainOpen == "1"
                setSwitchImage(switchStates[1], switchViews[1])
            }
            if (it.dailyDecline?.isNotEmpty() == true) {
                editTexts[3].setText(reminderData?.dailyDecline.toString())
                switchStates[3] = reminderData?.dailyDeclineOpen == "1"
                setSwitchImage(switchStates[3], switchViews[3])
            }
            switchStates[4] = reminderData?.publicNoticeOpen == 1
            setSwitchImage(switchStates[4], switchViews[4])
            updateNoticeTimesText()
        }
    }

    /**
     * Only the icon changes here; callers keep `switchStates` in sync themselves.
     */
    fun setSwitchImage(select: Boolean, image: ImageView) {
        if (select) {
            image.setImageResource(R.drawable.ic_stock_reminder_open)
        } else {
            image.setImageResource(R.drawable.ic_stock_reminder_close)
        }
    }
}
