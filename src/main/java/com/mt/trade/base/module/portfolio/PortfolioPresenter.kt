/*
 * Computes each currency portfolio's change for today as an amount and as a ratio of buying power.
 * subscribeOrders groups the orders by currency and rebuilds each currency's holdings as they
 * stood before today's executions. It stores these as preHoldProds, then recomputes every
 * portfolio. updatePortfolio compares the live portfolio with that earlier snapshot, caches the
 * result in valuesByCurrency and publishes the portfolio to its LiveData. Until preHoldProds holds
 * something, the refresh methods do nothing, and futures accounts skip the whole calculation.
 */
package com.mt.trade.base.module.portfolio

import android.os.Looper
import com.nortevio.quotedata.MarketStatus
import com.lorneza.data.Stock
import com.mt.trade.base.component.getTradeAccount
import com.mt.trade.base.data.SecType
import com.mt.trade.base.data.entity.HoldProduct
import com.mt.trade.base.data.entity.Portfolio
import com.mt.trade.base.data.entity.PreHoldProd
import com.mt.trade.base.data.entity.TradeCurrency
import com.mt.trade.base.data.entity.ayers.AyersOrder
import com.mt.trade.base.util.TradeUtils
import com.mt.trade.base.util.DateUtils2
import rx.Observable
import rx.Subscriber
import rx.Subscription
import java.math.BigDecimal
import java.math.RoundingMode
import java.util.Date
import java.util.TimeZone
import kotlin.math.abs

class PortfolioPresenter(val portfolioModel: PortfolioModel) {
    /**
     * Last computed [change amount, change ratio] per currency.
     */
    val valuesByCurrency: MutableMap<TradeCurrency, DoubleArray> = linkedMapOf()
    /**
     * Earlier holdings snapshot keyed by currency string; replaced whole on each order emission
     * and emptied on error.
     */
    var preHoldProds: Map<String, PreHoldProd> = linkedMapOf()

    private fun updatePortfolio(pf: Portfolio) {
        // Computed from the portfolio currently held in LiveData, before the model refresh on the
        // next line.
        val changeValues = calculateTodayChange(pf.currency)
        portfolioModel.refreshPortfolio(pf)

        valuesByCurrency[pf.currency] = changeValues
        pf.todayChangeValue = changeValues[0]
        // The ratio becomes a percent: a change of 150 on buying power 10000 gives 0.015, stored
        // as 1.5.
        pf.todayChangePercent = changeValues[1] * 100


        // setValue is only allowed on the main thread, so other threads go through postValue.
        if (Thread.currentThread() == Looper.getMainLooper().thread) {
            portfolioModel.getCurrencyPortfolio(pf.currency).value = pf
        } else {
            portfolioModel.getCurrencyPortfolio(pf.currency).postValue(pf)
        }

    }

    private fun calculateTodayChange(currency: TradeCurrency): DoubleArray {
        if (portfolioModel.secType == SecType.FUT) {
            return doubleArrayOf(0.0, 0.0)
        }

        val portfolio = portfolioModel.getCurrencyPortfolio(currency).value ?: return doubleArrayOf(0.0, 0.0)


        var mktVal = portfolio.mktVal
        // Margin accounts divide by totalFund, and others by the model's buying power. A zero
        // divisor returns zeros instead of dividing.
        val buyingPower = if (getTradeAccount().isMarginAcc()) portfolio.totalFund else portfolioModel.getBuyingPower(portfolio)
        if (buyingPower == 0.0) {
            return doubleArrayOf(0.0, 0.0)
        }

        val preHoldProd = (preHoldProds[currency.name]
                ?: PreHoldProd(currency.name, emptyList()))
        var preMarketMV = preHoldProd.preMarket
        portfolio.product?.forEach { hold ->
            if (!isQuoteToday(hold.stock, currency)) {
                preHoldProd.getHoldProduct(hold)?.let {
                    preMarketMV -= it.preMarket
                    // When today's trades changed the quantity, only the share matching the
                    // earlier quantity is removed: 6000 for 300 shares with 200 held earlier
                    // removes 4000.
                    val time = if (hold.qty != it.qty) {
                        hold.marketPrice / hold.qty * it.qty
                    } else {
                        hold.marketPrice
                    }
                    mktVal -= time
                }

            }

        }

        // Change is current value minus earlier value, plus cash from today's sells, minus cash
        // spent on buys, rounded half-up to 2 places. For example, 10500 - 10000 + 200 - 600 gives
        // 100.00.
        val change = BigDecimal.valueOf(mktVal - preMarketMV + preHoldProd.totalSell - preHoldProd.totalBuy).setScale(2, RoundingMode.HALF_UP).toDouble()
        return doubleArrayOf(change, change / buyingPower)
    }

