/*
 * Looks up cross-module services by ARouter path and passes navigation, stock-list and trade
 * requests on to them. Every jump method does nothing unless it is given an Activity. It then
 * navigates to APP_SERVICE, casts the result with as?, and logs a message if that chain yields
 * null, such as when the navigated object is not an AppRouterService. The stock list and the IPO
 * delegate come from the optional and IPO services. Trade results go to a private callback that
 * shows a toast for known failure codes.
 */
package com.nortevio.quotation.chart

import android.app.Activity
import android.content.Context
import com.alibaba.android.arouter.launcher.ARouter
import com.nortevio.arch.LifecycleViewModel
import com.nortevio.arch.lifecycle.ViewVMDelegate
import app.login.event.ResultCallback
import com.nortevio.logutil.LogUtil as LogUtils
import com.lorneza.data.Stock
import com.soltetec.superstar.routerService.AppOptionalService
import com.soltetec.superstar.routerService.AppRouterService
import com.soltetec.superstar.routerService.IpoService
import com.soltetec.superstar.routerService.ServiceModule
import com.sina.ggt.httpprovider.data.Result
import com.sina.ggt.widget.ToastUtils

/**
 * RouterNavigator是一个根据Router导航规则发起跳转的对象
 * 将只用到Router的类进行集中管理
 */
object RouterNavigator {

    /**
     * Route path of the IpoService that getIpoDelegate resolves.
     */
    const val IPO_SERVICE = "/tradeModule/service/ipoService"

    /**
     * Route path of the AppOptionalService that getStockListByType resolves.
     */
    const val APP_OPTIONAL_SERVICE = "/appModule/service/optionalService"

    /**
     * Passes ServiceModule.COMMON and an empty string as the remaining search arguments; a null or
     * non-Activity context makes the whole call a no-op.
     */
    fun jumpToSearch2(context: Context?) {
        if ( context is Activity) {
            (ARouter.getInstance().build(APP_SERVICE).navigation() as? AppRouterService)?.jumpToSearch(
                    context, ServiceModule.COMMON, ""
            ) ?: kotlin.run {
                LogUtils.log("AppRouterService not implement..")
            }
        }

    }

    /**
     * Route path of AppRouterService, shared by every jump method here; as an object property it
     * is initialized before any of those methods can run.
     */
    val APP_SERVICE = "/appModule/service/appService"

    /**
     * Same lookup-and-log chain as the other jumps, forwarding only the Activity.
     */
    fun jumpToStrikeHk(context: Context?) {
        if (context is Activity) {
            (ARouter.getInstance().build(APP_SERVICE).navigation() as? AppRouterService)?.jumpToStrikeHkActivity(
                context
            ) ?: kotlin.run {
                LogUtils.log("AppRouterService not implement..")
            }
        }
    }

    fun jumpToXuangu(context: Context?) {
        if (context is Activity) {
            (ARouter.getInstance().build(APP_SERVICE).navigation() as? AppRouterService)?.jumpToXuanguActivity(
                context
            ) ?: kotlin.run {
                LogUtils.log("AppRouterService not implement..")
            }
        }
        //跳转选股
    }


    /**
     * Unlike the other lookups, both casts here are hard casts: a null route result, a
     * non-IpoService, or a delegate that is not a ViewVMDelegate throws instead of logging.
     */
    fun getIpoDelegate(): ViewVMDelegate<out LifecycleViewModel> {
        val ipoService = ARouter.getInstance().build(IPO_SERVICE).navigation() as IpoService
        return ipoService.getQuoteIpoViewDelegate() as ViewVMDelegate<out LifecycleViewModel>
    }



    /**
     * The banner item is forwarded untyped as Any, so the service decides how to handle it.
     */
    fun handleNavBanner2(context: Context?, item: Any) {
        if ( context is Activity) {
            (ARouter.getInstance().build(APP_SERVICE).navigation() as? AppRouterService)?.handleNavBanner(
                context,
                item
            ) ?: kotlin.run {
                LogUtils.log("AppRouterService not implement..")
            }
        }

    }

    /**
     * Needs both an Activity and a non-null stock; quoteClickFrom defaults to null and is
     * forwarded unchanged.
     */
    fun jumpToQuotationDetail2(context: Context?, stock: Stock?, quoteClickFrom: String? = null) {
        if (context is Activity && stock != null) {
            (ARouter.getInstance().build(APP_SERVICE).navigation() as? AppRouterService)?.jumpToQuotationDetail(
                    context, stock, quoteClickFrom)
                    ?: kotlin.run {
                        LogUtils.log("AppRouterService not implement..")
                    }
        }
    }

    /**
     * Returns an empty list when the optional service can't be resolved or returns null, so
     * callers never get null.
     */
    fun getStockListByType(type: AppOptionalService.MarketType): List<Stock> {
        return (ARouter.getInstance().build(APP_OPTIONAL_SERVICE).navigation() as? AppOptionalService)?.getStockListByStockType(type) ?: arrayListOf()
    }

    fun jumpToOpenAccount2(context: Context?, src: String) {
        if ( context is Activity) {
            (ARouter.getInstance().build(APP_SERVICE).navigation() as? AppRouterService)?.jumpToOpenAccount(
                context,
                src
            ) ?: kotlin.run {
                LogUtils.log("AppRouterService not implement..")
            }
        }
    }

    /**
     * A null symbol skips the call silently, and nothing is logged in that case.
     */
    fun jumpToQuotationAnalysis2(context: Context?, stockSymbol: String?) {
        if ( context is Activity) {
            stockSymbol?.let {
                (ARouter.getInstance().build(APP_SERVICE).navigation() as? AppRouterService)?.jumpToQuotationAnalysis(
                    context,
                    it
                ) ?: kotlin.run {
                    LogUtils.log("AppRouterService not implement..")
                }
            }
        }
    }

    /**
     * Hands the trade over together with ResultToastCallback, so failed trades with known codes
     * show up as a toast.
     */
    fun simpleTrade2(context: Context?, stock: Any) {
        if ( context is Activity) {
            (ARouter.getInstance().build(APP_SERVICE).navigation() as? AppRouterService)?.simpleTrade(context, stock, ResultToastCallback) ?: kotlin.run {
                LogUtils.log("AppRouterService not implement..")
            }
        }
    }

    /**
     * 交易结果的回调，失败时提示原因
     */
    private object ResultToastCallback : ResultCallback {
        /**
         * Successful results are ignored. Of the failures, only codes -1, -3 and -5 map to a
         * message: code -3, for example, shows the account-not-opened text, while code -2 leaves
         * errorMsg empty.
         */
        override fun onResult(result: Result<*>) {
            if (!result.isSuccess) {
                val errorMsg: String = when (result.code) {
                    -1 -> "请先登录"
                    -3 -> "您还未开户"
                    -5 -> "请先入金"
                    else -> ""
                }
                // An empty message marks an unmapped code, so no blank toast appears.
                if (errorMsg.isNotEmpty()) {
                    ToastUtils.show(errorMsg)
                }
            }
        }
    }
}
