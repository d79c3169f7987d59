/*
 * Drives an order-entry screen. A chosen HoldProduct goes through changeProduct, reload and
 * applyProduct into one shared TradeMainStatus, orderParams, which the OrderQtyCalculator and the
 * OrderService for the current productType both read; results reach the view through LiveData and
 * one-shot SingleLiveData events. Balance and buying power load together through RxJava zip, while
 * order-type checks, validation and placement run as coroutines in viewModelScope. Placing takes
 * two calls: a check method fills placedOrderEvent, then placeOrder submits it. A product needing
 * the other product type is parked in pendingProduct until switchProductType runs, and EventBus
 * delivers product picks and quote updates.
 */
package com.velretro.trade.module.order.place

import android.text.TextUtils
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.Observer
import androidx.lifecycle.viewModelScope
import com.nortevio.arch.LifecycleViewModel
import com.nortevio.arch.lifecycle.SingleLiveData
import com.nortevio.nbframework.extensions.SubscriptionManager
import com.nortevio.quotedata.event.StockUpdateEvent
import com.lorneza.numberformat.NumberFormatter
import com.lorneza.data.Stock
import com.lorneza.socketprovider.QuoteRequests
import com.lorneza.socketprovider.SubscriptionGroup
import com.mt.trade.base.interceptor.TradeClient
import com.mt.trade.base.service.order.OrderManager
import com.mt.trade.base.order.place.OrderErrorCode
import com.mt.trade.base.order.place.OrderModelFactory
import com.mt.trade.base.order.place.OrderQtyCalculator
import com.mt.trade.base.order.place.OrderResult
import com.mt.trade.base.order.place.OrderService
import com.mt.trade.base.order.place.OrderTypeItem
import com.mt.trade.base.order.place.TradeMainStatus
import com.mt.trade.base.stock.CallbackHolder
import com.mt.trade.base.data.SecType
import com.mt.trade.base.data.entity.HoldProduct
import com.mt.trade.base.data.entity.PlaceOrderParams
import com.mt.trade.base.data.entity.Portfolio
import com.mt.trade.base.data.entity.TotalPortfolio
import com.mt.trade.base.data.entity.TradeResult
import com.mt.trade.base.data.entity.ayers.AyersClientBalance
import com.mt.trade.base.data.entity.ayers.AyersOrder
import com.mt.trade.base.data.entity.ayers.AyersPlaceOrder
import com.mt.trade.base.data.entity.ayers.OrderType
import com.mt.trade.base.quote.holder.StockHolder2
import com.mt.trade.base.module.account.TradeAccountManager
import com.mt.trade.base.module.portfolio.HoldingCalculator
import com.mt.trade.base.module.portfolio.PortfolioModel
import com.mt.trade.base.util.PriceFormatter
import com.mt.trade.base.util.TradeUtils
import com.velretro.quoteutils.StockMarketUtils
import com.velretro.trade.R
import com.velretro.trade.actions.runIfCanTrade
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import rx.Observable
import rx.android.schedulers.AndroidSchedulers
import rx.schedulers.Schedulers

open class TradeViewModel : LifecycleViewModel() {
    /**
     * Covers only a product that the portfolio model does not hold; it is cancelled on every
     * refresh, pause and clear.
     */
    private var quoteSubscription: SubscriptionGroup? = null
    /**
     * Each order check cancels this job before launching a new one.
     */
    private var checkOrderJob: Job? = null
    /**
     * Cancelled before each new order-type precheck is launched.
     */
    private var preCheckJob: Job? = null
    /**
     * Set by changeProduct from the product's secType; refreshOrderParams dereferences it with !!,
     * so it must be set before a product reaches applyProduct.
     */
    var portfolioModel: PortfolioModel? = null
    /**
     * Only "B" counts as buy in isBuy; any other value, null included, takes the sell branch of
     * the quantity limits.
     */
    var side: String? = null
    /**
     * Holds a product from changeProduct while the view switches product type; switchProductType
     * reloads it once and then clears it.
     */
    private var pendingProduct: HoldProduct? = null

    val portfolioLiveData = MutableLiveData<Portfolio>()

