/*
 * Backs a withdrawal detail screen: it holds the chosen currency, bank card, typed amount and an
 * optional existing cash-out record, and publishes them through LiveData. When the screen becomes
 * visible, it observes BankCardManager streams for card and customer changes. If deposits are
 * required, it also fetches withdrawal rules, which applyRules files into ruleMap and formats into
 * replaceTips. Changing the card or currency reruns refreshCheckState, and typing updates
 * canWithdraw. canSubmit checks in order: a card is chosen, the amount passes the rule charges,
 * then the available-cash limit.
 */
package com.velretro.trade.module.cashout

import android.graphics.Color
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.style.ForegroundColorSpan
import androidx.lifecycle.MutableLiveData
import com.nortevio.arch.LifecycleViewModel
import com.nortevio.arch.lifecycle.LiveEvent
import com.nortevio.arch.lifecycle.SingleLiveData
import com.nortevio.nbframework.extensions.SubscriptionManager
import com.mt.trade.base.check.CheckResult2
import com.mt.trade.base.check.TradeCheckService
import com.mt.trade.base.component.currentModule
import com.mt.trade.base.data.entity.BankCardInfo
import com.mt.trade.base.data.entity.CusInfo
import com.mt.trade.base.data.entity.IBWithDrawResult
import com.mt.trade.base.data.entity.TradeCurrency
import com.mt.trade.base.data.entity.WithdrawalRule
import com.mt.trade.base.data.entity.ayers.AyersCashIo
import com.mt.trade.base.stock.CallbackHolder
import com.mt.trade.base.stock.TradeResultException
import com.mt.trade.base.stock.TradeSubscriber
import com.mt.trade.base.util.TradeUtils
import com.velretro.trade.R
import rx.Subscription
import rx.android.schedulers.AndroidSchedulers
import rx.schedulers.Schedulers

/**
 * 出金明细
 */
class CardOutDetailViewModel : LifecycleViewModel() {

    private var sub: Subscription? = null

    val currency = MutableLiveData<String>()                                 // 当前币种
    val currencies = MutableLiveData<List<TradeCurrency>>()                  // 可用币种列表
    val selectedCard = MutableLiveData<BankCardInfo>()                       // 当前选择的卡
    val cardTips = MutableLiveData<CharSequence>()                           // 卡提示

    /**
     * Written only by refreshCheckState, and cardTips is always updated alongside it.
     */
    val checkState = MutableLiveData<CheckResult2>()                // 卡状态
    val availableAmount = MutableLiveData<String>()                          // 可用金额
    val canWithdraw = MutableLiveData<Boolean>()                             // 是否可以出金
    /**
     * Posted with 0 when the currency is switched, so the view can clear its amount field.
     */
    val resetAmount = SingleLiveData<Int>()
    val toastMessage = SingleLiveData<String>()                              // Toast提示

    /**
     * The last text given to onAmountChanged; it drives only canWithdraw, while canSubmit parses
     * its own argument.
     */
    private var amountInput = ""
    private var cusInfo: CusInfo? = null

    val cashOut = MutableLiveData<AyersCashIo>()                             // 出金记录

    // ── 动态交易速限配置 ────────────────────────────────────────
    private val ruleMap = LinkedHashMap<String, WithdrawalRule>()            // withdrawalRuleType -> rule
    val replaceTips = MutableLiveData<String>()                               // 动态提示语
    val errorEvent = LiveEvent<String>()                                     // 速限校验不通过事件

    private val service: TradeCheckService by lazy {
        currentModule.getTradeConfig()
    }
    /**
     * Built once on first use; the colour span runs from the phrase asking to complete card
     * details to the end of the text.
     */
    private val bankTips: SpannableStringBuilder by lazy {
        SpannableStringBuilder(getString(R.string.tips_bank_without_fields)).apply {
            setSpan(
                ForegroundColorSpan(Color.parseColor("#FF3183FF")),
                indexOf("补全银行卡信息"), length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
            )
        }
    }
    private val newCardTips: SpannableStringBuilder by lazy {
        SpannableStringBuilder(getString(R.string.tips_new_bank_card)).apply {
            // The span covers 18 characters from this phrase's start, which is exactly the
            // phrase's length.
            val start = indexOf("入金10,000港币或1,500美元")
            setSpan(
                ForegroundColorSpan(Color.parseColor("#FFF59F00")),
                start, 18 + start, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
            )
        }
    }

