/*
 * Builds a StockV2 snapshot for one stock from the latest dynamic-quote and statistics responses
 * held in the subscription cache. The two responses are read independently, and any failure while
 * looking one up or casting it leaves that side null instead of throwing. Each field is taken only
 * when the protobuf message reports it as present, so a missing response or an unset field becomes
 * null in the snapshot rather than a default zero. Opening price, previous close, previous
 * settlement price and previous open interest come from the statistics data; all other fields come
 * from the dynamic data.
 */
@file:JvmName("StockSnapshots")

package com.mt.trader.app.util

import com.lorneza.app.stock.protobuf.quote.Service
import com.lorneza.data.DynaQuotation
import com.lorneza.data.Stock
import com.lorneza.socketprovider.cache.SubscriptionCache

/**
 * 从订阅缓存中读取动态与统计数据，构造 [StockV2] 快照。
 */
fun createSnapshot(stock: Stock): StockV2 {
    // Only the first entry of the response is read. A cache miss or an absent last response yields
    // null through the safe calls, while a wrong response type or an empty list throws and is
    // caught here.
    val dynaData = try {
        SubscriptionCache.instance
            .getEntryForType(DynaQuotation::class.java, stock)
            ?.lastResponse
            ?.let { (it as Service.ResponseDyna).getDynaData(0) }
    } catch (e: Exception) {
        null
    }
    val statisticsData = try {
        SubscriptionCache.instance
            .getEntryForType(Stock.Statistics::class.java, stock)
            ?.lastResponse
            ?.let { (it as Service.ResponseStatistics).getStatisticsData(0) }
    } catch (e: Exception) {
        null
    }

    val lastPrice = dynaData?.takeIf { it.hasLastPrice() }?.lastPrice
    val high = dynaData?.takeIf { it.hasHighestPrice() }?.highestPrice
    val open = statisticsData?.takeIf { it.hasOpenPrice() }?.openPrice
    val low = dynaData?.takeIf { it.hasLowestPrice() }?.lowestPrice
    val turnover = dynaData?.takeIf { it.hasAmount() }?.amount
    val pc = statisticsData?.takeIf { it.hasPreClosePrice() }?.preClosePrice
    // Volume is widened to Long for StockV2.
    val volume = dynaData?.takeIf { it.hasVolume() }?.volume?.toLong()

    // When isHsExchange is true, share counts are multiplied by 10000; e.g. totStock 25 becomes
    // 250000. cirStock receives the unscaled cirStock.
    val totalStockCount = dynaData?.takeIf { it.hasTotStock() }?.let {
        if (stock.isHsExchange) it.totStock * 10000 else it.totStock
    }
    val circulationStockCount = dynaData?.takeIf { it.hasCirStock() }?.let {
        if (stock.isHsExchange) it.cirStock * 10000 else it.cirStock
    }
    val openInterest = dynaData?.takeIf { it.hasOpenInterest() }?.openInterest
    val settlementPrice = statisticsData?.takeIf { it.hasPreSettlementPrice() }?.preSettlementPrice
    val lastOpenInterest = statisticsData?.takeIf { it.hasPreOpenInterest() }?.preOpenInterest

    // Prefers the server-sent average. Otherwise it derives amount / volume when both are present
    // and volume is positive: amount 5000 over volume 250 gives 20, and volume 0 gives null
    // instead of a division by zero.
    val avgPrice = dynaData?.takeIf { it.hasAveragePrice() }?.averagePrice
        ?: dynaData?.let {
            if (it.hasVolume() && it.hasAmount() && it.volume > 0) it.amount / it.volume else null
        }

    val ratio = dynaData?.takeIf { it.hasRatio() }?.ratio
    val np = dynaData?.takeIf { it.hasNP() }?.np
    val totVal = dynaData?.takeIf { it.hasTotVal() }?.totVal
    val committee = dynaData?.takeIf { it.hasCommittee() }?.committee
    val nav = dynaData?.takeIf { it.hasNAV() }?.nav
    val wp = dynaData?.takeIf { it.hasWP() }?.wp
    val peRatio = dynaData?.takeIf { it.hasPERatio() }?.peRatio
    val pes = dynaData?.takeIf { it.hasPES() }?.pes
    val cirVal = dynaData?.takeIf { it.hasCirVal() }?.cirVal
    val cirStock = dynaData?.takeIf { it.hasCirStock() }?.cirStock

    return StockV2(
        lastPrice = lastPrice,
        highestPrice = high,
        openPrice = open,
        lowestPrice = low,
        amount = turnover,
        preClosePrice = pc,
        volume = volume,
        sharesOut = totalStockCount,
        sharesOutTotalFloat = circulationStockCount,
        openInterest = openInterest,
        preSettlementPrice = settlementPrice,
        preOpenInterest = lastOpenInterest,
        avg = avgPrice,
        ratio = ratio,
        np = np,
        totValue = totVal,
        committee = committee,
        nav = nav,
        wp = wp,
        peRatio = peRatio,
        pes = pes,
        cirValue = cirVal,
        cirStock = cirStock
    )
}
