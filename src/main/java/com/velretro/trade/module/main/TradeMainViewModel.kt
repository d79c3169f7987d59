/*
 * Keeps the trade main screen's holdings, position count and in-transit funds in LiveData for one
 * security type. init must run first, since it sets the lateinit secType, the currency and
 * fund-card view models and the portfolio model that the other methods read. Becoming visible
 * observes the account, which starts or stops portfolio updates as login changes, and then
 * observes the portfolio for the selected currency; becoming invisible or destroyed stops the
 * updates. The in-transit amount comes from the IPO history call in HKD and is converted to the
 * selected currency whenever it loads or the currency changes.
 */
package com.velretro.trade.module.main

import androidx.arch.core.util.Function
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.Observer
import androidx.lifecycle.Transformations
import com.nortevio.arch.LifecycleViewModel
import com.nortevio.arch.lifecycle.LiveEvent
import com.nortevio.arch.lifecycle.SingleLiveData
import com.mt.trade.base.util.TradeUtils
import com.mt.trade.base.service.order.OrderManager
import com.nortevio.nbframework.extensions.execute
import com.mt.trade.base.data.SecType
import com.mt.trade.base.data.entity.Portfolio
import com.mt.trade.base.data.entity.TradeAccount
import com.mt.trade.base.data.entity.TradeCurrency
import com.mt.trade.base.module.account.TradeAccountManager
import com.mt.trade.base.module.fund.FundCardViewModel
import com.mt.trade.base.module.portfolio.PortfolioModel
import com.velretro.trade.actions.runIfCanTradeViewModel
class TradeMainViewModel : LifecycleViewModel() {

    lateinit var secType: SecType

    //有纸化待交收总金额，HKD
    var fundsInTransit = 0.0

    private val countLiveData = MutableLiveData<Int>()
    private var portfolioSubscription: rx.Subscription? = null

    private lateinit var currencyViewModel: TradeCurrencyViewModel
    private lateinit var fundCardViewModel: FundCardViewModel

    //是否已经全量获取过持仓
    private var portFetched = false

    private lateinit var portModel: PortfolioModel
    val portfolioLiveData = MutableLiveData<Portfolio>()
    val marginLiveData = MutableLiveData<Boolean>()
    val fundsLiveData = MutableLiveData<Double>()

    private val accountLiveData = MutableLiveData<TradeAccount>()

    val loadingEvent = SingleLiveData<Boolean>()

    val countText = MutableLiveData<String>()
    /**
     * Lazy so that secType is read only on first access, which must come after init; an order
     * count of 3 maps to "(3)", and zero or less maps to an empty string.
     */
    val countLabel: LiveData<String> by lazy {
        Transformations.map(OrderManager.getCountLiveData(secType),
                Function<Int, String> { if (it > 0) "($it)" else "" })
    }

    val noticeEvent = LiveEvent<Boolean>()

    /**
     * Converts the HKD amount to the selected currency: USD divides by the usdhkd rate and CNY
     * multiplies by hkdcny, so 1000 HKD at a rate of 7.8 gives about 128.2 USD, and at 0.9 it
     * gives 900 CNY. A missing or unparsable rate falls back to 1.0 and leaves the amount
     * unchanged, and the fund card always receives the unconverted HKD value.
     */
    private fun updateConvertedFunds(fundsInTransit: Double) {
        val ratio = when (currencyViewModel.currency) {
            TradeCurrency.USD -> {
                1 / (TradeAccountManager.getRepositoryOrInit().getRepository().getCCyExChange().usdhkd?.toDoubleOrNull()
                        ?: 1.0)
            }
            TradeCurrency.CNY -> {
                TradeAccountManager.getRepositoryOrInit().getRepository().getCCyExChange().hkdcny?.toDoubleOrNull()
                        ?: 1.0
            }
            else -> 1.0
        }
        fundsLiveData.value = fundsInTransit * ratio
        fundCardViewModel.getFundsInTransit().value = fundsInTransit
    }

    private val loginLiveData = MutableLiveData<Boolean>()

    override fun onDestory() {
        super.onDestory()
        stopPortfolioUpdates()
    }

    override fun onUserInvisible(invisible: Boolean) {
        super.onUserInvisible(invisible)
        stopPortfolioUpdates()
    }