    val typeChangeEvent = SingleLiveData<String>()

    val productLiveData = MutableLiveData<HoldProduct>()

    val stockLiveData = MutableLiveData<Stock>()

    val clientBalanceLiveData = MutableLiveData<AyersClientBalance>()

    val calculatorLiveData = MutableLiveData<OrderQtyCalculator>()

    val orderTypeLiveData = MutableLiveData<OrderType>()

    val orderTypeItemsLiveData = MutableLiveData<List<OrderTypeItem>>()

    val selectedOrderTypeItem = MutableLiveData<OrderTypeItem>()

    val paramsLiveData = MutableLiveData<TradeMainStatus>()

    val placedOrderEvent = SingleLiveData<AyersOrder>()

    val orderLiveData = MutableLiveData<AyersOrder>()

    val toastMessage = SingleLiveData<String>()

    val confirmEvent = SingleLiveData<Boolean>()

    val errorMessage = SingleLiveData<CharSequence>()

    val tradeDateEvent = SingleLiveData<CharSequence>()

    val loadingEvent = SingleLiveData<Boolean>()

    val placingEvent = SingleLiveData<Boolean>()

    val resetEvent = SingleLiveData<Boolean>()

    val orderVaResultEvent = SingleLiveData<OrderResult>()

    /**
     * Key into services; only "fu" and "stk" have a service, so getTradeService throws for any
     * other value.
     */
    var productType: String = "stk"

    /**
     * One mutable instance shared with the calculator and every OrderService; paramsLiveData is
     * set to this same object, so observers see it changed in place.
     */
    val orderParams = TradeMainStatus()

    /**
     * US pre and post market trading: allowed orders go on the direct route, which sends
     * forceOnlyRTH "0".
     */
    /**
     * The price step of the price field; the order checks take it as the price unit.
     */
    var minPriceUnit: Double?
        get() = orderParams.marketPrice
        set(value) {
            orderParams.marketPrice = value
        }

    var allowExtendedHours: Boolean
        get() = orderParams.isRouteDirect
        set(value) {
            orderParams.isRouteDirect = value
        }
    /**
     * Reads orderParams directly; refreshOrderParams republishes this same instance through
     * calculatorLiveData.
     */
    private val calculator = OrderQtyCalculator(orderParams)

    /**
     * Built on first use with one OrderService per key, all sharing orderParams.
     */
    private val services: Map<String, OrderService> by lazy {
        OrderModelFactory.createMap(arrayOf("fu", "stk"), orderParams)
    }

    /**
     * Clears state only when a product is already shown, then loads the product that changeProduct
     * parked before requesting this switch.
     */
    fun switchProductType(type: String) {
        if (productType != type) {
            productType = type
            if (productLiveData.value != null) {
                this.clearState()
            }
            val product = this.pendingProduct
            if (product != null) {
                this.reload(product)
                this.pendingProduct = null
            }
        }
    }

    /**
     * Repeating the current side returns at once, so fixed is ignored then. Once isFixedDirection
     * is true it stays true until orderParams is reset. For "stk" with a published calculator,
     * isDayOrder becomes whether the quantity fits the limit: a buy limit of 300 with orderQty 500
     * gives false, and a null quantity counts as 0.
     */
    open fun updateBsFlag(side: String?, fixed: Boolean = false) {
        if (this.side == side) return
        this.side = side

        orderParams.side = side
        if (!orderParams.isFixedDirection) {
            orderParams.isFixedDirection = fixed
        }
        if (productType == "stk" && calculatorLiveData.value != null) {
            val limit = if (isBuy()) {
                calculatorLiveData.value!!.getQtyFirstWithFee()
            } else {
                calculatorLiveData.value!!.getQtyFirst()
            }
            orderParams.isDayOrder = limit >= (orderParams.orderQty ?: 0)
        }
        paramsLiveData.value = this.orderParams
    }

    open fun selectProduct(product: HoldProduct) = applyProduct(product)

