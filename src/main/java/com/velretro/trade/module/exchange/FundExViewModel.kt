/*
 * Drives an HKD/USD exchange screen. It keeps one ExchangeCalculator, feeds it balances from the
 * portfolio and rates from the exchange-rate request, and republishes it through modelLiveData
 * after each change. initWithCurrency must run before the portfolio observer or the rate callback
 * fires, since both read the lateinit model. submit only validates, while exchange builds a
 * CurrencyExchangeParam whose content depends on whether the account type is AYERS, then sends it.
 * Both network calls use the same pattern: a CallbackHolder success lambda, holder-driven
 * scheduling and SubscriptionManager registration.
 */
package com.velretro.trade.module.exchange

import com.mt.trade.base.util.TradeUtils
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.Observer
import com.nortevio.arch.LifecycleViewModel
import com.nortevio.arch.lifecycle.SingleLiveData
import com.nortevio.nbframework.formatFixed
import com.nortevio.nbframework.extensions.SubscriptionManager
import com.mt.trade.base.data.SecType
import com.mt.trade.base.data.entity.CurrencyExchangeParam
import com.mt.trade.base.data.entity.IBResult
import com.mt.trade.base.data.entity.IbExRate
import com.mt.trade.base.data.entity.TradeAccountType
import com.mt.trade.base.data.entity.TradeCurrency
import com.mt.trade.base.data.entity.TradeResult
import com.mt.trade.base.module.account.TradeAccountManager
import com.mt.trade.base.module.portfolio.PortfolioModel
import com.mt.trade.base.stock.CallbackHolder
import com.mt.trade.base.stock.TradeResultException
import com.mt.trade.base.stock.TradeSubscriber
import rx.android.schedulers.AndroidSchedulers
import rx.schedulers.Schedulers

class FundExViewModel : LifecycleViewModel() {

    /**
     * Resolved once at construction for whatever SecType.currentType is at that moment, and not
     * re-selected if it changes later.
     */
    private val portfolioModel: PortfolioModel =
        TradeAccountManager.getRepositoryOrInit().getPortfolioByType(SecType.currentType.name)

    /**
     * Always holds the same model instance, so setting it again after each mutation is what
     * notifies observers.
     */
    val modelLiveData = MutableLiveData<ExchangeCalculator>()

    /**
     * Indexed as [HKD, USD], and the same pair is passed to model.setBalances.
     */
    val cashBalances = MutableLiveData<DoubleArray>()

    /**
     * Only set for AYERS accounts, holding raw amt values in the same [HKD, USD] order; for other
     * account types it stays unset.
     */
    val fundAmounts = MutableLiveData<DoubleArray>()

    val rateText = MutableLiveData<String>()

    val errorMessage = MutableLiveData<String>()

    val exchangeAmount = MutableLiveData<Double>()

    val submitSuccess = SingleLiveData<Boolean>()

    val exchangeSucceeded = SingleLiveData<Boolean>()

    //兑换操作成功，是否进行刷新操作
    val exchangeCompleted = SingleLiveData<Boolean>()

    val messageEvent = SingleLiveData<String>()

