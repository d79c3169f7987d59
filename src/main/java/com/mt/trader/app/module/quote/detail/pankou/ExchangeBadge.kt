package com.mt.trader.app.module.quote.detail.pankou

import com.nortevio.ngt.quotation.data.HKIndex
import com.nortevio.ngt.quotation.data.Quotation
import com.nortevio.ngt.quotation.data.QuotationType
import com.nortevio.ngt.quotation.data.USIndex
import com.nortevio.ngt.quotation.utils.PriceUtils
import com.nortevio.quotedata.rate.StockUtils
import com.lorneza.data.Stock
import com.mt.trader.app.R

/**
 * iconRes, title and desp are picked per target type by fromTarget.
 */
class ExchangeBadge(val iconRes: Int, val title: String, val desp: String) {
  companion object BadgeFactory {
    fun fromTarget(obj: Any?): ExchangeBadge {
      var i: Int
      var str = "上交所"

      // Any market other than "sh", including null, is labelled 深交所.
      if (obj is Quotation) {
        if (!"sh".equals(obj.market)) {
          str = "深交所"
        }
        return ExchangeBadge(R.mipmap.stock_detail_badge_cn, str,
          if (PriceUtils.getQuotationType(obj.getMarketCode()) == QuotationType.INDIVIDUAL) "个股" else "指数")
      } else if (obj is Stock) {
        var str2: String = str
        // The US market names are checked before the Shenzhen and Shanghai tests. Those tests use
        // exchange and fall back to market when exchange is null.
        if ("NYSE".equals(obj.market, true)) {
          str2 = "纽约交易所"
        } else if ("NASDAQ".equals(obj.market, true)) {
          str2 = "纳斯达克交易所"
        } else if ("AMEX".equals(obj.market, true)) {
          str2 = "美交所"
        } else if (StockUtils.isShenzhenMarket(obj.exchange ?: obj.market)) {
          str2 = "深交所"
        } else {
          if (!StockUtils.isShMarket(obj.exchange ?: obj.market)) {
            str2 = if (StockUtils.isHkMarket(obj.exchange ?: obj.market)) "港交所" else "其它交易所"
          }
        }
        // The icon is chosen separately from the label and checks market only, so the icon and
        // label can disagree.
        if (!obj.isSzExchange() && !obj.isShExchange()) {
          i = if (StockUtils.isHkMarket(obj.market))
            R.mipmap.stock_detail_badge_hk
          else
            if (StockUtils.isUsMarket(obj.market)) R.mipmap.stock_detail_badge_us else R.mipmap.stock_detail_badge_cn
        } else
          i = R.mipmap.stock_detail_badge_cn
        return ExchangeBadge(i, str2,
          if (StockUtils.isIndexSymbol(obj.getMarketCode(), obj.symbol)
          ) "指数" else "股票")
      } else if (obj is HKIndex) {
        // An HKIndex that is not on the Hong Kong exchange gets the US icon and 美交所.
        if (StockUtils.isHkMarket(obj.exchange ?: obj.market)) {
          return ExchangeBadge(R.mipmap.stock_detail_badge_hk, "港交所", "指数")
        }
        return ExchangeBadge(R.mipmap.stock_detail_badge_us, "美交所", "指数")
      } else if (obj is USIndex) {
        return ExchangeBadge(R.mipmap.stock_detail_badge_us, "其它交易所", "指数")
      } else {
        // Null and unknown types get the CN icon and an empty description.
        return ExchangeBadge(R.mipmap.stock_detail_badge_cn, "其它交易所", "")
      }
    }
  }
}
