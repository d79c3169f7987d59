/*
 * Connects the ARouter optional-stock service to OptionalStockStore. Adding a stock must pass a
 * presence check, a login gate and a size limit before the store changes. Listing maps the
 * service's market type to a store market and loads that market's saved list.
 */
package com.mt.trader.app.module.arouter

import android.app.Activity
import android.content.Context
import com.alibaba.android.arouter.facade.annotation.Route
import com.lorneza.data.Stock
import com.mt.trader.app.R
import com.mt.trader.app.module.NBApplication
import com.mt.trader.app.module.me.UserManager
import com.mt.trader.app.module.quote.optional.group.OptionalStockStore
import com.soltetec.superstar.routerService.AppOptionalService
import com.sina.ggt.sensorsdata.SensorsDataHelper
import com.sina.ggt.widget.ToastUtils
import app.login.freelogin.FreeLoginManager

@Route(path = "/appModule/service/optionalService")
class AppOptionalServiceImpl: AppOptionalService {
    /**
     * The checks run in this order, and the first one that fails ends the call, so a stock already
     * in any group is skipped without starting a login flow.
     */
    override fun addOptionalStock(stock: Stock, activity: Activity) {
        if (OptionalStockStore.isStockInAnyGroup(stock)) {
            return
        }
        if (!UserManager.getInstance().isLoggedIn) {
            // 用户触发自选操作，埋点统计
            SensorsDataHelper.SensorsDataBuilder()
                .withEventName("login")
                .withParam("source", "stock_add")
                .track()
            FreeLoginManager.getInstance().startLoginFlow(activity, "stock_add")
            return
        }
        // This is only reached for a logged-in user; when the store is full, a toast is shown
        // instead of adding the stock.
        if (!OptionalStockStore.isUnderLimit()) {
            ToastUtils.show(NBApplication.getInstance().resources.getString(R.string.add_stock_failed))
            return
        }
        OptionalStockStore.addStock(stock)
    }

    override fun getStockListByStockType(type: AppOptionalService.MarketType): MutableList<Stock> {
        // Types not matched above fall back to ALL.
        val market = when (type) {
            AppOptionalService.MarketType.HK -> OptionalStockStore.StockMarket.HK
            AppOptionalService.MarketType.HS -> OptionalStockStore.StockMarket.HS
            AppOptionalService.MarketType.HZ -> OptionalStockStore.StockMarket.HZ
            AppOptionalService.MarketType.US -> OptionalStockStore.StockMarket.US
            else -> OptionalStockStore.StockMarket.ALL
        }
        // The list is looked up by the md5 of the market label together with the store's stock
        // key.
        return OptionalStockStore.loadStocks(
            OptionalStockStore.md5(market.label),
            OptionalStockStore.getStockKey()
        )
    }

    override fun init(context: Context?) {

    }
}