    /**
     * Created by initWithCurrency, and reading it before that throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var model: ExchangeCalculator

    override fun onCreate() {
        super.onCreate()
        portfolioModel.totalPortfolioLiveData.observe(owner!!, Observer {
            val bals: DoubleArray
            if (TradeAccountManager.getCurrentAccountType() == TradeAccountType.AYERS) {
                // For AYERS the usable USD balance is the smaller of amt and cashWithdraw, so amt
                // 500 and cashWithdraw 320 gives 320, while HKD uses cashWithdraw alone.
                val usdBal = Math.min(
                    TradeUtils.toDouble(it.portfolioMap.get(TradeCurrency.USD.type)?.amt),
                    TradeUtils.toDouble(it.portfolioMap.get(TradeCurrency.USD.type)?.cashWithdraw)
                )
                val hkdBal = TradeUtils.toDouble(it.portfolioMap.get(TradeCurrency.HKD.type)?.cashWithdraw)
                bals = doubleArrayOf(hkdBal, usdBal)
                val hkdAmt = TradeUtils.toDouble(it.portfolioMap.get(TradeCurrency.HKD.type)?.amt)
                val usdAmt = TradeUtils.toDouble(it.portfolioMap.get(TradeCurrency.USD.type)?.amt)
                fundAmounts.value = doubleArrayOf(hkdAmt, usdAmt)
            } else {
                // Other account types use totalCcyCash for both currencies.
                val usdBal = TradeUtils.toDouble(it.portfolioMap.get(TradeCurrency.USD.type)?.totalCcyCash)
                val hkdBal = TradeUtils.toDouble(it.portfolioMap.get(TradeCurrency.HKD.type)?.totalCcyCash)
                bals = doubleArrayOf(hkdBal, usdBal)
            }

            cashBalances.value = bals
            model.setBalances(bals[0], bals[1])
            modelLiveData.value = model
        })

        // Rates are fetched once here, and reload fetches them again.
        loadExchangeRate()
    }

    fun initWithCurrency(ccy: String) {
        val fromTo: Pair<CashoutCurrency, CashoutCurrency> = CashoutCurrency.pairFor(ccy)

        model = ExchangeCalculator(fromTo.first, fromTo.second)
        modelLiveData.value = model
    }

    private fun loadExchangeRate() {
        val calls =
            TradeAccountManager.getRepositoryOrInit().getRepository().getExchangeRate()
        val lifecycleOwner = owner
        val holder = CallbackHolder<IBResult<List<IbExRate>>>()
        // When isSuccess is false nothing is updated, and the earlier rates and text remain.
        holder.success {
            if (it.isSuccess()) {
                val accType = TradeAccountManager.getCurrentAccountType()
                val data = it.data
                // These stay 0.0 when no matching item arrives, and mid always stays 0.0 for
                // non-AYERS accounts.
                var ask: Double = 0.0
                var mid: Double = 0.0
                var bid: Double = 0.0
                if (accType == TradeAccountType.AYERS) {
                    data?.let {
                        // Only USD entries count; return@forEach ends just this lambda call, so
                        // the loop continues and a later USD entry overwrites the values.
                        data.forEach { item ->
                            if (item.ccy == TradeCurrency.USD.type) {
                                ask = TradeUtils.toDouble(item.bidRate)
                                bid = TradeUtils.toDouble(item.askRate)
                                mid = TradeUtils.toDouble(item.rate)
                                return@forEach
                            }
                        }
                    }
                } else {
                    data?.let {
                        // Each item with field 1 overwrites ask and every other item overwrites
                        // bid, so the last item of each kind wins.
                        data.forEach { item ->
                            if (item.field == 1)
                                ask = item.price
                            else
                                bid = item.price
                        }
                    }
                }

                model.setRates(ask, bid, mid)
                modelLiveData.value = model
                updateRateText()
            }
        }
        var observable = calls
        // The holder's flags decide threading, and without observeOnMain the callback's LiveData
        // setValue calls would run off the main thread, which LiveData rejects.
        if (holder.subscribeOnIo) {
            observable = calls.subscribeOn(Schedulers.io())
        }
        if (holder.observeOnMain) {
            observable = observable.observeOn(AndroidSchedulers.mainThread())
        }
        val subscription = observable.subscribe(RateSubscriber(holder))
        // Registered under the key "loadRate" only when an owner exists; with a null owner the
        // subscription is never handed to SubscriptionManager.
        lifecycleOwner?.let { SubscriptionManager.subscribe(it, subscription, "loadRate") }
    }

    private fun updateRateText() {
        val inverseR = model.inverseRate
        // A zero or negative rate leaves the previous text in place, as happens before any rate
        // has loaded.
        if (inverseR > 0) {
            // The direction follows fromCurrency: from USD the text reads as 1 USD equals
            // inverseRate HKD, otherwise 1 HKD equals inverseRate USD, formatted with
            // formatFixed(4).
            if (model.fromCurrency === CashoutCurrency.USD) {
                rateText.setValue(
                    "1美元=" + inverseR.formatFixed(4) + "港元"
                )
            } else {
                rateText.setValue(
                    "1港元=" + inverseR.formatFixed(4) + "美元"
                )
            }
        }
    }

    fun submit() {

        // Sends nothing; on failure validateResult.message is shown, and the request itself is
        // made later by exchange.
        val validateResult = model.validate()
        if (validateResult.isSuccess())
            submitSuccess.setValue(true)
        else
            errorMessage.value = validateResult.message
    }

    /**
     * Forces a portfolio reload and refetches rates, and the new balances arrive through the
     * observer set up in onCreate.
     */
    fun reload() {
        portfolioModel.reload(true)
        loadExchangeRate()
    }

