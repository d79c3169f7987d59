/*
 * Serves IB order-side queries for one security type by turning a per-currency Portfolio into the
 * AyersClientBalance and AyersBwr results that PortfolioModel callers receive, with
 * IbPortfolioCalculator handed to the base class. Both queries resolve the currency from the
 * exchange and product codes. They use the cached portfolio from getCurrencyPortfolio when
 * allowed, or else call fetchAccountInfo and take that currency's entry from portfolioMap. The
 * portfolio is then mapped into a result with code 0.
 */
package com.mt.trade.ib.portfolio

import com.mt.trade.base.util.TradeUtils
import com.mt.trade.base.data.SecType
import com.mt.trade.base.data.entity.Portfolio
import com.mt.trade.base.data.entity.PortfolioField
import com.mt.trade.base.data.entity.TradeAccountType
import com.mt.trade.base.data.entity.TradeResult
import com.mt.trade.base.data.entity.ayers.AyersBwr
import com.mt.trade.base.data.entity.ayers.AyersClientBalance
import com.mt.trade.base.data.repository.TradeDataRepository
import com.mt.trade.base.module.portfolio.PortfolioModel
import rx.Observable
import rx.functions.Func1

class IbPortfolioModel(repository: TradeDataRepository, secType: SecType) :
    PortfolioModel(TradeAccountType.IB, repository, secType, IbPortfolioCalculator()) {

    /**
     * 获取当前币种的客户资产
     */
    override fun fetchClientBalance(exchangeCode: String, productCode: String, focusRefresh: Boolean): Observable<out TradeResult<AyersClientBalance>> {
        // The cache lookup sits inside flatMap, so it runs when the stream is subscribed rather
        // than when the Observable is built.
        return Observable.just(1)
            .flatMap(Func1<Int, Observable<out Portfolio?>> select@{
                val currency = TradeUtils.getCurrencyByCode(exchangeCode, productCode)
                val value = getCurrencyPortfolio(currency).value
                // focusRefresh forces a fresh fetchAccountInfo even when a cached portfolio
                // exists.
                return@select if (!focusRefresh && value != null) {
                    Observable.just(value)
                }else {
                    fetchAccountInfo()
                        .map { result ->
                            val portfolio = result.data
                            // If the account data, its map or the currency entry is missing, null
                            // is emitted, and the !! in call turns it into an error on the stream.
                            if(portfolio != null && portfolio.portfolioMap != null){
                                portfolio.portfolioMap[currency.type]
                            }else null
                        }
                }
            }).map(object : Func1<Portfolio?, TradeResult<AyersClientBalance>> {
                override fun call(portfolio: Portfolio?): TradeResult<AyersClientBalance> {
                    val result = TradeResult<AyersClientBalance>()
                    result.code = 0
                    val balance = AyersClientBalance()
                    balance.baseCcy = portfolio!!.currency.type
                    balance.cash = portfolio.totalCcyCash
                    balance.tradeField = PortfolioField.CCY_CASH //当前货币的现金
                    balance.totalAvailFund = portfolio.availableFunds //当前货币的可用资金
                    balance.maintMarginReq = portfolio.maintMarginReq
                    val isFutures = TradeUtils.isFuturesSymbol(exchangeCode, productCode)
                    // Futures use the portfolio's buyPwr; for any other product buyPwr is set
                    // equal to the currency's cash.
                    balance.buyPwr = if (isFutures) portfolio.buyPwr else balance.cash //期货取Buying Power，否则取现金
                    //当前产品的持仓数量
                    val holdProduct = findHoldProduct(productCode)
                    // A product that is not held reports quantity "0".
                    balance.qty = if (holdProduct != null) holdProduct.qty.toString() else "0"
                    result.data = balance
                    return result
                }
            })
    }

    /**
     * 查询当前币种的购买力
     */
    override fun buyingPowerEnquiry(exchangeCode: String, productCode: String): Observable<out TradeResult<AyersBwr>> {
        return Observable.just(1)
            .flatMap(Func1<Int, Observable<out Portfolio?>> select@{
                val currency = TradeUtils.getCurrencyByCode(exchangeCode, productCode)
                val value = getCurrencyPortfolio(currency).value
                // There is no force-refresh flag here, so any cached portfolio is used.
                return@select if (value != null) {
                    Observable.just(value)
                }else {
                    fetchAccountInfo()
                        .map { result ->
                            val portfolio = result.data
                            if(portfolio != null && portfolio.portfolioMap != null){
                                portfolio.portfolioMap[currency.type]
                            }else null
                        }
                }
            })
            .map(Func1<Portfolio?, TradeResult<AyersBwr>> { portfolio ->
                val bwrRes =
                    TradeResult<AyersBwr>()
                bwrRes.code = 0
                val bwr = AyersBwr()
                // The amount is the currency portfolio's buyPwr for every product type, unlike
                // fetchClientBalance, which gives non-futures products the cash.
                bwr.amt = portfolio!!.buyPwr
                bwrRes.data = bwr
                bwrRes
            })
    }

}