    override fun onUserVisible(visible: Boolean) {
        super.onUserVisible(visible)
        // Without an owner no observer can be registered. Account observers are added only when
        // visible is true, while the portfolio start and the IPO reload go through
        // runIfCanTradeViewModel.
        if (owner == null) return
        if (visible) observeAccount()
        runIfCanTradeViewModel(18) {
            startPortfolioUpdates()
            loadIpoHistory()
        }
    }

    fun init(secType: SecType, currencyViewModel: TradeCurrencyViewModel, fundCardViewModel: FundCardViewModel) {
        this.secType = secType
        this.currencyViewModel = currencyViewModel
        this.fundCardViewModel = fundCardViewModel

        this.portModel = TradeAccountManager.getRepositoryOrInit().getPortfolioByType(secType.name)
    }

    fun reload() {
        portModel.reload()
        loadIpoHistory()
    }

    private fun loadIpoHistory() {
        TradeAccountManager.getRepositoryOrInit().getRepository().ipoHistory().execute(owner) {
            onSuccess {
                if (it.isSuccess()) {
                    // A null fundsInTransit is passed as an empty string with a default of 0.0,
                    // and a failed response leaves the previous amount in place.
                    fundsInTransit = TradeUtils.toDoubleOrDefault(it.data?.fundsInTransit ?: "", 0.0)
                    updateConvertedFunds(fundsInTransit)
                }
            }
        }
    }

    private fun startPortfolioUpdates() {
        // Clearing the flag lets the next stopPortfolioUpdates unsubscribe the position quotes
        // again.
        portFetched = false
        portModel.updateQuotes()
        portModel.reload()
    }

    private fun handleAccount(account: TradeAccount) {
        accountLiveData.value = account
        loginLiveData.value = account.isLogin()
        // Login state is always published, but updates only start or stop while the screen is
        // visible; otherwise onUserVisible starts them later.
        if (isVisible) {
            if (account.isLogin()) startPortfolioUpdates() else stopPortfolioUpdates()
        }
    }

    private fun stopPortfolioUpdates() {
        // Only the first stop after a start unsubscribes the position quotes. Later stops skip it
        // until startPortfolioUpdates resets the flag.
        if (!portFetched) {
            portModel.unSubProduct()
            portFetched = true
        }
        portfolioSubscription?.unsubscribe()
    }

    /**
     * 登陆、登出，都会走这个流程
     */
    private fun observeAccount() {
        owner ?: return
        val repository = TradeAccountManager.getRepositoryOrInit().getRepository()
        // Handles the current account at once, so the screen reflects it before the LiveData
        // emits.
        handleAccount(repository.getTradeAccount())

        repository.getTradeLiveData().observe(this.owner!!, Observer<TradeAccount> {
            handleAccount(it!!)
            // The margin flag is set only for account types that support margin, and it holds the
            // negation of isMarginAcc.
            if (TradeAccountManager.getCurrentAccountType().extra.supportMargin) {
                marginLiveData.value = !it.isMarginAcc()
            }
        })

        observePortfolio()
    }

    private fun observePortfolio() {
        owner ?: return
        portModel.getCurrencyPortfolio(currencyViewModel.currency).observe(this.owner!!, Observer<Portfolio> {
            // The first portfolio emission ends the loading state.
            loadingEvent.postValue(false)
            portfolioLiveData.postValue(it)
        })
        portModel.positionCountLiveData.observe(this.owner!!, Observer<Int> {
            countText.value = if (it > 0) "($it)" else ""
        })
    }

    fun selectCurrency(ccy: TradeCurrency) {
        currencyViewModel.currencyLiveData.value = ccy
        // Observers on the old currency's portfolio are removed before observePortfolio reads the
        // newly set currency, so only the new portfolio keeps posting; owner must not be null
        // here.
        portModel.detachObservers(owner!!)
        observePortfolio()
        updateConvertedFunds(fundsInTransit) //币种切换时，更新底池里有纸化金额
    }

    /**
     * The currency choices offered, with CNY first and HKD last.
     */
    val currencies = listOf(TradeCurrency.CNY, TradeCurrency.USD, TradeCurrency.HKD)
}