    private fun refreshAllPortfolios() {
        // No snapshot yet means there is nothing to compare against.
        if (preHoldProds.isEmpty()) {
            return
        }
        portfolioModel.totalPortfolioLiveData.value?.portfolioMap?.values?.forEach(this::updatePortfolio)
    }

    private fun isQuoteToday(stock: Stock?, currency: TradeCurrency): Boolean {
        // The quote time used depends on whether the stock is in pre-market, post-market or
        // regular trading. Stock must be non-null.
        val time = when (MarketStatus.fromStatus(currency == TradeCurrency.USD, stock!!.status)) {
            MarketStatus.PRE -> stock.dynaQuotation.preData?.time ?: 0
            MarketStatus.POST -> stock.dynaQuotation.postData?.time ?: 0
            else -> stock.dynaQuotation?.time ?: 0
        }

        return when (currency) {
            TradeCurrency.HKD -> {
                DateUtils2.isSameDay(time * 1000, portfolioModel.currentTime)
            }
            else -> {
                // 12h offset during New York daylight saving time, 13h otherwise
                val amcTime = if (TimeZone.getTimeZone("America/New_York").inDaylightTime(Date(portfolioModel.currentTime))) {
                    12 * 60 * 60 * 1000
                } else {
                    13 * 60 * 60 * 1000
                }
                // Quote times are in seconds, so they are scaled to milliseconds. For this branch
                // they are compared with the current time shifted back by the offset.
                DateUtils2.isSameDay(time * 1000, portfolioModel.currentTime - amcTime)
            }
        }
    }


