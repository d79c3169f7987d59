/*
 * Holds the cash-account figures for one trading type: the HKD and USD portfolios, the funds in
 * transit and a total of both portfolios in a chosen currency. onCreate starts three loads: the
 * exchange rate, the portfolio list observed from the PortfolioModel, and the IPO history that
 * supplies the funds in transit. The portfolio and IPO callbacks both end in updateTotalAssets,
 * which reads whatever state is present, so the total is complete only once both have arrived.
 * Conversions read rates from the repository's getCCyExChange, not from exchangeRateLiveData.
 * Every observe call uses owner!!, so the owner must be attached before onCreate or setCurrency
 * runs.
 */
package com.velretro.trade.module.fund

import android.text.TextUtils
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.Observer
import com.nortevio.arch.LifecycleViewModel
import com.nortevio.arch.lifecycle.AutoLoadLiveData
import com.nortevio.nbframework.extensions.execute
import com.mt.trade.base.util.TradeUtils
import com.mt.trade.base.data.SecType
import com.mt.trade.base.data.entity.Portfolio
import com.mt.trade.base.data.entity.TotalPortfolio
import com.mt.trade.base.data.entity.TradeCurrency
import com.mt.trade.base.module.account.TradeAccountManager
import com.mt.trade.base.module.portfolio.PortfolioModel
import com.sina.ggt.httpprovider.data.ExechangeBean

class AyersCashAccViewModel : LifecycleViewModel() {

    private val portfolioListLiveData = MutableLiveData<List<Portfolio>>()
    private var portfolioMap: Map<String, Portfolio>? = null
    private val totalAssetsLiveData = MutableLiveData<Double>()
    /**
     * Currency that totals and converted in-transit amounts are expressed in; it starts as HKD
     * until setCurrency is called.
     */
    private var currency: TradeCurrency = TradeCurrency.HKD
    /**
     * Chosen once, at construction, from the SecType current at that moment.
     */
    private val portfolioModel = TradeAccountManager.getRepositoryOrInit().getPortfolioByType(SecType.currentType.name)
    private val currentPortfolioLiveData = MutableLiveData<Portfolio>()
    private val exchangeRateLiveData = MutableLiveData<ExechangeBean>()
    private val fundsInTransitLiveData = MutableLiveData<Double>()

    fun setCurrency(ccy: TradeCurrency) {
        // Uses the old currency to detach this owner's observers from the previous currency's
        // LiveData, so it must run before currency is reassigned; otherwise the old source would
        // keep writing into currentPortfolioLiveData.
        portfolioModel.getCurrencyPortfolio(currency).removeObservers(owner!!)
        currency = ccy
        // Recomputes the total in the new currency right away, without waiting for new data.
        this.updateTotalAssets()
        portfolioModel.getCurrencyPortfolio(ccy).observe(owner!!, Observer {
            currentPortfolioLiveData.value = it
        })
    }

    fun getCurrentPortfolioLiveData(): MutableLiveData<Portfolio> = currentPortfolioLiveData

    fun getFundsInTransitHkd(): Double {
        return fundsInTransitLiveData.value ?: 0.0
    }

    /**
     * The in-transit amount is held in HKD and is divided by the HKD rate of the target currency,
     * e.g. 7800 HKD with usdhkd 7.8 gives 1000 USD; for HKD it is returned unchanged.
     */
    fun getFundsInTransitConverted(): Double {
        var amount = fundsInTransitLiveData.value ?: 0.0
        val ccyRate = TradeAccountManager.getRepositoryOrInit().getRepository().getCCyExChange()
        val hibHkRate = TradeUtils.toDouble(ccyRate.usdhkd)
        val hibCnhRate = TradeUtils.toDouble(ccyRate.cnyhkd)
        when (currency) {
            TradeCurrency.HKD -> {
            }
            TradeCurrency.USD -> {
                amount /= hibHkRate
            }
            TradeCurrency.CNY -> {
                amount /= hibCnhRate
            }
        }
        return amount
    }

    fun getFundsInTransitLiveData(): MutableLiveData<Double> = fundsInTransitLiveData

    /**
     * Only the HKD portfolio absorbs the funds in transit, since that amount is held in HKD; other
     * currencies report their fund alone.
     */
    fun getPortfolioValue(portfolio: Portfolio): Double {
        return if (portfolio.currency == TradeCurrency.HKD) {
            portfolio.fund + getFundsInTransitHkd()
        } else {
            portfolio.fund
        }
    }

