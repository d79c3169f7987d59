/*
 * Holds one account type's portfolio state for a single security type and publishes it through
 * LiveData: totals, per-currency portfolios and holdings, cash totals, journal orders and events.
 * Construction attaches forever-observers to the account, order-placement and IPO-application
 * streams, which reload on login or new activity and reset on logout; onDestroy must be called to
 * detach them. reload zips the account-info and journal-order requests and fetches cash totals in
 * parallel. fetchAccountInfo rebuilds every currency portfolio and its holdings through
 * HoldingCalculator and resubscribes quotes, whose updates return through updateProductByStock.
 * Calculation methods are delegated to the injected PortfolioCalculator.
 */
package com.mt.trade.base.module.portfolio

import android.os.Looper
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.Observer
import androidx.lifecycle.Transformations
import com.nortevio.arch.lifecycle.AutoLoadLiveData
import com.nortevio.arch.lifecycle.LiveEvent
import com.nortevio.logutil.LogUtil
import com.lorneza.numberformat.NumberFormatter
import com.lorneza.data.Stock
import com.mt.trade.base.service.ipo.IpoManager
import com.mt.trade.base.service.order.OrderManager
import com.mt.trade.base.stock.CallbackHolder
import com.mt.trade.base.stock.HolderSubscriber
import com.mt.trade.base.stock.StockCache
import com.mt.trade.base.data.SecType
import com.mt.trade.base.data.entity.HoldProduct
import com.mt.trade.base.data.entity.IpoApply
import com.mt.trade.base.data.entity.IBResult
import com.mt.trade.base.data.entity.Portfolio
import com.mt.trade.base.data.entity.TotalCcyCash
import com.mt.trade.base.data.entity.TotalPortfolio
import com.mt.trade.base.data.entity.TradeAccount
import com.mt.trade.base.data.entity.TradeAccountType
import com.mt.trade.base.data.entity.TradeCurrency
import com.mt.trade.base.data.entity.TradeResult
import com.mt.trade.base.data.entity.ayers.AyersOrder
import com.mt.trade.base.data.entity.ayers.AyersPlaceOrder
import com.mt.trade.base.data.repository.TradeDataRepository
import com.mt.trade.base.module.account.TradeAccountManager
import com.mt.trade.base.util.TradeUtils
import com.sina.ggt.httpprovider.data.ExechangeBean
import rx.Observable
import rx.Subscription
import rx.android.schedulers.AndroidSchedulers
import rx.schedulers.Schedulers

/**
 * Portfolio数据Model
 */