    // ── 速限规则处理 ────────────────────────────────────────────

    private fun applyRules(rules: List<WithdrawalRule>?) {
        // A null or empty list leaves ruleMap and replaceTips as they were.
        if (rules.isNullOrEmpty()) return
        rules.forEach { rule ->
            if (rule.currency == TradeCurrency.HKD.type) {
                if (rule.bankType == BankCardInfo.HK_BANK_TYPE) {
                    // 港元本行卡：最小金额为 0 的是小额规则，其余为大额规则
                    if (rule.minAmount == 0.0) {
                        ruleMap["LOW_HKD_HK"] = rule
                    } else {
                        ruleMap["HIGH_HKD_HK"] = rule
                    }
                } else if (rule.bankType == BankCardInfo.NRB_BANK_TYPE) {
                    ruleMap["HKD_NRB"] = rule
                }
            } else if (rule.currency == TradeCurrency.USD.type) {
                if (rule.bankType == BankCardInfo.HK_BANK_TYPE) {
                    ruleMap["USD_HK"] = rule
                } else if (rule.bankType == BankCardInfo.NRB_BANK_TYPE) {
                    ruleMap["USD_NRB"] = rule
                }
            }
        }
        // Rebuilt after every batch, but it only takes effect once all five keys exist.
        updateReplaceTips()
    }

    /**
     * 把取到的5个速限的值替换到提示语中
     */
    private fun updateReplaceTips() {
        // If any one of the five rules is missing, replaceTips keeps its previous value.
        val lowHkdHk = ruleMap["LOW_HKD_HK"] ?: return
        val highHkdHk = ruleMap["HIGH_HKD_HK"] ?: return
        val hkdNrb = ruleMap["HKD_NRB"] ?: return
        val usdHk = ruleMap["USD_HK"] ?: return
        val usdNrb = ruleMap["USD_NRB"] ?: return
        // Seven values fill the format string in this fixed order, so the placeholders in
        // cash_out_replace_tips must follow the same order.
        replaceTips.value = String.format(
            getString(R.string.cash_out_replace_tips),
            TradeUtils.formatLargeNumber(lowHkdHk.maxAmount),     // 位置1: LOW_HKD_HK maxAmount
            TradeUtils.formatLargeNumber(lowHkdHk.charges),       // 位置2: LOW_HKD_HK charges
            TradeUtils.formatLargeNumber(highHkdHk.minAmount),     // 位置3: HIGH_HKD_HK minAmount
            TradeUtils.formatLargeNumber(highHkdHk.charges),       // 位置4: HIGH_HKD_HK charges
            TradeUtils.formatLargeNumber(usdHk.charges),       // 位置5: USD_HK charges
            TradeUtils.formatLargeNumber(hkdNrb.charges),       // 位置6: HKD_NRB charges
            TradeUtils.formatLargeNumber(usdNrb.charges)        // 位置7: USD_NRB charges
        )
    }

    // ── 卡 ────────────────────────────────────────────────────────

    private fun setSelectedCard(card: BankCardInfo?) {
        // The card is set first so that both refreshes read the new selection.
        selectedCard.value = card
        refreshCheckState()
        updateCanWithdraw()
    }

    private fun updateCanWithdraw() {
        val amount = TradeUtils.parseGroupedDouble(amountInput)                     // 已输入且大于 0 才启用按钮
        canWithdraw.value = amount > 0
    }