    fun getExchangeRateLiveData(): MutableLiveData<ExechangeBean> = exchangeRateLiveData

    fun getPortfolioModel(): PortfolioModel = portfolioModel

    fun getTotalAssetsLiveData(): MutableLiveData<Double> {
        return totalAssetsLiveData
    }

    /**
     * The rate request is sent first; the portfolio and IPO results both feed updateTotalAssets,
     * in whichever order they return.
     */
    override fun onCreate() {
        super.onCreate()
        loadExchangeRate()
        loadPortfolios()
        loadIpoHistory()
    }

    override fun onResume() {
        super.onResume()
        portfolioModel.updateQuotes()
    }

    override fun onPause() {
        super.onPause()
        portfolioModel.reload()
    }

    private fun loadPortfolios() {
        portfolioModel.portfolioLiveData.observe(owner!!, object : Observer<AutoLoadLiveData.ValueHolder<TotalPortfolio>> {
            override fun onChanged(t: AutoLoadLiveData.ValueHolder<TotalPortfolio>?) {
                if (t is AutoLoadLiveData.DataHolder) {
                    portfolioMap = t.value2?.portfolioMap!!

                    // 隐藏人民币明细
                    portfolioListLiveData.value = t.value2?.portfolioMap?.values?.filterNotNull()?.filter {
                        !TextUtils.equals(TradeCurrency.CNY.type, it.currency.type)
                    }
                    // Recomputes the total now that the filtered list exists, since
                    // updateTotalAssets does nothing while the list is empty.
                    updateTotalAssets()
                }

            }

        })
    }

    private fun loadIpoHistory() {
        TradeAccountManager.getRepositoryOrInit().getRepository()
                .ipoHistory()
                .execute(owner) {
                    onSuccess {
                        if (it.isSuccess()) {
                            // A missing fundsInTransit is passed as an empty string with 0.0 as
                            // the default; the total is then rebuilt to include this amount in the
                            // HKD figure.
                            fundsInTransitLiveData.value = TradeUtils.toDoubleOrDefault(it.data?.fundsInTransit ?: "", 0.0)
                            updateTotalAssets()
                        }
                    }
                    // Failures are ignored, so the in-transit value stays unset and
                    // getFundsInTransitHkd falls back to 0.0.
                    onError { }
                }
    }

    private fun loadExchangeRate() {
        TradeAccountManager.getRepositoryOrInit().getRepository()
                .getCcyRate(false)
                .execute(owner) {
                    // Only published to observers; the totals here take their rates from
                    // getCCyExChange instead.
                    onSuccess { exchangeRateLiveData.value = it }
                }
    }

    private fun updateTotalAssets() {
        val portfolios = portfolioListLiveData.value
        // Until the portfolio list arrives, the earlier total, if any, is kept unchanged.
        if (portfolios.isNullOrEmpty()) {
            return
        }
        val ccyRate = TradeAccountManager.getRepositoryOrInit().getRepository().getCCyExChange()
        // A missing or unparsable rate becomes 1.0, so amounts are then added without conversion.
        val usd2hkd = ccyRate.usdhkd?.toDoubleOrNull() ?: 1.0
        val cny2hkd = ccyRate.cnyhkd?.toDoubleOrNull() ?: 1.0
        var hkdFunds = 0.0
        var usdFunds = 0.0
        // Only HKD and USD are counted. Each match overwrites rather than adds, so if two
        // portfolios share a currency, the last one wins.
        portfolios.forEach {
            val fund = getPortfolioValue(it)
            if (it.currency == TradeCurrency.HKD) {
                hkdFunds = fund
            } else if (it.currency == TradeCurrency.USD) {
                usdFunds = fund
            }
        }

        // Example: hkdFunds 10000, usdFunds 500 and usd2hkd 7.8 give 13900 in HKD and 10000/7.8 +
        // 500 ≈ 1782.05 in USD. With cny2hkd 1.1, any other currency gives 13900/1.1 ≈ 12636.36.
        val totalFunds: Double = when (currency) {
            TradeCurrency.HKD -> {
                hkdFunds + usdFunds * usd2hkd
            }
            TradeCurrency.USD -> {
                hkdFunds / usd2hkd + usdFunds
            }
            else -> {
                (hkdFunds + usdFunds * usd2hkd) / cny2hkd
            }
        }
        totalAssetsLiveData.value = totalFunds
    }
}
