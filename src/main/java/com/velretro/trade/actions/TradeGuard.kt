/*
 * Sets up the trading layer once at app start and screens a stock before a trade. initialize
 * registers the two API providers and the trade components, starts the account manager and the
 * menu, refreshes the high-risk list, and loads trading hours and currency rates. It also stores
 * the app context in the shared context field. checkTrade runs the exchange, account-permission
 * and high-risk checks in that order and shows a toast or dialog for the first one that fails.
 */
package com.velretro.trade.actions

import android.annotation.SuppressLint
import android.content.Context
import com.nortevio.quotedata.rate.StockUtils
import com.lorneza.data.Stock
import com.mt.trade.ayers.data.api.AyersApiProvider
import com.mt.trade.ayers.component.create
import com.mt.trade.base.util.PriceFormatter
import com.mt.trade.base.util.TradeUtils
import com.mt.trade.base.component.TradeComponentRegistry
import com.mt.trade.base.data.SecType
import com.mt.trade.base.data.api.TradeApiFactory
import com.mt.trade.base.data.entity.TradeAccountType
import com.mt.trade.base.data.entity.TradeResult
import com.mt.trade.base.module.account.TradeAccountManager
import com.mt.trade.base.interceptor.TradeClient
import com.mt.trade.base.stock.CallbackHolder
import com.mt.trade.base.stock.HighRiskStockManager
import com.mt.trade.base.stock.TradeResultException
import com.mt.trade.base.stock.TradeSubscriber
import com.mt.trade.ib.data.api.IBApiProvider
import com.mt.trade.ib.factory.IbTradeModuleCreator
import com.velretro.trade.R
import com.velretro.trade.module.account.LoginDialogController
import com.sina.ggt.widget.CommonDialogBuilder
import rx.android.schedulers.AndroidSchedulers
import rx.schedulers.Schedulers

@SuppressLint("StaticFieldLeak")
object TradeGuard {

    /**
     * Holds the application context set by initialize; reading it before initialize has run throws
     * UninitializedPropertyAccessException.
     */
    lateinit var context: Context


    /**
     * 初始化交易模块
     * 注册各交易通道的API
     * 初始化账号管理模块
     * 设置交易服务模块
     */
    fun initialize(context: Context) {
        // Only the application context is kept in this static field, while the component creators
        // below still receive the context that was passed in.
        this.context = context.applicationContext

        TradeApiFactory.register(IBApiProvider)
        TradeApiFactory.register(AyersApiProvider)
        TradeApiFactory.init()

        TradeComponentRegistry.setDefaultAccountType(TradeAccountType.AYERS)

        TradeComponentRegistry.register(create(context))
        TradeComponentRegistry.register(IbTradeModuleCreator.createModule(context))

        TradeAccountManager.init(context, LoginDialogController.Companion.Delegate)

        TradeClient.init(MenuConfig.buildMenuItems())

        HighRiskStockManager.refresh()

        // 加载交易时间
        val tradeTime = TradeAccountManager.getComponent(TradeAccountType.ipoAccount()).getRepository().loadTradeTime()
        // A new holder picks the threads: subscribeOn(io) and observeOn(main thread) are added
        // only when its flags are set, otherwise tradeTime is subscribed as it is.
        val holder = CallbackHolder<Any?>()
        var observable = tradeTime
        if (holder.subscribeOnIo) {
            observable = tradeTime.subscribeOn(Schedulers.io())
        }
        if (holder.observeOnMain) {
            observable = observable.observeOn(AndroidSchedulers.mainThread())
        }
        observable.subscribe(object : TradeSubscriber<Any?>() {
            // The base handling runs first, then the holder's error callback; the safe call skips
            // it when that callback is null, and onNext treats a null success callback the same
            // way.
            override fun publishException(exp: TradeResultException) {
                super.publishException(exp)
                holder.onError?.invoke(exp)
            }

            override fun onNext(t: Any?) {
                holder.onSuccess?.invoke(t)
            }
        })

        TradeAccountManager.updateAllCcyRates(true)
    }


    /**
     * 交易时进行交易信息检测
     *
     * @param stk 交易股票对象
     * @param checkSecType 是否检查交易活跃中，所有通道的品种, 默认false
     * @return 结果
     */
    @JvmOverloads
    fun checkTrade(context: Context,
                   stk: Stock,
                   checkSecType: Boolean = false): TradeResult<Stock> {

        // Every path returns this one object with data set to stk. The code is -2 for any
        // rejection and 0 for success, and only the first failing check is reported.
        val result = TradeResult<Stock>()

        result.data = stk

        if (!isExchangeSupported(stk)) {
            result.code = -2
            result.message = "当前品种暂不支持交易"

            PriceFormatter.showToast(result.message!!)
        } else if (SecType.fromTrade && checkSecType && SecType.currentType != TradeUtils.getSecType(stk)
                || !TradeAccountManager.isStockSupported(stk)) {
            // && binds tighter than ||, so a sec-type mismatch counts only when fromTrade and
            // checkSecType are both true, while a failing isStockSupported rejects on its own. For
            // example, fromTrade false with isStockSupported false still gives this message.
            result.code = -2
            result.message = "账户无该品种交易权限"

            PriceFormatter.showToast(result.message!!)
        } else if (HighRiskStockManager.isHighRisk(stk)) {
            // A high-risk stock gets a confirm dialog instead of a toast, but the result is still
            // -2.
            result.code = -2
            result.message = "高风险股"

            CommonDialogBuilder()
                    .setLayoutId(R.layout.layout_highrisk_custom_dlg)
                    .setLeftAction("取消")
                    .setRightAction("确定")
                    .create(context)
                    .show()
        } else {
            result.code = 0
            result.message = "成功"
        }

        return result
    }


    /**
     * False for any index symbol. Otherwise true for HK or US exchange stocks, and for futures
     * only when TradeAccountManager reports a futures account.
     */
    fun isExchangeSupported(stk: Stock): Boolean {
        return !StockUtils.isIndexSymbol(stk.marketCode, stk.symbol) && (stk.isHkExchange
                || stk.isUsExchange
                || stk.isFuExchange && TradeAccountManager.hasFuAccount())
    }

    /**
     * Unlike isExchangeSupported, this rejects US stocks through StockUtils.isUsStock and accepts
     * futures without checking for a futures account.
     */
    fun isStockTradable(stk: Stock): Boolean {
        return  !StockUtils.isUsStock(stk) && !StockUtils.isIndexSymbol(stk.marketCode, stk.symbol) && (stk.isHkExchange
                || stk.isUsExchange
                || stk.isFuExchange)
    }
}
