/*
 * ARouter provider that adds a Stock to the watchlist from an Activity and lists stocks by
 * MarketType.
 */
package com.soltetec.superstar.routerService

import android.app.Activity

import com.alibaba.android.arouter.facade.template.IProvider
import com.lorneza.data.Stock

interface AppOptionalService : IProvider {
    //将股票加入自选股
    fun addOptionalStock(stock: Stock, activity: Activity)

    fun getStockListByStockType(marketType: MarketType): List<Stock>
    enum class MarketType {
        ALL, HZ, HK, US, HS
    }
}
