/*
 * Builds the badge (icon resource, exchange label, kind label) for a quote target by checking its
 * runtime type: Quotation, Stock, HKIndex, USIndex, or anything else, including null. Each branch
 * builds and returns a new ExchangeBadge at once, so the checks are tried in that order and the
 * first match wins.
 */
package com.mt.trader.app.module.quote.detail.pankou

import com.nortevio.ngt.quotation.data.HKIndex
import com.nortevio.ngt.quotation.data.Quotation
import com.nortevio.ngt.quotation.data.QuotationType
import com.nortevio.ngt.quotation.data.USIndex
import com.nortevio.ngt.quotation.utils.PriceUtils
import com.nortevio.quotedata.rate.StockUtils
import com.lorneza.data.Stock
import com.mt.trader.app.R

class ExchangeBadge(val iconRes: Int, val title: String, val desp: String) {
  companion object BadgeFactory {
    fun fromTarget(target: Any?): ExchangeBadge {
      var iconRes: Int
      // Default label. A Quotation keeps it only when market equals "sh" exactly, and a Stock
      // keeps it when no named exchange matches but isShMarket is true.
      var exchangeName = "上交所"

      if (target is Quotation) {
        if (!"sh".equals(target.market)) {
          exchangeName = "深交所"
        }
        // Every Quotation gets the CN icon; the kind is 个股 for the INDIVIDUAL quotation type and
        // 指数 for any other.
        return ExchangeBadge(R.mipmap.stock_detail_badge_cn, exchangeName,
          if (PriceUtils.getQuotationType(target.getMarketCode()) == QuotationType.INDIVIDUAL) "个股" else "指数")
      } else if (target is Stock) {
        var stockExchangeName: String = exchangeName
        // The three named US exchanges are matched on market ignoring case; the later checks use
        // exchange and fall back to market when it is null.
        if ("NYSE".equals(target.market, true)) {
          stockExchangeName = "纽约交易所"
        } else if ("NASDAQ".equals(target.market, true)) {
          stockExchangeName = "纳斯达克交易所"
        } else if ("AMEX".equals(target.market, true)) {
          stockExchangeName = "美交所"
        } else if (StockUtils.isShenzhenMarket(target.exchange ?: target.market)) {
          stockExchangeName = "深交所"
        } else {
          if (!StockUtils.isShMarket(target.exchange ?: target.market)) {
            stockExchangeName = if (StockUtils.isHkMarket(target.exchange ?: target.market)) "港交所" else "其它交易所"
          }
        }
        // The icon is picked apart from the label: Shenzhen or Shanghai exchange gives CN,
        // otherwise HK or US by market, with CN when neither matches.
        if (!target.isSzExchange() && !target.isShExchange()) {
          iconRes = if (StockUtils.isHkMarket(target.market))
            R.mipmap.stock_detail_badge_hk
          else
            if (StockUtils.isUsMarket(target.market)) R.mipmap.stock_detail_badge_us else R.mipmap.stock_detail_badge_cn
        } else
          iconRes = R.mipmap.stock_detail_badge_cn
        return ExchangeBadge(iconRes, stockExchangeName,
          if (StockUtils.isIndexSymbol(target.getMarketCode(), target.symbol)
          ) "指数" else "股票")
      } else if (target is HKIndex) {
        // An HKIndex whose market is not HK gets the US icon and 美交所.
        if (StockUtils.isHkMarket(target.exchange ?: target.market)) {
          return ExchangeBadge(R.mipmap.stock_detail_badge_hk, "港交所", "指数")
        }
        return ExchangeBadge(R.mipmap.stock_detail_badge_us, "美交所", "指数")
      } else if (target is USIndex) {
        return ExchangeBadge(R.mipmap.stock_detail_badge_us, "其它交易所", "指数")
      } else {
        // Fallback for unknown types and null: CN icon, 其它交易所, empty kind.
        return ExchangeBadge(R.mipmap.stock_detail_badge_cn, "其它交易所", "")
      }
    }
  }
}