    /**
     * Decides, in order: no card gives NO_CHECKED with empty tips; a card that does not support
     * the current currency gives NO_SUPPORT_CCY; otherwise the trade config's card check decides.
     */
    private fun refreshCheckState() {
        val ccy = this.currency.value
        val card = selectedCard.value ?: run {
            checkState.value = CheckResult2.NO_CHECKED
            cardTips.value = ""
            return
        }

        // A null currency skips the support check and goes straight to the card check.
        if (ccy != null && !card.support(ccy)) {
            checkState.value = CheckResult2.NO_SUPPORT_CCY
            // Under HKD, an unsupported card gets the us_card_hkd tip; under any other currency it
            // gets hk_card_usd.
            cardTips.value = if (ccy == TradeCurrency.HKD.type) getString(R.string.us_card_hkd)
            else getString(R.string.hk_card_usd)
            return
        }

        // cusInfo is read here at call time, and setCusInfo by itself does not rerun this method.
        val state = currentModule.getTradeConfig().checkBankCard(card, cusInfo)
        checkState.value = state
        cardTips.value = when (state) {
            CheckResult2.NEED_DEPOSIT -> newCardTips
            CheckResult2.LACK_FIELD -> bankTips
            else -> ""
        }
    }

    // ── 速限金额校验 ────────────────────────────────────────────

    /**
     * 速限金额校验：金额须大于所选卡与币种对应规则的手续费
     * @return true 通过校验；false 不通过
     */
    private fun validateAmount(amount: Double): Boolean {
        // With no card the check fails quietly, without raising errorEvent.
        val card = selectedCard.value ?: return false
        // Before any rules load, every amount passes this check.
        if (ruleMap.isEmpty()) return true
        val bankType = card.bankType
        // 按币种和卡类型取对应规则的手续费
        val charges: Double? = if (currency.value == TradeCurrency.HKD.type) {
            if (bankType == BankCardInfo.HK_BANK_TYPE) {
                val high = ruleMap["HIGH_HKD_HK"]
                val highMin = high?.minAmount
                // Example with HIGH_HKD_HK minAmount 100000: an amount of 150000 uses the high
                // rule's charges, while 5000 falls back to the low rule's charges.
                if (high != null && highMin != null && amount >= highMin) high.charges else ruleMap["LOW_HKD_HK"]?.charges
            } else {
                ruleMap["HKD_NRB"]?.charges
            }
        } else {
            if (bankType == BankCardInfo.HK_BANK_TYPE) {
                ruleMap["USD_HK"]?.charges
            } else {
                ruleMap["USD_NRB"]?.charges
            }
        }

        // The amount must exceed the charges. With charges 50, an amount of 50 fails and 50.01
        // passes. A missing rule means the amount only has to exceed 0.
        if (amount <= (charges ?: 0.0)) {
            errorEvent.value = String.format(
                getString(R.string.invalid_fund_rule_tips),
                TradeUtils.formatLargeNumber(charges) + TradeCurrency.valueOf(currency.value!!).title
            )

            return false
        }
        return true
    }

    // ── 初始化外部数据 ───────────────────────────────────────────

    fun setCashOut(cashout: AyersCashIo) {
        // If no card matches the account, the previous selection stays. Both bankAccount and ccy
        // must be non-null.
        this.cashOut.value = cashout
        BankCardManager.findCardByAccount(cashout.bankAccount!!)?.let {
            selectedCard.value = it
        }
        // setCurrency also reruns the card check for the card just set.
        setCurrency(cashout.ccy!!)
    }

    fun selectCard(card: BankCardInfo?) = setSelectedCard(card)
    fun setCusInfo(info: CusInfo?) {
        cusInfo = info
    }

    // ── 币种 ──────────────────────────────────────────────────

    fun switchCurrency() {
        // Does nothing until a currency has been set. It clears the card and amount, then toggles
        // HKD to USD; any other currency becomes HKD.
        if (currency.value == null) return
        setSelectedCard(null)
        resetAmount.postValue(0)
        setCurrency(
            if (currency.value == TradeCurrency.HKD.type) TradeCurrency.USD.type else TradeCurrency.HKD.type
        )
    }

    fun setCurrency(ccy: String) {
        currency.value = ccy
        refreshCheckState()
        // The value comes from BankCardManager's total for this currency and later caps the amount
        // in canSubmit.
        availableAmount.value = BankCardManager.getTotalCcyAmount(ccy)
    }