    /**
     * Publishes the product and rechecks its order type; with a stock it then derives price,
     * markupRate, quantities and clientRef, picks the matching portfolio and refreshes order
     * types. loadData runs even when the product has no stock.
     */
    private fun applyProduct(product: HoldProduct) {
        // 重新选产品的时候,orderType需要重新check下
        productLiveData.value = product
        preCheckOrderType(orderTypeLiveData.value ?: OrderType.L_TYPE)

        val stock = product.stock
        if (stock != null) {
            stockLiveData.value = stock
            product.price = PriceFormatter.formatPrice(stock)
            orderParams.markupRate = HoldingCalculator.getLastPrice(product)
            refreshOrderParams()
            // clientRef holds the stock's currency type and is the key into portfolioMap, both
            // here and in observePortfolio.
            orderParams.clientRef = TradeUtils.getCurrency(stock).type

            // Read once here; later portfolio changes arrive through the observer set up in
            // observePortfolio.
            val totalPortfolio = getPortfolioModelFor(product).totalPortfolioLiveData.value
            if (!orderParams.clientRef.isNullOrEmpty() && totalPortfolio != null) {
                portfolioLiveData.value = totalPortfolio.portfolioMap[orderParams.clientRef!!]
            }

            paramsLiveData.value = orderParams
            // This selects the first order-type item, which goes through selectOrderType and can
            // overwrite limitPrice for the A type.
            refreshAllOrderTypes()
        }
        loadData()
    }

    /**
     * Does nothing without a product. maxBuyQty takes the buy quantity that includes fees, and
     * calculatorLiveData is set to the same calculator again so its observers are notified.
     */
    private fun refreshOrderParams() {
        if (getProduct() != null) {
            calculator.updateQuantities(isATypeOrder(), getProduct(), getClientBalance(), portfolioModel!!)
            orderParams.maxBuyQty = calculator.getQtyFirstWithFee()
            calculatorLiveData.value = calculator
        }
    }

    /**
     * Without a context nothing runs, not even the quote refresh. The portfolio load and
     * onLoadFinished are passed as the block to runIfCanTrade, while refreshQuoteSubscription runs
     * outside it.
     */
    private fun loadData(forceReload: Boolean = false) {
        if (context == null) {
            return
        }
        runIfCanTrade(context) {
            loadPortfolio(forceReload)
            onLoadFinished()
        }
        refreshQuoteSubscription()
    }

    /**
     * Starts the client-balance and buying-power queries on io and zips them with BuyPowerMerger,
     * so the callback fires only after both have emitted, with buyPwr possibly replaced.
     */
    private fun loadPortfolio(forceReload: Boolean) {
        val stock = getStock() ?: return
        val model = getPortfolioModelFor(productLiveData.value!!)
        val getPortfolio = model.fetchClientBalance(stock.exchange, stock.symbol, forceReload)
            .subscribeOn(Schedulers.io())

        val queryPower = model.buyingPowerEnquiry(stock.exchange, stock.symbol)
            .subscribeOn(Schedulers.io())

        val merged = Observable.zip(getPortfolio, queryPower, BuyPowerMerger)

        val lifecycleOwner = owner
        val callbackHolder = CallbackHolder<TradeResult<AyersClientBalance>>()
        // Only a successful result updates the balance and quantities; loadingEvent is cleared 500
        // ms later whether or not the result succeeded.
        callbackHolder.success { result ->
            if (result.isSuccess()) {
                clientBalanceLiveData.value = result.data
                refreshOrderParams()
                onClientBalanceLoaded(result.data!!)
            }
            uiHandler.postDelayed({
                loadingEvent.value = false
            }, 500L)
        }
        // Errors are only printed; the loading indicator is still cleared after the same 500 ms
        // delay.
        callbackHolder.error { exp ->
            exp?.printStackTrace()
            uiHandler.postDelayed({
                loadingEvent.value = false
            }, 500L)
        }
        // Threading follows the holder's flags. The success path sets LiveData through value,
        // which LiveData allows only on the main thread.
        var scheduled = merged
        if (callbackHolder.subscribeOnIo) {
            scheduled = merged.subscribeOn(Schedulers.io())
        }
        if (callbackHolder.observeOnMain) {
            scheduled = scheduled.observeOn(AndroidSchedulers.mainThread())
        }
        val subscription = scheduled.subscribe(StockPortfolioSubscriber(callbackHolder))
        if (lifecycleOwner != null) {
            // Registered with the lifecycle owner under the tag "getStockPortfolio"; with no owner
            // the subscription is left unregistered.
            SubscriptionManager.subscribe(lifecycleOwner, subscription, "getStockPortfolio")
        }
    }

