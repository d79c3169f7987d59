/*
 * Filters recommendation entries by their numeric data type (3, 4 or both, chosen by flags). It
 * can also fold each kept entry's embedded stock list into two caches owned by the caller.
 * filterRecommendInfos only filters. filterAndCacheStocks runs the same filter and passes each
 * kept entry's stockList JSON to parseCachedStocks. That method fills a HashMap keyed by market
 * plus code and an ArrayList with the same Stock objects. Because the caller keeps both caches, a
 * stock seen in an earlier entry or call is never added twice, and the list keeps first-seen
 * order.
 */
package com.mt.trader.app.module.headline.recommend.recommendlist

import com.alibaba.fastjson.JSON
import com.nortevio.ytxemotionkeyboard.util.StringUtils2
import com.lorneza.data.Stock
import com.sina.ggt.httpprovider.data.RecommendInfo
import com.sina.ggt.httpprovider.data.RecommendStock

object RecommendFilter {

    /**
     * A JSON string that fails to parse returns without touching either cache. The six-stock cap
     * counts only stocks newly added from this one string, so stocks already in the map don't use
     * it up. If six of the eight parsed stocks are new, all six are added; more strings can keep
     * adding up to six each.
     */
    private fun parseCachedStocks(stockListJson: String, cacheHashMap: HashMap<String, Stock>, cacheList: ArrayList<Stock>) {
        if (!StringUtils2.isEmpty(stockListJson)) {
            val analyticsStocks = ArrayList<Stock>()
            val recommendStocks: MutableList<RecommendStock>
            try {
                recommendStocks = JSON.parseArray(stockListJson, RecommendStock::class.java)
            } catch (ex: java.lang.Exception) {
                return
            }
            var currentStockCount = 0
            val recommendStockCount = recommendStocks.size
            for (j in 0 until recommendStockCount) {
                val recommendStock = recommendStocks[j]
                // The key is the market string followed by the code, for example "hk" and "00700"
                // give "hk00700". The same key is used for the map lookup and the insert, which is
                // what keeps entries unique.
                val key = recommendStock.stockMarket + recommendStock.stockCode

                // at most 6 new stocks are cached per stock list
                if (!StringUtils2.isEmpty(key) && cacheHashMap[recommendStock.stockMarket + recommendStock.stockCode] == null && currentStockCount < 6) {
                    // A new Stock is built from the recommendation's code, market, name and
                    // exchange.
                    val stock = Stock()
                    stock.symbol = recommendStock.stockCode
                    stock.market = recommendStock.stockMarket
                    stock.name = recommendStock.stockName
                    stock.exchange = recommendStock.stockExchange
                    // Map and list are updated together, so the list holds exactly the map's
                    // values in insertion order.
                    cacheHashMap[key] = stock
                    cacheList.add(stock)
                    currentStockCount++
                }
            }
        }
    }


    /**
     * Returns a new list in input order. dataType is trimmed before parsing, so " 3 " matches. An
     * entry whose attribute or dataType is missing or not numeric throws, is caught, and is
     * skipped without stopping the loop. Type 4 is tested only when type 3 didn't match, so each
     * entry is added at most once. With both flags false the result is empty.
     */
    fun filterRecommendInfos(recommendInfoList: List<RecommendInfo>, includeType3: Boolean, includeType4: Boolean): ArrayList<RecommendInfo> {
        val recommendInfos: ArrayList<RecommendInfo> = ArrayList<RecommendInfo>()
        if (recommendInfoList.size > 0) {
            val size = recommendInfoList.size
            for (i in 0 until size) {
                try {
                    //include and add to list
                    var include = false
                    if (includeType3) {
                        if (Integer.parseInt(recommendInfoList[i].attribute.dataType.trim()) == 3) {
                            include = true
                        }
                    }
                    if (!include && includeType4) {
                        if (Integer.parseInt(recommendInfoList[i].attribute.dataType.trim()) == 4) {
                            include = true
                        }
                    }
                    if (include) {
                        recommendInfos.add(recommendInfoList[i])
                    }
                } catch (ex: java.lang.Exception) {
                    //ignore this element
                }
            }
        }
        return recommendInfos
    }

    /**
     * Uses the same filter rules as filterRecommendInfos. An entry is added to the result before
     * its stocks are cached, so it stays in the result whatever its stock list holds.
     */
    fun filterAndCacheStocks(recommendInfoList: List<RecommendInfo>, includeType3: Boolean, includeType4: Boolean, cacheHashMap: HashMap<String, Stock>, cacheList: ArrayList<Stock>): ArrayList<RecommendInfo> {
        val recommendInfos: ArrayList<RecommendInfo> = ArrayList<RecommendInfo>()
        if (recommendInfoList.size > 0) {
            val size = recommendInfoList.size
            for (i in 0 until size) {
                try {
                    //include and add to list
                    var include = false
                    if (includeType3) {
                        if (Integer.parseInt(recommendInfoList[i].attribute.dataType.trim()) == 3) {
                            include = true
                        }
                    }
                    if (!include && includeType4) {
                        if (Integer.parseInt(recommendInfoList[i].attribute.dataType.trim()) == 4) {
                            include = true
                        }
                    }
                    if (include) {
                        val item = recommendInfoList[i]
                        recommendInfos.add(item)

                        // Only a non-empty stockList string is parsed; entries without one are
                        // kept but add nothing to the caches.
                        if (item != null && item.attribute != null && item.attribute.stockList != null && item.attribute.stockList.length > 0) {
                            parseCachedStocks(item.attribute.stockList, cacheHashMap, cacheList)
                        }
                    }
                } catch (ex: java.lang.Exception) {
                    //ignore this element
                }
            }
        }
        return recommendInfos
    }
}
