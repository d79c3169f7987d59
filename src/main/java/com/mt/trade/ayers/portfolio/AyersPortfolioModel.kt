/*
 * Adapts Ayers account data to the base PortfolioModel for stocks, with AyersPortfolioCalculator
 * computing the figures. When a total portfolio arrives, onPortfolioResult derives withdrawable
 * HKD and USD cash and forwards it as a TotalCcyCash result. fetchClientBalance turns a cached or
 * freshly fetched currency portfolio, plus the held product's sellable quantity, into an
 * AyersClientBalance. buyingPowerEnquiry makes no request and returns a fixed result.
 */
package com.mt.trade.ayers.portfolio

import com.mt.trade.base.util.TradeUtils
import com.mt.trade.base.data.SecType
import com.mt.trade.base.data.entity.IBResult
import com.mt.trade.base.data.entity.PortfolioField
import com.mt.trade.base.data.entity.TotalCcyCash
import com.mt.trade.base.data.entity.TotalPortfolio
import com.mt.trade.base.data.entity.TradeAccountType
import com.mt.trade.base.data.entity.TradeCurrency
import com.mt.trade.base.data.entity.TradeResult
import com.mt.trade.base.data.entity.ayers.AyersBwr
import com.mt.trade.base.data.entity.ayers.AyersClientBalance
import com.mt.trade.base.data.entity.ayers.AyersResult
import com.mt.trade.base.data.entity.ayers.Bal
import com.mt.trade.base.data.repository.TradeDataRepository
import com.mt.trade.base.module.portfolio.PortfolioModel
import rx.Observable

class AyersPortfolioModel(repository: TradeDataRepository) : PortfolioModel(TradeAccountType.AYERS, repository, SecType.STK, AyersPortfolioCalculator()) {

    /**
     * result.data must be non-null. Missing or negative cashWithdraw values become 0, so -50.0
     * turns into 0.0. The result code is copied in every case, but status is set only on success.
     */
    override fun onPortfolioResult(result: TradeResult<TotalPortfolio>) {
        val totalPortfolio = result.data!!
        val cashResult: IBResult<TotalCcyCash> = IBResult()
        cashResult.code = result.code
        var withdrawTotalCcyHKD = totalPortfolio.portfolioMap[TradeCurrency.HKD.type]?.cashWithdraw
        var withdrawTotalCcyUSD = totalPortfolio.portfolioMap[TradeCurrency.USD.type]?.cashWithdraw
        val totalCcyCash = TotalCcyCash()
        totalCcyCash.allowedToMasterHkd = withdrawTotalCcyHKD?.toDouble() ?: 0.0
        totalCcyCash.allowedToMasterUsd = withdrawTotalCcyUSD?.toDouble() ?: 0.0
        if (totalCcyCash.allowedToMasterUsd < 0) totalCcyCash.allowedToMasterUsd = 0.0
        if (totalCcyCash.allowedToMasterHkd < 0) totalCcyCash.allowedToMasterHkd = 0.0
        if (result.isSuccess()) {
            totalCcyCash.status = "success"
        }
        cashResult.data = totalCcyCash
        onTotalCcyCashResult(cashResult)
    }

    /**
     * The flatMap body runs on subscription, so the cache is checked then rather than when this
     * method is called. The cached currency portfolio is used unless defer is true or nothing is
     * cached, in which case fetchAccountInfo is called and its entry for that currency is taken.
     */
    override fun fetchClientBalance(exchangeCode: String, productCode: String, defer: Boolean): Observable<out TradeResult<AyersClientBalance>> {
        return Observable.just(1)
            .flatMap {
                var ccy = TradeUtils.getCurrencyByCode(exchangeCode, productCode)
                val portfolio = getCurrencyPortfolio(ccy).value
                when {
                    defer || portfolio == null -> {
                        fetchAccountInfo()
                            .map { it.data?.portfolioMap?.get(ccy.type) }
                    }
                    else -> {
                        Observable.just(portfolio)
                    }
                }
            }
            .map {
                val result = TradeResult<AyersClientBalance>()
                result.code = 0
                val data = AyersClientBalance()
                data.tradeField = PortfolioField.CCY_AMT
                // If the fetched map had no entry for the currency, this !! fails the stream.
                data.baseCcy = it!!.currency.type
                data.cash = it.totalCcyCash
                data.totalAvailFund = it.availableFunds
                data.maintMarginReq = it.maintMarginReq
                data.amt = it.amt
                data.buyPwr = it.buyPwr
                data.availLoan = it.availLoan
                data.availPp = it.availPp
                // qty is the held product's availSellQty as a string, or "0" when the product is
                // not held.
                val holdProduct = findHoldProduct(productCode)
                data.qty = if (holdProduct == null) {
                    "0"
                } else {
                    holdProduct.availSellQty.toString()
                }
                data.ccy = it.currency.type
                // cashOnHold travels as a string in a one-element Bal list keyed by the
                // portfolio's currency.
                val bals = ArrayList<Bal>()
                val bal = Bal()
                bal.ccy = it.currency.type
                bal.cashOnHold = it.cashOnHold.toString()
                bals.add(bal)
                data.balS = bals

                result.data = data
                result
            }
    }

    override fun fetchTotalCcyCash() {
        //no used
    }

    /**
     * Returns, without any request, a result with code 1 and no data.
     */
    override fun buyingPowerEnquiry(exchangeCode: String, productCode: String): Observable<out TradeResult<AyersBwr>> {
        val tradeResult: TradeResult<AyersBwr> = AyersResult()
        tradeResult.code = 1
        return Observable.just(tradeResult)
    }

}
