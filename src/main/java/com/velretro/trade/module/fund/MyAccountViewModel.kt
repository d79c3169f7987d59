/*
 * Holds the account overview state for the current security type: a portfolio list without CNY,
 * the USD portfolio, four exchange-rate texts and the total fund. onCreate seeds the currency
 * items, then starts the rate request and the portfolio observation. updateTotalFund is called
 * from both callbacks, so whichever result arrives second fills in the total. Pausing unsubscribes
 * the portfolio model's products and resuming updates its quotes.
 */
package com.velretro.trade.module.fund

import android.text.TextUtils
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.Observer
import com.nortevio.arch.LifecycleViewModel
import com.nortevio.arch.lifecycle.AutoLoadLiveData
import com.nortevio.nbframework.formatFixed
import com.nortevio.nbframework.extensions.ResultCallbacks
import com.mt.trade.base.data.SecType
import com.mt.trade.base.data.entity.Portfolio
import com.mt.trade.base.data.entity.TradeCurrency
import com.mt.trade.base.data.entity.TradeCurrency.CNY
import com.mt.trade.base.data.entity.TradeCurrency.USD
import com.mt.trade.base.module.account.TradeAccountManager
import com.mt.trade.base.module.portfolio.PortfolioModel
import com.sina.ggt.httpprovider.data.ExechangeBean
import com.sina.ggt.widget.GroupSelectorView.SelectItem
import rx.Observable
import rx.android.schedulers.AndroidSchedulers
import rx.schedulers.Schedulers

class MyAccountViewModel : LifecycleViewModel() {


    /**
     * Replaced on each portfolio emission and used to pick the USD entry.
     */
    private var portfolioMap: Map<String, Portfolio>? = null
    /**
     * Stays null until the rate request succeeds, and until then updateTotalFund does nothing.
     */
    private var exchangeRate: ExechangeBean? = null
    private val currencyItems = MutableLiveData<List<SelectItem>>()
    private val rateTexts = MutableLiveData<Array<String>>()
    private val curCurrency = MutableLiveData<TradeCurrency>()
    private val portfolioList = MutableLiveData<List<Portfolio>>()
    private val usdPortfolio = MutableLiveData<Portfolio>()
    private val totalFund = MutableLiveData<Double>()

    val portfolioListLiveData: MutableLiveData<List<Portfolio>>
        get() = portfolioList

    val rateLiveData: MutableLiveData<Array<String>>
        get() = rateTexts


    val usdPortfolioLiveData: MutableLiveData<Portfolio>
        get() = usdPortfolio


    // 加载完成前先显示的空数据
    private val defaultPortfolios = listOf<Portfolio>(
        Portfolio(currency = TradeCurrency.HKD, isEmpty = true),
        Portfolio(currency = TradeCurrency.USD, isEmpty = true),
    )

    private fun loadPortfolios() {
        // Because this default list is non-empty, the list check in updateTotalFund passes from
        // this point, even before real portfolios arrive.
        portfolioList.value = defaultPortfolios
        // Needs owner to be non-null when onCreate runs, or the assertion throws. Emissions that
        // are not a DataHolder are ignored.
        portfolioModel.portfolioLiveData.observe(owner!!, Observer {
            if (it is AutoLoadLiveData.DataHolder<*>) {
                portfolioMap = it.value2?.portfolioMap!!
                // Drops CNY by type, so a map holding HKD, USD and CNY gives a list of HKD and
                // USD.
                portfolioListLiveData.value =
                    it.value2?.portfolioMap?.values?.toList()?.filter { !TextUtils.equals(CNY.type, it.currency.type) }

                usdPortfolioLiveData.value = portfolioMap?.get(USD.type)
                updateTotalFund()
            }
        })
    }

    private fun loadExchangeRate() {
        // Placeholders until the rate arrives. The success handler later replaces them with four
        // values.
        rateLiveData.value = arrayOf("--", "--", "--")
        TradeAccountManager.getRepositoryOrInit().getRepository().getCcyRate(false).toResultCallbacks {
            onSuccess {
                exchangeRate = it
                updateTotalFund()
                // The order is usdhkd, usdcny, hkdcny and then the reciprocal of usdhkd, each
                // formatted with formatFixed(4). For example, a usdhkd of 7.8 gives 1/7.8 ≈ 0.1282
                // as the last value.
                rateLiveData.value = arrayOf(
                    it.usdhkd!!.toDouble().formatFixed(4),
                    it.usdcny!!.toDouble().formatFixed(4),
                    it.hkdcny!!.toDouble().formatFixed(4),
                    (1.0 / it.usdhkd!!.toDouble()).formatFixed(4),
                )
            }
        }
    }


    private val portfolioModel: PortfolioModel

    /**
     * The portfolio model is bound to the security type current at construction and is not changed
     * later.
     */
    init {
        val secType = SecType.currentType
        portfolioModel = TradeAccountManager.getRepositoryOrInit().getPortfolioByType(secType.name)
    }

    override fun onCreate() {
        super.onCreate()
        // 所有币种
        currencyItems.value = TradeCurrency.values().map { SelectItem(it.type, it) }

        // 默认选中第一个币种
        curCurrency.value = currencyItems.value!![0].data as TradeCurrency
        // A placeholder USD portfolio that stands until the first portfolio emission replaces it.
        usdPortfolio.value = Portfolio(USD, true)
        // Either request may finish first, because both paths call updateTotalFund.
        loadExchangeRate()
        loadPortfolios()
    }


    fun getPortfolioModel() = portfolioModel

    /**
     * Builds the callbacks with the DSL block. It subscribes on the io scheduler only when loading
     * is set, and observes on the main thread only when enabled is set. Results go through
     * ExchangeRateSubscriber.
     */
    private fun Observable<ExechangeBean>.toResultCallbacks(callbacks: ResultCallbacks<ExechangeBean>.() -> Unit) {
        val resultCallbacks = ResultCallbacks<ExechangeBean>().apply(callbacks)
        var observable: Observable<ExechangeBean> = this
        if (resultCallbacks.loading) {
            observable = observable.subscribeOn(Schedulers.io())
        }
        if (resultCallbacks.enabled) {
            observable = observable.observeOn(AndroidSchedulers.mainThread())
        }
        observable.subscribe(ExchangeRateSubscriber(resultCallbacks))
    }

    override fun onPause() {
        super.onPause()
        portfolioModel.unSubProduct()
    }

    override fun onResume() {
        super.onResume()
        portfolioModel.updateQuotes()
    }

    private fun updateTotalFund() {
        if (exchangeRate == null) {
            return
        }
        if (!portfolioList.value.isNullOrEmpty()) {
            // The total comes from the selected currency's portfolio in the model; the exchange
            // rate only gates this step and is not used in the number.
            totalFund.value = portfolioModel.getCurrencyPortfolio(curCurrency.value!!).value?.totalFund
        }
    }

}