    /**
     * Hook for subclasses, called on the success path after quantities have been refreshed.
     */
    open fun onClientBalanceLoaded(clientBalance: AyersClientBalance) {
    }

    /**
     * Called as soon as loadPortfolio has subscribed, before any balance data has arrived.
     */
    open fun onLoadFinished() {
    }

    /**
     * Loads only when the repository reports a trade time of 0L. The subscription is not stored,
     * and this callbackHolder gets no success or error handler.
     */
    private fun loadTradeTime() {
        val account = TradeAccountManager.getRepositoryOrInit()
        if (account.getRepository().getTradeTime() == 0L) {
            val observable = account.getRepository().loadTradeTime()
            val callbackHolder = CallbackHolder<Any?>()
            var scheduled = observable
            if (callbackHolder.subscribeOnIo) {
                scheduled = observable.subscribeOn(Schedulers.io())
            }
            if (callbackHolder.observeOnMain) {
                scheduled = scheduled.observeOn(AndroidSchedulers.mainThread())
            }
            scheduled.subscribe(TradeTimeSubscriber(callbackHolder))
        }
    }

    /**
     * A productType with no entry in services makes !! throw.
     */
    private fun getTradeService(): OrderService {
        return services[productType]!!
    }

    /**
     * Only a failing result is published through orderVaResultEvent; a null or successful result
     * publishes nothing, and any exception is only printed.
     */
    private fun preCheckOrderType(type: OrderType) {
        preCheckJob?.cancel()
        preCheckJob = viewModelScope.launch {
            try {
                val result = getTradeService().checkOrderType(type)
                if (result != null && !result.isSuccess) {
                    publishOrderVaResult(result)
                }
            } catch (t: Throwable) {
                t.printStackTrace()
            }
        }
    }

    /**
     * Applies the same rule as updateBsFlag: a buy compares qty with the fee-inclusive limit and a
     * sell with getQtyFirst. With a sell limit of 200, qty 200 gives isDayOrder true and qty 201
     * gives false.
     */
    private fun checkEnoughQuantity(params: TradeMainStatus, qty: Int) {
        if (productType == "stk" && calculatorLiveData.value != null) {
            val limit = if (isBuy()) {
                calculatorLiveData.value!!.getQtyFirstWithFee()
            } else {
                calculatorLiveData.value!!.getQtyFirst()
            }
            params.isDayOrder = limit >= qty
        }
    }

    /**
     * Clears the services of every product type, not only the current one.
     */
    private fun clearServices() {
        services.forEach {
            it.value.clear()
        }
    }

    private fun publishOrderVaResult(result: OrderResult) {
        orderVaResultEvent.value = result
    }

    /**
     * Cancels the previous subscription even when no portfolio model is set, then opens a new one
     * only for a product that has a stock and is not held by the model.
     */
    private fun refreshQuoteSubscription() {
        quoteSubscription?.cancelAll()
        val model = portfolioModel ?: return
        model.updateQuotes()
        val product = productLiveData.value
        // held products already get quotes through the portfolio model
        if (product != null && product.stock != null && !portfolioModel!!.containsProduct(productLiveData.value!!)) {
            quoteSubscription = QuoteRequests.buildSubscribeBatch(productLiveData.value!!.stock)
        }
    }

    private fun getClientBalance(): AyersClientBalance? {
        return clientBalanceLiveData.value
    }

    /**
     * Runs on pause, before reload and in clearState; onResume restores quotes through
     * refreshQuoteSubscription.
     */
    private fun stopRealtime() {
        portfolioModel?.unSubProduct()
        quoteSubscription?.cancelAll()
    }

    /**
     * The following flag changes only when canFollowPrice is true, but the current stock is still
     * pushed to the service whenever a product exists.
     */
    fun updatePriceFollowing(following: Boolean) {
        if (orderParams.canFollowPrice) {
            orderParams.isFollowingPrice = following
        }
        if (getProduct() != null) {
            getTradeService().updateStock(getStock()!!)
        }
    }