abstract class PortfolioModel(val accountType: TradeAccountType,
                              val repository: TradeDataRepository,
                              val secType: SecType,
                              private val portfolioCompute: PortfolioCalculator)
    : PortfolioCalculator by portfolioCompute, PortfolioRepository {

    /**
     * Built on first use and bound to this model; it applies cached quotes to holdings and owns
     * the quote subscriptions that reset and unSubProduct cancel.
     */
    val tradeRequest: PortfolioQuoteManager by lazy {
        PortfolioQuoteManager(this@PortfolioModel)
    }
    /**
     * Its valuesByCurrency maps a currency to a pair: index 0 is today's change value and index 1
     * a fraction, later scaled to a percent.
     */
    private val portfolioData: PortfolioPresenter by lazy {
        PortfolioPresenter(this@PortfolioModel)
    }

    /**
     * Keyed by currency type and filled in init from accountType.currencies only, so lookups for
     * any other currency find no entry.
     */
    private val currencyPortfolios = LinkedHashMap<String, MutableLiveData<Portfolio>>()

    private val currencyHoldProducts = LinkedHashMap<String, MutableLiveData<List<HoldProduct>>>()

    val portfolioLiveData = PortfolioLiveData()
    val totalPortfolioLiveData = MutableLiveData<TotalPortfolio>()
    private val totalCcyCashLiveData = TotalCCyCashLiveData()
    /**
     * Read through CashValueMapper, so observers receive the placeholder value rather than a bare
     * null holder when loading fails.
     */
    private val totalCcyCash: LiveData<TotalCcyCash?> = Transformations.map(totalCcyCashLiveData, CashValueMapper)
    val totalCcyCash2: LiveData<TotalCcyCash?> get() = totalCcyCash

    /**
     * True while a fetchData request is in flight; non-forced reloads are skipped during that
     * time.
     */
    val loadingLiveData = MutableLiveData<Boolean>()
    val totalPortfolioEvent = LiveEvent<TotalPortfolio>()
    /**
     * Holdings of all currencies flattened from the latest account info; replaced as a whole on
     * each load and cleared by reset.
     */
    var holdProducts: MutableList<HoldProduct> = ArrayList()

    val positionCountLiveData = MutableLiveData<Int>()

    // 最新的 持仓 更新通知
    val holdProductEvent = LiveEvent<HoldProduct>()
    //流水订单
    val journalOrdersLiveData = MutableLiveData<List<AyersOrder>>()

    /**
     * Posts 0 whenever StockCache reports changed positions after journal orders arrive.
     */
    val positionEvent = LiveEvent<Int>()

    /**
     * Kept so each new request cancels its predecessor and reset can cancel both.
     */
    private var refreshSubscription: Subscription? = null
    private var totalCcySubscription: Subscription? = null

    /**
     * Last login state seen, so only a change from logged out to logged in triggers a reload, not
     * every repeated emission.
     */
    internal var loggedIn = false

    /**
     * Server time from the latest account-info response; volatile so reads from other threads see
     * the newest write.
     */
    @Volatile
    var currentTime: Long = 0
    val timeEvent = LiveEvent<Long>()

    /**
     * Trace: a logout emission resets and stores false; the next login emission reloads and stores
     * true; further login emissions do nothing. Security types not supported are ignored entirely.
     */
    private val accountObserver = Observer<TradeAccount> {
        if (!TradeAccountManager.isSecTypeSupported(secType)) return@Observer
        if (!it.isLogin()) {
            reset()
        } else if (!loggedIn) {
            LogUtil.e("tradeLiveData reload")
            reload()
        }
        LogUtil.e("tradeLiveData" + loggedIn + "," + it.isLogin())
        loggedIn = it.isLogin()
    }

    private val orderObserver = Observer<AyersPlaceOrder> {
        if (!TradeAccountManager.isSecTypeSupported(secType)) return@Observer
        reload()
    }

    /**
     * Unlike the two observers above, this one reloads without checking the security type.
     */
    private val refreshObserver = Observer<IpoApply> {
        reload()
    }

    /**
     * The per-currency LiveData must exist before the observers are attached, because
     * observeForever can deliver a current value at once; it also requires construction on the
     * main thread.
     */
    init {
        accountType.currencies.forEach {
            currencyPortfolios[it.type] = MutableLiveData()
            currencyHoldProducts[it.type] = MutableLiveData()
        }
        repository.getTradeLiveData().observeForever(accountObserver)
        OrderManager.placeOrderEvent.observeForever(orderObserver)
        IpoManager.applySingle.observeForever(refreshObserver)
    }

    /**
     * Orders are posted, so this step may run off the main thread; null data counts as an empty
     * list.
     */
    private fun fetchJournalOrders(): Observable<out TradeResult<List<AyersOrder>>> {
        return OrderManager.journalOrders(secType.name).doOnNext {
            val orders = it.data ?: emptyList()
            journalOrdersLiveData.postValue(orders)
            StockCache.updateHolders(orders, object : StockCache.PositionListener {
                override fun onPositionsChanged(pos: List<Int>) {
                    positionEvent.postValue(0)
                }
            })
        }
    }

    /**
     * This first step runs on the request's thread and fills every holding from cached quotes
     * before the main-thread step below reads them.
     */
    fun fetchAccountInfo(): Observable<out TradeResult<TotalPortfolio>> = repository.getAccountInfo(secType.name)
            .doOnNext {
                it.data?.let {
                    it.portfolioMap?.forEach {
                        it.value.product?.forEach {
                            tradeRequest.applyCachedQuote(it)
                        }
                    }
                }
            }
            .observeOn(AndroidSchedulers.mainThread())
            .doOnNext {
                // Runs for both successful and failed responses, so timeEvent below always fires.
                currentTime = it.currentTime
                if (it.isSuccess() && it.data != null) {
                    portfolioLiveData.setValue(AutoLoadLiveData.DataHolder(it.data!!))
                    // Today's change is copied only for currencies already known to portfolioData;
                    // for example a pair of 12.5 and 0.034 gives a value of 12.5 and a percent of
                    // 3.4.
                    totalPortfolioLiveData.value = it.data?.also {
                        it.portfolioMap.values.forEach {
                            if (portfolioData.valuesByCurrency.containsKey(it.currency)) {
                                it.todayChangeValue = portfolioData.valuesByCurrency[it.currency]!![0]
                                it.todayChangePercent = portfolioData.valuesByCurrency[it.currency]!![1] * 100
                            }
                        }
                    }
                    val productList = ArrayList<HoldProduct>()
                    it.data?.portfolioMap?.values?.forEach { portfolio ->
                        portfolio.product?.also {
                            productList.addAll(it)
                        }
                        // Recalculates this currency's portfolio and publishes its holdings before
                        // the totals pass below.
                        applyPortfolio(portfolio)
                    }
                    // It reads totalPortfolioLiveData, so it must follow the assignment above.
                    updatePortfolioValues()
                    holdProducts = productList
                    positionCountLiveData.value = holdProducts.size
                    updateQuotes()
                    totalPortfolioEvent.setValue(it.data!!)
                } else if (portfolioLiveData.value !is AutoLoadLiveData.DataHolder<*>) {
                    portfolioLiveData.setValue(AutoLoadLiveData.NullHolder())
                }
                timeEvent.setValue(currentTime)
            }
            .doOnError {
                // Unlike an unsuccessful response, an error replaces even loaded data with
                // NullHolder.
                portfolioLiveData.setValue(AutoLoadLiveData.NullHolder())
            }

    /**
     * Does nothing when logged out; force lets the request start even while one is loading.
     */
    fun reload(force: Boolean = false) {
        if (TradeAccountManager.isLogin()) {
            fetchData(force)
            fetchTotalCcyCash()
        }
    }

    /**
     * Cancels both requests, clears change values, holdings and quote subscriptions, and zeroes
     * counts; the published portfolio values stay as they were.
     */
    private fun reset() {
        refreshSubscription?.unsubscribe()
        totalCcySubscription?.unsubscribe()
        portfolioData.valuesByCurrency.clear()
        holdProducts.clear()
        tradeRequest.unsubscribeAll(true)
        positionCountLiveData.value = 0
        OrderManager.resetCounts()
    }

    private fun fetchData(force: Boolean) {
        // A second call while loading is dropped unless forced.
        if (!force && loadingLiveData.value == true) return
        // Cancelling the old request fires its doOnUnsubscribe, which clears loading before the
        // next line sets it again.
        refreshSubscription?.unsubscribe()
        loadingLiveData.value = true
        // zip emits a single pair once both requests have answered; an error in either one ends
        // the whole request through onError.
        val observable = Observable.zip(fetchAccountInfo(), fetchJournalOrders(), ZipTotalAndJournal)
                .observeOn(AndroidSchedulers.mainThread())
                .doOnUnsubscribe {
                    loadingLiveData.value = false
                }
        val callback = CallbackHolder<Pair<TradeResult<TotalPortfolio>, TradeResult<List<AyersOrder>>>>().apply {
                onSuccess = {
                    loadingLiveData.value = false
                    onPortfolioResult(it.first)
                    val orders = it.second.data ?: emptyList()
                    portfolioData.subscribeOrders(orders)
                }
                onError = {
                    loadingLiveData.value = false
                }
        }
        // When the callback holder reports isHandled, the request is subscribed on the io
        // scheduler; isEnabled adds a main-thread hop for results.
        var newObservable = if (callback.isHandled) {
            observable.subscribeOn(Schedulers.io())
        } else {
            observable
        }
        if (callback.isEnabled) {
            newObservable = newObservable.observeOn(AndroidSchedulers.mainThread())
        }
        // Stored so the next fetch or reset can cancel it.
        refreshSubscription = newObservable.subscribe(HolderSubscriber(callback))
    }

    /**
     * 重新计算持仓账户信息并更新对应币种的持仓列表
     */
    private fun applyPortfolio(portfolio: Portfolio) {
        HoldingCalculator.updatePortfolio(portfolio, this)
        portfolio.product?.let {
            applyHoldProducts(portfolio.currency, it)
        }
    }

    /**
     * Each holding's market values are recalculated before the list is published; setValue
     * requires the main thread.
     */
    private fun applyHoldProducts(currency: TradeCurrency, holdProducts: List<HoldProduct>) {
        holdProducts.forEach { holdProduct ->
            HoldingCalculator.updateMarketValues(holdProduct)
        }
        getHoldProductLiveData(currency).value = holdProducts
    }

    fun getCurrencyPortfolio(currency: TradeCurrency): MutableLiveData<Portfolio> {
        // Throws for a currency not listed in accountType.currencies.
        return currencyPortfolios[currency.type]!!
    }

    private fun updatePortfolioValues() {
        // Does nothing until account totals have been loaded.
        val portfolioMap = totalPortfolioLiveData.value?.portfolioMap ?: return
        portfolioMap.values.forEach {
            // The breakdown holds market value at index 0 and cash at index 1.
            val marketAndCashBalance = calculateCcyBreakdown(it.currency, this)
            it.totalFund = marketAndCashBalance[1]
            it.totalMkt = marketAndCashBalance[0]
            it.totalHoldChangeVal = calcHoldChange(it.currency, repository.getCCyExChange())
            // setValue delivers at once on the main thread; other threads must use postValue,
            // which delivers later.
            if (Thread.currentThread() == Looper.getMainLooper().thread) {
                getCurrencyPortfolio(it.currency).value = it
            } else {
                getCurrencyPortfolio(it.currency).postValue(it)
            }
        }
    }

    fun findHoldProduct(code: String): HoldProduct? {
        // Matches code or localSymbol ignoring case, and the first match in holdProducts wins.
        if (holdProducts.isEmpty()) return null
        return holdProducts.firstOrNull { it.code.equals(code, true) || it.localSymbol.equals(code, true) }
    }

    fun getHoldProductLiveData(currency: TradeCurrency): MutableLiveData<List<HoldProduct>> {
        return currencyHoldProducts[currency.type]!!
    }

    /**
     * Hook for subclasses, called with the account result once both zipped requests succeed.
     */
    open fun onPortfolioResult(portfolio: TradeResult<TotalPortfolio>) {}

    open fun fetchTotalCcyCash() {
        // Cancels a previous cash request; this one uses the repository held by
        // TradeAccountManager, not the constructor's.
        totalCcySubscription?.unsubscribe()
        val observable = TradeAccountManager.getRepositoryOrInit().getRepository()
                .getTotalCcyCash(secType.name)
        val callback = CallbackHolder<IBResult<TotalCcyCash>>().apply {
            onSuccess = {
                onTotalCcyCashResult(it)
            }
            onError = {
                totalCcyCashLiveData.setValue(AutoLoadLiveData.NullHolder())
            }
        }
        val newObservable = if (callback.isHandled) observable.subscribeOn(Schedulers.io()) else observable
        val finalObservable = if (callback.isEnabled) newObservable.observeOn(AndroidSchedulers.mainThread()) else newObservable
        totalCcySubscription = finalObservable.subscribe(HolderSubscriber(callback))
    }

    protected fun onTotalCcyCashResult(it: IBResult<TotalCcyCash>) {
        // A result without data sets NullHolder only when isEvent() is false, otherwise the
        // current value is kept.
        if (it.isSuccess() && it.data != null) {
            totalCcyCashLiveData.setValue(AutoLoadLiveData.DataHolder(it.data!!))
        } else if (!totalCcyCashLiveData.isEvent()) {
            totalCcyCashLiveData.setValue(AutoLoadLiveData.NullHolder())
        }
    }

    /**
     * Only the owner's observers are removed, and only from these four groups of LiveData.
     */
    fun detachObservers(owner: LifecycleOwner) {
        loadingLiveData.removeObservers(owner)
        totalPortfolioLiveData.removeObservers(owner)
        currencyPortfolios.values.forEach { it.removeObservers(owner) }
        currencyHoldProducts.values.forEach { it.removeObservers(owner) }
    }

    fun updateQuotes() {
        tradeRequest.subscribeAll()
    }

    fun unSubProduct(unSubAll: Boolean = false) {
        tradeRequest.unsubscribeAll(unSubAll)
    }

    /**
     * 将美元和港币持仓变动值按汇率换算为 [ccy] 后求和
     */
    fun calcHoldChange(ccy: TradeCurrency, exchange: ExechangeBean): Double {
        // Missing portfolios count as 0. Example with usdhkd 7.8, HKD 780 and USD 10: USD gives
        // 780 / 7.8 + 10 = 110, HKD gives 780 + 10 × 7.8 = 858, and other currencies use hkdcny
        // and usdcny.
        val usValue = currencyPortfolios[TradeCurrency.USD.type]?.value?.holdChangeVal ?: 0.0
        val hkValue = currencyPortfolios[TradeCurrency.HKD.type]?.value?.holdChangeVal ?: 0.0
        return when (ccy) {
            TradeCurrency.USD -> {
                hkValue / NumberFormatter.parseGroupedDouble(exchange.usdhkd) + usValue
            }
            TradeCurrency.HKD -> {
                (hkValue + usValue * NumberFormatter.parseGroupedDouble(exchange.usdhkd))
            }
            else -> {
                hkValue * NumberFormatter.parseGroupedDouble(exchange.hkdcny) + usValue * NumberFormatter.parseGroupedDouble(exchange.usdcny)
            }
        }
    }

    fun onDestroy() {
        // The forever-observers keep this model reachable from the shared streams until they are
        // removed here.
        reset()
        repository.getTradeLiveData().removeObserver(accountObserver)
        OrderManager.placeOrderEvent.removeObserver(orderObserver)
        IpoManager.applySingle.removeObserver(refreshObserver)
    }

    /**
     * 更新持仓数据中的交易行情
     */
    fun updateProductByStock(stock: Stock) {
        // The stock's currency selects the portfolio, whose value must already be loaded for the
        // recalculation below.
        val currency = TradeUtils.getCurrency(stock)
        val portfolio = getCurrencyPortfolio(currency).value
        // Matches the holding's stock symbol ignoring case; when none matches the method does
        // nothing.
        val index = holdProducts.indexOfFirst {
            it.stock != null && stock.symbol.equals(it.stock!!.symbol, ignoreCase = true)
        }
        if (index >= 0) {
            holdProducts[index].productName = holdProducts[index].stock!!.name
            holdProducts[index].ccy = currency
            HoldingCalculator.updateMarketValues(holdProducts[index])
            HoldingCalculator.updatePortfolio(portfolio!!, this@PortfolioModel)
            updatePortfolioValues()
            // Posting the same holder again makes observers of the totals re-read the updated
            // values.
            portfolioLiveData.postValue(portfolioLiveData.value)
            holdProductEvent.postValue(holdProducts[index])
            portfolioData.refreshPortfolio(currency)
        }
    }

    fun containsProduct(product: HoldProduct): Boolean {
        return findHoldProduct(product.code!!) != null
    }

    /**
     * Activation loads data once if logged in and nothing has been loaded yet.
     */
    inner class PortfolioLiveData : AutoLoadLiveData<AutoLoadLiveData.ValueHolder<TotalPortfolio>>() {
        override fun onActivated() {
            super.onActivated()
            if (TradeAccountManager.isLogin() && value !is AutoLoadLiveData.DataHolder<*>) {
                reload()
            }
        }
    }

    /**
     * Activation fetches only the cash totals, not the full portfolio.
     */
    inner class TotalCCyCashLiveData : AutoLoadLiveData<AutoLoadLiveData.ValueHolder<TotalCcyCash?>>() {

        override fun onActivated() {
            super.onActivated()
            if (TradeAccountManager.isLogin() && value !is AutoLoadLiveData.DataHolder<*>) {
                this@PortfolioModel.fetchTotalCcyCash()
            }
        }
    }

}