    private fun buildPreHoldObservable(currency: TradeCurrency, ordersMap: Map<String, List<AyersOrder>>): Observable<PreHoldProd> {
        val list = ordersMap[currency.name] ?: emptyList()
        // Keyed by product code, so several orders for one product fold into a single entry.
        val result = linkedMapOf<String, HoldProduct>()

        var totalBuy = 0.0
        var totalSell = 0.0
        list.forEach { order ->
            val qty = abs(TradeUtils.toLong(order.execQty))
            // buys are taken off and sells added back to get the earlier holding
            val multiple = if (order.isBuy()) -1 else 1
            val ID = order.productCode!!
            // The first order for a product starts from a copy of the current holding, or from a
            // new holding built from the order if none is held. Later orders adjust that same
            // entry.
            val holdProduct = if (result.containsKey(ID)) {
                result[ID]!!.apply {
                    this.qty += qty * multiple

                }
            } else {
                (portfolioModel.findHoldProduct(ID)?.let {
                    HoldProduct().apply { copy(it) }.apply {
                        this.qty += qty * multiple
                    }
                }
                        ?: HoldProduct().apply {
                            code = ID
                            originExchangeCode = order.exchangeCode
                            stock = Stock().apply {
                                name = order.productName
                                market = order.exchangeCode
                                exchange = order.exchangeCode
                                symbol = ID
                            }
                            this.qty = qty * multiple
                            ccy = TradeCurrency.valueOf(order.ccy!!)
                        }).apply { result[ID] = this }
            }

            if (order.isBuy()) {
                totalBuy += TradeUtils.toLong(order.execQty).toDouble() * (order.execPrice?.toDouble() ?: 0.0)
            } else {
                totalSell += TradeUtils.toLong(order.execQty).toDouble() * (order.execPrice?.toDouble() ?: 0.0)
            }
        }
        // Current holdings in this currency with no order today are copied in unchanged.
        portfolioModel.holdProducts.filter { it.ccy == currency }.forEach { hold ->
            val ID = hold.code!!
            if (!result.containsKey(ID)) {
                result[ID] = HoldProduct().apply { copy(hold) }

            }
        }
        val productList = if (result.isEmpty()) {
            emptyList()
        } else {
            // Only positive earlier quantities remain, so a position opened entirely today (e.g.
            // one buy of 100 from nothing gives -100) drops out.
            result.values.toList().filter { it.qty > 0 }
        }
        // With no orders for this currency, the live holding list is used as is, and not the
        // rebuilt one.
        return if (list.isEmpty()) {
            val products = portfolioModel.getHoldProductLiveData(currency).value ?: emptyList()
            if (products.isEmpty())
                return Observable.just(PreHoldProd(currency.type, products).apply {
                    this.totalSell = totalSell
                    this.totalBuy = totalBuy
                })
            else
                Observable.from(products)
        }
        else {
            if (productList.isEmpty())
                return Observable.just(PreHoldProd(currency.type, productList).apply {
                    this.totalSell = totalSell
                    this.totalBuy = totalBuy
                })
            Observable.from(productList)
        }
                .flatMap {
                    // Each product is fetched, and toList waits for every fetch before building
                    // the snapshot with its earlier market value.
                    portfolioModel.tradeRequest.fetchProduct(it)
                }
                .toList()
                .map {
                    return@map PreHoldProd(currency.type, it).apply {
                        this.totalSell = totalSell
                        this.totalBuy = totalBuy
                        updatePreMarket()
                    }
                }
    }

    fun refreshPortfolio(ccy: TradeCurrency) {
        if (preHoldProds.isEmpty()) {
            return
        }
        // Only the portfolio for the given currency is recomputed.
        portfolioModel.totalPortfolioLiveData.value?.portfolioMap?.get(ccy.name)?.also {
            updatePortfolio(it)
        }
    }

    /**
     * The active order pipeline, kept so a newer order list can cancel the older one.
     */
    private var subscription: Subscription? = null

    fun subscribeOrders(list: List<AyersOrder>) {
        if (portfolioModel.secType == SecType.FUT) {
            return
        }
        // Cancelling first stops an older, slower pipeline from overwriting the newer snapshot.
        subscription?.unsubscribe()
        subscription = Observable.create(OrdersByCcySubscribe(list))
                .flatMap {
                    // zip emits only after both the HKD and the USD snapshots have emitted.
                    // Accounts without USD build only HKD and wrap it in the same map shape.
                    if (portfolioModel.accountType.currencies.contains(TradeCurrency.USD)) {
                        Observable.zip(
                                buildPreHoldObservable(TradeCurrency.HKD, it),
                                buildPreHoldObservable(TradeCurrency.USD, it),
                                PreHoldProdZipper
                        )
                    } else {
                        buildPreHoldObservable(TradeCurrency.HKD, it).map(SingleCcyPreHoldMapper)
                    }
                }
                .subscribe(object : Subscriber<Map<String, PreHoldProd>>() {
                    override fun onNext(t: Map<String, PreHoldProd>?) {
                        // The whole map is replaced, and then every portfolio is recomputed
                        // against it.
                        preHoldProds = t!!
                        refreshAllPortfolios()
                    }

                    // On error the earlier holdings are cleared, so no change is computed from them.
                    override fun onError(e: Throwable?) {
                        e?.printStackTrace()
                        preHoldProds = linkedMapOf()
                    }

                    override fun onCompleted() {
                    }
                })


    }

}