    /**
     * Routing is updated from the stock whenever one exists. For the A type with a positive last
     * price, limitPrice takes that price: a last price of 12.5 sets limitPrice to 12.5 and
     * republishes params, while a last price of 0 republishes nothing. Other types republish only
     * once paramsLiveData holds a value.
     */
    fun selectOrderType(type: OrderType) {
        orderTypeLiveData.value = type
        preCheckOrderType(type)
        orderParams.orderType = type
        if (getStock() != null) {
            orderParams.updateRouting(getStock()!!)
        }
        if (productLiveData.value != null) {
            if (isATypeOrder()) {
                val lastPrice = HoldingCalculator.getLastPrice(getProduct()!!)
                if (lastPrice > 0) {
                    orderParams.limitPrice = lastPrice
                    refreshOrderParams()
                    paramsLiveData.value = orderParams
                }
            } else if (paramsLiveData.value != null) {
                refreshOrderParams()
                paramsLiveData.value = paramsLiveData.value
            }
        }
    }

    /**
     * Picks the portfolio model by the name of the product's secType.
     */
    protected fun getPortfolioModelFor(pro: HoldProduct): PortfolioModel {
        val secType = pro.secType
        return TradeAccountManager.getRepositoryOrInit().getPortfolioByType(secType.name)
    }

    /**
     * The item is stored as orderParams.bracket before the order type it carries is applied.
     */
    fun selectOrderTypeItem(orderTypeItem: OrderTypeItem) {
        selectedOrderTypeItem.value = orderTypeItem
        orderParams.bracket = orderTypeItem
        selectOrderType(orderTypeItem.orderType)
    }

    /**
     * A positive price always marks the price as set; at zero or below, the caller's priceSet
     * decides. Quantities are refreshed before the quantity check, so isDayOrder uses the limits
     * for the new price.
     */
    open fun updatePrice(price: Double, priceSet: Boolean) {
        val params = orderParams
        params.limitPrice = price
        if (price > 0) {
            params.isPriceSet = true
        } else {
            params.isPriceSet = priceSet
        }
        refreshOrderParams()
        if (params.orderQty != null) {
            checkEnoughQuantity(params, params.orderQty!!)
        }
        paramsLiveData.value = params
    }

    fun updateTriggerPrice(value: Double) {
        orderParams.stopPrice = value
    }

    /**
     * updateOrderAmount records qty, and the quantity limit is checked before params are
     * republished.
     */
    open fun setQuantity(qty: Int) {
        val params = orderParams
        params.updateOrderAmount(qty)
        checkEnoughQuantity(params, qty)
        paramsLiveData.value = params
    }

    /**
     * The calculator's adjustQty decides the new quantity, and setQuantity then runs the limit
     * check.
     */
    fun changeQtyByStep(qty: Int, increase: Boolean) {
        setQuantity(calculator.adjustQty(qty, increase))
    }

    /**
     * Sets the quantity to the calculator's share for [kind] (whole, half or quarter position):
     * the buyable quantity for a buy, the sellable one for a sell.
     */
    fun setQuantityByFlag(kind: Int, buy: Boolean) {
        setQuantity(calculator.getQtyForKind(kind, buy))
    }

    fun updateTrailAmount(value: Double) {
        orderParams.trailAmount = value
    }

    fun getProduct(): HoldProduct? {
        return productLiveData.value
    }

    fun getStock(): Stock? {
        return productLiveData.value?.stock
    }

    /**
     * Side and cancelOrderNo are applied before the product. If the side already matches,
     * updateBsFlag returns early and fixedDirection is not applied. With no product, only the
     * order types of the current productType are refreshed.
     */
    fun applyPlaceOrderParams(params: PlaceOrderParams) {
        val bs = if (params.isBuy) "B" else "S"
        orderParams.cancelOrderNo = params.cancelOrderNo
        updateBsFlag(bs, params.fixedDirection)
        val product = params.product
        if (product != null) {
            changeProduct(product)
        } else {
            refreshAllOrderTypes()
        }
    }