    fun exchange() {
        // The direction code is "B" when paying HKD and "S" otherwise, and it only reaches the
        // request, together with amount, for non-AYERS accounts.
        val type = if (model.fromCurrency === CashoutCurrency.HKD) "B" else "S"
        val amount: Int

        // toInt truncates, so 1000.75 becomes 1000; the amount is fromAmount when paying HKD and
        // toAmount otherwise.
        if (model.fromCurrency === CashoutCurrency.HKD)
            amount = model.fromAmount.toInt()
        else
            amount = model.toAmount.toInt()


        val param: CurrencyExchangeParam
        val value = modelLiveData.value

        if (TradeAccountManager.getCurrentAccountType() == TradeAccountType.AYERS)

            // For AYERS, the currencies, fees and rate come from the published model, and the !!
            // throws if modelLiveData holds null.
            param = CurrencyExchangeParam(
                "",
                "",
                0,
                value?.fromCurrency?.name!!,
                value.extraFee,
                value.toCurrency.name,
                value.fee,
                value.exchangeRate,
                ""
            )
        else
            param = CurrencyExchangeParam(
                SecType.currentType.name,
                type,
                amount,
                "",
                0.0,
                "",
                0.0,
                0.0,
                ""
            )

        val calls =
            TradeAccountManager.getRepositoryOrInit().getRepository().exchangeCurrencies(param)
        val lifecycleOwner = owner
        val holder = CallbackHolder<TradeResult<Any>>()
        holder.success {
            // Codes 0 and 1 both count as success and fire both events; any other code shows its
            // message only when it is non-empty.
            if (it.code == 0 || it.code == 1) {
                exchangeCompleted.setValue(true)
                exchangeSucceeded.setValue(true)
            } else {
                it.message.let {
                    if (!it.isNullOrEmpty()) {
                        messageEvent.value = it
                    }
                }
            }
        }
        var observable = calls
        if (holder.subscribeOnIo) {
            observable = calls.subscribeOn(Schedulers.io())
        }
        if (holder.observeOnMain) {
            observable = observable.observeOn(AndroidSchedulers.mainThread())
        }
        val subscription = observable.subscribe(ExchangeSubscriber(holder))
        lifecycleOwner?.let { SubscriptionManager.subscribe(it, subscription, "exchangeCurrencies") }
    }

    fun recalculate() {
        // Swapping flips the direction, so the rate text is rebuilt to match the new fromCurrency.
        model.swapCurrencies()
        modelLiveData.value = model
        updateRateText()
    }

    override fun onDestory() {
        super.onDestory()
    }

    /**
     * Forwards each emitted value to the holder's success callback and, after the base handling,
     * each TradeResultException to its optional error callback; ExchangeSubscriber behaves
     * identically.
     */
    private class RateSubscriber<T> internal constructor(private val holder: CallbackHolder<T>) :
        TradeSubscriber<T>() {

        override fun publishException(exp: TradeResultException) {
            super.publishException(exp)
            this.holder.onError?.invoke(exp)
        }

        override fun onNext(t: T) {
            this.holder.onSuccess?.invoke(t)
        }

    }

    private class ExchangeSubscriber<T> internal constructor(private val holder: CallbackHolder<T>) :
        TradeSubscriber<T>() {

        override fun publishException(exp: TradeResultException) {
            super.publishException(exp)
            this.holder.onError?.invoke(exp)
        }

        override fun onNext(t: T) {
            this.holder.onSuccess?.invoke(t)
        }
    }

    fun updateExchangeAmount() {
        // A result of zero or less leaves exchangeAmount and the model publication untouched.
        val maxRes = model.calcMaxFromAmount()
        if (maxRes > 0) {
            exchangeAmount.value = maxRes
            modelLiveData.value = model
        }
    }

    fun setAmount(amount: Double) {
        // Republishing the same instance lets observers read the model's updated state.
        model.setFromAmount(amount)
        modelLiveData.value = model
    }

}