    fun onAmountChanged(text: CharSequence) {
        amountInput = text.toString()
        updateCanWithdraw()
    }

    fun canSubmit(text: CharSequence): Boolean {
        // The card check comes first, so only this toast shows when no card is selected.
        if (selectedCard.value == null) {
            toastMessage.value = "请选择银行卡"
            return false
        }

        val amount = TradeUtils.parseGroupedDouble(text.toString())
        // May raise errorEvent before the available-cash check is reached.
        if (!validateAmount(amount)) return false

        val avail = availableAmount.value
        // An empty value, or one containing "--", counts as 0 available.
        val availableDouble = if (avail.isNullOrEmpty() || avail.contains("--")) 0.0
        else TradeUtils.parseGroupedDouble(avail)

        // With an existing cash-out record, the available-cash limit is not applied.
        if (cashOut.value != null) {
            // 已有出金记录：仅校验金额 > 0 + 卡已选择（不校验可提金额）
            if (amount <= 0 || selectedCard.value == null) return false
        } else {
            // 常规：还需校验不超过可提金额
            if (amount > availableDouble) {
                // The toast fires here and the next line then rejects the amount.
                toastMessage.value = "提取金额不可超过可提现金"
            }
            if (amount <= 0 || amount > availableDouble || selectedCard.value == null) return false
        }
        return true
    }

    // ── 生命周期 ──────────────────────────────────────────────

    override fun onDestory() {
        super.onDestory()
        sub?.unsubscribe()
    }

    override fun onUserVisible(isVisible: Boolean) {
        super.onUserVisible(isVisible)
        // All observing and fetching happens only when the screen becomes visible; owner must be
        // non-null at that point.
        if (!isVisible) {
            return
        }

        BankCardManager.getBankCardEvent().observe(owner!!) { card -> selectCard(card) }
        // Whenever the card list changes, a selected card that is no longer in it is deselected.
        BankCardManager.getBankCardsLiveData().observe(owner!!) { _ ->
            if (selectedCard.value == null) return@observe
            val card = selectedCard.value!!
            if (!BankCardManager.containsCard(card)) setSelectedCard(null)
        }
        // A null value2 leaves the current cusInfo unchanged.
        BankCardManager.getCusInfoLiveData().observe(owner!!) { vh ->
            if (vh.value2 != null) setCusInfo(vh.value2)
        }

        // Withdrawal rules are requested only when the trade config requires deposits.
        if (service.isDepositRequired()) {                                          // 获取出金规则
            val observable = BankCardManager.fetchWithdrawalRules()
            val lifecycleOwner = owner
            val callbacks = CallbackHolder<IBWithDrawResult<List<WithdrawalRule>>>()
            callbacks.success {
                // An unsuccessful result is dropped; errors reach TradeSubscriber's
                // publishException and any onError callback.
                if (it.isSuccess()) {
                    applyRules(it.data)
                }
            }
            // Threading depends on the holder's flags, and applyRules updates LiveData with value,
            // so success must be delivered on the main thread.
            var scheduled = observable
            if (callbacks.subscribeOnIo) {
                scheduled = scheduled.subscribeOn(Schedulers.io())
            }
            if (callbacks.observeOnMain) {
                scheduled = scheduled.observeOn(AndroidSchedulers.mainThread())
            }
            val subscription = scheduled.subscribe(object : TradeSubscriber<IBWithDrawResult<List<WithdrawalRule>>>() {
                override fun publishException(exp: TradeResultException) {
                    super.publishException(exp)
                    callbacks.onError?.invoke(exp)
                }

                override fun onNext(t: IBWithDrawResult<List<WithdrawalRule>>) {
                    callbacks.onSuccess?.invoke(t)
                }
            })
            // The subscription is handed to SubscriptionManager with the lifecycle owner only when
            // an owner exists.
            if (lifecycleOwner != null) {
                SubscriptionManager.subscribe(lifecycleOwner, subscription, null)
            }
        }

        currencies.value = service.getTradeCurrencies()
    }
}