    fun isBuy(): Boolean {
        return side == "B"
    }

    fun isATypeOrder(): Boolean {
        return OrderType.A_TYPE == orderTypeLiveData.value
    }

    /**
     * Requires a non-null owner and calls detachObservers before observing again;
     * portfolioLiveData changes only once clientRef is known.
     */
    protected fun observePortfolio() {
        portfolioModel?.detachObservers(owner!!)
        portfolioModel?.totalPortfolioLiveData?.observe(owner!!, Observer<TotalPortfolio> { portfolio ->
            if (!orderParams.clientRef.isNullOrEmpty()) {
                portfolioLiveData.value = portfolio.portfolioMap[orderParams.clientRef!!]
            }
        })
    }

    /**
     * Also set on OrderManager.orderEvent, a shared LiveData outside this view model.
     */
    open fun publishOrder(order: AyersOrder) {
        orderLiveData.value = order
        OrderManager.orderEvent.value = order
    }

    /**
     * Submits the order that a check method left in placedOrderEvent, and does nothing when there
     * is none. A result code of -5000 returns with no further handling. On success the order takes
     * its order number from the result and is published. On failure CODE_SERVER_ERROR shows a
     * fixed toast, CODE_PLACE_ORDER_FAIL sends the server message to errorMessage, any other code
     * toasts it, and onPlaceOrderFailed runs in every failure case.
     */
    fun placeOrder() {
        val order = placedOrderEvent.value ?: return
        placingEvent.value = true
        viewModelScope.launch {
            val result = getTradeService().placeOrder(order)
            if (result.code == -5000) {
                return@launch
            }
            placingEvent.value = false
            if (result.isSuccess()) {
                order.orderNo = result.data!!.getOrderNo()
                toastMessage.value = resources!!.getString(R.string.order_submit)
                publishOrder(order)
            } else {
                if (result.code == CODE_SERVER_ERROR) {
                    toastMessage.value = "网络错误"
                } else if (result.code == CODE_PLACE_ORDER_FAIL) {
                    if (!result.message.isNullOrEmpty()) {
                        errorMessage.value = result.message!!
                    }
                } else {
                    if (!result.message.isNullOrEmpty()) {
                        toastMessage.value = result.message!!
                    }
                }
                onPlaceOrderFailed(result)
            }
        }
    }

    /**
     * Copies side into params and cancels a running check. It then validates orderParams against
     * the balance: a failure goes to orderVaResultEvent, and a success builds a new order into
     * placedOrderEvent.
     */
    fun checkAndPlaceOrder() {
        orderParams.side = side
        checkOrderJob?.cancel()
        runIfCanTrade(context) {
            checkOrderJob = viewModelScope.launch {
                val result = getTradeService().validatePreviewOrder(getClientBalance(), orderParams)
                if (!result.isSuccess) {
                    publishOrderVaResult(result)
                } else {
                    placedOrderEvent.value = getTradeService().createNewOrder(getClientBalance())
                }
            }
        }
    }

    /**
     * Traced cases: with "stk" and a fu-exchange stock, the product is tagged SecType.FUT and "fu"
     * is requested; with "fu" and any other stock, "stk" is requested; otherwise it reloads in
     * place. The portfolio model is chosen after the secType change, so a switched product gets
     * the FUT model. The stock must be non-null when productType is "stk" or "fu".
     */
    open fun changeProduct(product: HoldProduct) {
        // a product of the other market switches the product type first and is loaded after the switch
        var targetType = "stk"
        var needSwitch = true
        if (productType == "stk" && product.stock!!.isFuExchange()) {
            product.secType = SecType.FUT
            targetType = "fu"
        } else if (productType == "fu") {
            if (product.stock!!.isFuExchange()) {
                needSwitch = false
            }
        } else {
            needSwitch = false
        }
        portfolioModel = getPortfolioModelFor(product)
        observePortfolio()
        if (needSwitch) {
            pendingProduct = product
            typeChangeEvent.value = targetType
        } else {
            reload(product)
        }
    }

    /**
     * Validates an existing order instead of building one; on failure the order is attached to the
     * result, so stillPlaceOrder can reuse it.
     */
    fun checkAndReplaceOrder(order: AyersOrder) {
        checkOrderJob?.cancel()
        runIfCanTrade(context) {
            checkOrderJob = viewModelScope.launch {
                val result = getTradeService().validateOrder(getClientBalance(), order)
                if (result.isSuccess) {
                    placedOrderEvent.value = order
                } else {
                    result.order = order
                    publishOrderVaResult(result)
                }
            }
        }
    }

    /**
     * Clears state first only when params are disabled. The service may return a different
     * product, and that one is applied; a null return throws and is caught, so nothing is applied.
     * A CODE_TRADE_DATE from the contract check posts its message to tradeDateEvent.
     */
    fun reload(product: HoldProduct) {
        if (!orderParams.isEnabled) {
            clearState()
        }
        viewModelScope.launch {
            val tradeService = getTradeService()
            try {
                val toTrade = tradeService.refreshHoldProduct(product)!!
                applyProduct(toTrade)
                val check = tradeService.findContractDetail(toTrade)
                if (check?.first == OrderErrorCode.CODE_TRADE_DATE) {
                    tradeDateEvent.value = check.first.message
                }
            } catch (t: Throwable) {
                t.printStackTrace()
            }
        }
    }

    /**
     * Needs a product with a non-empty code, otherwise nothing happens. Pending callbacks are
     * removed after the spinner is shown, so a delayed loading reset from an earlier load cannot
     * hide it.
     */
    fun reload(forceReload: Boolean = false) {
        if (getProduct() != null) {
            if (!TextUtils.isEmpty(getProduct()!!.code)) {
                loadingEvent.value = true
                cancelPendingCallbacks()
                stopRealtime()
                loadData(forceReload)
            }
        }
    }

    /**
     * Always selects the first item, replacing any earlier selection; an empty or null list leaves
     * the selection as it was.
     */
    fun refreshAllOrderTypes() {
        orderTypeItemsLiveData.value = getTradeService().getOrderTypes()
        if (!orderTypeItemsLiveData.value.isNullOrEmpty()) {
            selectOrderTypeItem(orderTypeItemsLiveData.value!![0])
        }
    }

    /**
     * Guarded because EventBus.register throws for a subscriber that is already registered.
     */
    override fun onCreate() {
        super.onCreate()
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this)
        }
        loadTradeTime()
    }

    override fun onDestory() {
        super.onDestory()
        orderParams.reset()
        cancelPendingCallbacks()
        clearServices()
        uiHandler.removeCallbacksAndMessages(null)
        EventBus.getDefault().unregister(this)
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEvent(stockEvent: StockHolder2) {
        val holdProduct = HoldProduct()
        holdProduct.stock = stockEvent.stock
        holdProduct.productName = stockEvent.stock.name
        holdProduct.code = stockEvent.stock.symbol
        holdProduct.exchange = stockEvent.stock.exchange
        holdProduct.price = PriceFormatter.formatPrice(stockEvent.stock)
        changeProduct(holdProduct)
    }

    override fun onPause() {
        super.onPause()
        stopRealtime()
    }

    override fun onResume() {
        super.onResume()
        refreshQuoteSubscription()
    }

    /**
     * Needs context and owner to be non-null. While visible, a change on the "stk" total-portfolio
     * event reloads the current product.
     */
    override fun onUserVisible(visible: Boolean) {
        super.onUserVisible(visible)
        if (visible) {
            TradeClient.send(context!!, 17)
            val stkPortfolioEvent = TradeAccountManager.getRepositoryOrInit()
                .getPortfolioByType(SecType.STK.name).totalPortfolioEvent
            stkPortfolioEvent.observe(owner!!, Observer<TotalPortfolio> {
                reload()
            })
            observePortfolio()
        }
    }

    /**
     * Needs a non-null owner. The order types and selection are emptied, quotes and callbacks are
     * stopped, then params, product and balance are reset and published; resetEvent fires last.
     */
    fun clearState() {
        orderTypeItemsLiveData.value = emptyList()
        selectedOrderTypeItem.value = null

        portfolioModel?.detachObservers(owner!!)
        cancelPendingCallbacks()
        stopRealtime()

        val params = orderParams
        clearServices()
        params.reset()
        paramsLiveData.value = params
        productLiveData.value = null
        clientBalanceLiveData.value = null
        resetEvent.value = true
    }

    /**
     * Skips validation and expects the service to return a non-null order; a given result's code
     * is stored as the order's auctionStatus.
     */
    fun createAndPlaceOrder(orderResult: OrderResult? = null) {
        viewModelScope.launch {
            val order = getTradeService().createNewOrder(getClientBalance())!!
            if (orderResult != null) {
                order.auctionStatus = orderResult.code
            }
            placedOrderEvent.value = order
        }
    }

    /**
     * isForced is not cleared here; it stays set until orderParams is reset.
     */
    fun forcePlaceOrder() {
        orderParams.isForced = true
        checkAndPlaceOrder()
    }

    /**
     * Reuses the order attached by checkAndReplaceOrder, otherwise builds a new one from the
     * current params.
     */
    fun stillPlaceOrder(orderVaResult: OrderResult) {
        if (orderVaResult.order != null) {
            placedOrderEvent.value = orderVaResult.order!!
        } else {
            viewModelScope.launch {
                val order = getTradeService().createNewOrder(getClientBalance())
                placedOrderEvent.value = order
            }
        }
    }

    /**
     * placingEvent brackets the call. The callback gets false for a null, failed or throwing call,
     * and a null or failed result toasts the server message, or an empty string.
     */
    fun traceProtocol(callback: ((Boolean) -> Unit)?) {
        placingEvent.value = true
        viewModelScope.launch {
            try {
                val repository = TradeAccountManager.getRepositoryOrInit().getRepository()
                val result = repository.traceProtocol()
                placingEvent.value = false
                if (result != null && result.isSuccess()) {
                    callback?.invoke(true)
                } else {
                    callback?.invoke(false)
                    toastMessage.value = result?.message ?: ""
                }
            } catch (t: Throwable) {
                placingEvent.value = false
                callback?.invoke(false)
            }
        }
    }

    /**
     * Removes every pending message on uiHandler, including the delayed loading resets.
     */
    open fun cancelPendingCallbacks() {
        uiHandler.removeCallbacksAndMessages(null)
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEvent(stockEvent: StockUpdateEvent) {
        if (productLiveData.value != null && productLiveData.value!!.stock != null) {
            if (stockEvent.stock.code != productLiveData.value!!.stock!!.code) {
                return
            }
            updateStock(stockEvent)
        }
    }

    /**
     * Changes the shown product in place and posts that same instance. A tradingUnit of 0 becomes
     * a lot size of 1, while 100 stays 100.
     */
    private fun updateStock(stockEvent: StockUpdateEvent) {
        val stock = stockEvent.stock
        productLiveData.value!!.stock = stock
        productLiveData.value!!.price = PriceFormatter.formatPrice(stock)
        productLiveData.postValue(productLiveData.value)
        getTradeService().updateStock(stock)
        orderParams.secType = TradeUtils.getSecType(stock)
        orderParams.isPriceLocked = StockMarketUtils.isEtf(stock)
        orderParams.isEnabled = true
        orderParams.isUseMaxQty = true
        orderParams.isCancelable = true
        orderParams.lotSize = if (stock.tradingUnit != 0) stock.tradingUnit else 1
        val dynaQuotation = stock.dynaQuotation
        if (dynaQuotation != null && dynaQuotation.lastPrice > 0) {
            orderParams.markupRate = dynaQuotation.lastPrice
        }
        orderParams.markupRate = HoldingCalculator.getLastPrice(getProduct()!!)
        refreshOrderParams()
        paramsLiveData.value = orderParams
    }

    /**
     * Hook for subclasses, called after placeOrder has shown its failure message.
     */
    open fun onPlaceOrderFailed(tradeResult: TradeResult<AyersPlaceOrder>) {
    }

    /**
     * Result codes that placeOrder maps to their own messages.
     */
    companion object {
        private const val CODE_SERVER_ERROR = -4005
        private const val CODE_PLACE_ORDER_FAIL = -13
    }
}
