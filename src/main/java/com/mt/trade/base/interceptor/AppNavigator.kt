/*
 * Routes the trade module to screens owned by the app module. Each method looks up the service
 * registered under an ARouter path and calls one of its methods, or logs a message when the
 * returned object is not the expected service type. The phone methods are the exception: they dial
 * a number from string resources directly. Most entry points pass the context through
 * unwrapContext first, and some also track an analytics event. No state is kept between calls.
 */
package com.mt.trade.base.interceptor

import android.app.Activity
import android.content.Context
import android.content.ContextWrapper
import androidx.fragment.app.Fragment
import app.util.dialPhone
import com.alibaba.android.arouter.launcher.ARouter
import com.nortevio.logutil.LogUtil
import com.nortevio.quotedata.rate.StockUtils
import com.lorneza.data.Stock
import com.mt.trade.base.R
import com.mt.trade.base.data.entity.HoldProduct
import com.mt.trade.base.data.entity.TodayProfitLoss
import com.mt.trade.base.data.entity.TradeAccountType
import com.mt.trade.base.data.entity.ayers.AyersOrder
import com.soltetec.superstar.routerService.AppFreeLoginRouterService
import com.soltetec.superstar.routerService.AppRouterService
import com.soltetec.superstar.routerService.ServiceModule
import com.sina.ggt.httpprovider.data.BannerData
import com.sina.ggt.httpprovider.data.User
import com.sina.ggt.sensorsdata.SensorsDataHelper

object AppNavigator {

    /**
     * Strips exactly one ContextWrapper layer from a non-Activity context. A wrapper around
     * another wrapper returns the inner wrapper, and an Activity comes back unchanged.
     */
    private fun unwrapContext(context: Context): Context {
        var base = context
        if (base !is Activity && base is ContextWrapper) {
            base = base.baseContext
        }
        return base
    }

    /**
     * Falls back to an empty Fragment when the app service is missing, so callers still get a
     * Fragment to attach.
     */
    fun getWebViewFragment2(url: String): Fragment {
        return ARouter.getInstance().build("/appModule/service/appService").navigation().let {
            if (it is AppRouterService) {
                it.getWebViewFragment(url)
            } else {
                Fragment()
            }
        }
    }

    /**
     * Passes the unwrapped context, so a plain wrapper around an Activity reaches the service as
     * that Activity.
     */
    fun openBanner(context: Context, banner: BannerData) {
        ARouter.getInstance().build("/appModule/service/appService")
            .navigation()
            .run {
                if (this is AppRouterService) {
                    this.jumpBanner(unwrapContext(context), banner)
                } else {
                    LogUtil.log("AppRouterService not implement..")
                }
            }
    }

    /**
     * Uses the free-login service and hands over the caller's context without unwrapping. The
     * token, unionid and broker code come straight from the user.
     */
    fun openBindPhone(context: Context, user: User) {
        ARouter.getInstance().build("/appModule/service/appFreeLoginService")
            .navigation().run {
                if (this is AppFreeLoginRouterService) {
                    this.startBindPhoneActivity(
                        context,
                        user.token,
                        user.unionid,
                        user.brokerCode
                    )
                } else {
                    LogUtil.log("AppRouterService not implement..")
                }
            }
    }

    /**
     * Reads the number from string resources at call time and passes it to dialPhone together with
     * the activity.
     */
    fun callHkService(activity: Activity) {
        val phone = activity.getString(R.string.custom_hk_phone)
        dialPhone(phone, activity)
    }

    fun callService(activity: Activity) {
        val phone = activity.getString(R.string.custom_phone)
        dialPhone(phone, activity)
    }

    /**
     * The analytics event is tracked only after the service is found, so a missing service logs
     * and records nothing. The 1 given to toNewStockCenter is forwarded as is.
     */
    fun openNewStockCenter(activity: Context) {
        ARouter.getInstance().build("/appModule/service/appService")
            .navigation()
            .run {
                if (this is AppRouterService) {
                    this.toNewStockCenter(activity, 1)
                    SensorsDataHelper.SensorsDataBuilder()
                        .withEventName("enter_IPO")
                        .withParam("source", "deal")
                        .track()
                } else {
                    LogUtil.log("AppRouterService not implement..")
                }
            }
    }

    fun openMessageCenter(context: Context, source: String) {
        ARouter.getInstance().build("/appModule/service/appService")
            .navigation()
            .run {
                if (this is AppRouterService) {
                    this.jumpToMessageCenter(unwrapContext(context), source)
                } else {
                    LogUtil.log("AppRouterService not implement..")
                }
            }
    }

    /**
     * An AyersOrder is copied field by field into a new Stock, with its exchange normalized by
     * StockUtils. A HoldProduct supplies its own stock. Any other type, or a null stock, returns
     * before routing.
     */
    fun openQuotationDetail(context: Context, item: Any?) {
        val stock = when (item) {
            is AyersOrder -> {
                Stock().apply {
                    symbol = item.productCode
                    name = item.productName
                    market = item.exchangeCode
                    exchange = StockUtils.normalizeMarket(item.exchangeCode)
                }
            }
            is HoldProduct -> {
                item.stock
            }
            else -> {
                null
            }
        } ?: return
        ARouter.getInstance().build("/appModule/service/appService")
            .navigation()
            .run {
                if (this is AppRouterService) {
                    this.jumpToQuotationDetail(unwrapContext(context), stock, null)
                } else {
                    LogUtil.log("AppRouterService not implement..")
                }
            }
    }

    fun openQuote(context: Context, tab: String) {
        ARouter.getInstance().build("/appModule/service/appService")
            .navigation()
            .run {
                if (this is AppRouterService) {
                    this.jumpToQuote(unwrapContext(context), tab)
                } else {
                    LogUtil.log("AppRouterService not implement..")
                }
            }
    }

    /**
     * Unlike most methods here, passes the given context on without unwrapContext.
     */
    fun openSearch(activity: Context, type: ServiceModule, code: String) {
        ARouter.getInstance().build("/appModule/service/appService")
            .navigation()
            .run {
                if (this is AppRouterService) {
                    this.jumpToSearch(activity, type, code)
                } else {
                    LogUtil.log("AppRouterService not implement..")
                }
            }
    }

    /**
     * A null account type is sent as -1, and the true argument is fixed for every call.
     */
    fun openTrade(context: Context, type: TradeAccountType? = null) {
        ARouter.getInstance().build("/appModule/service/appService")
            .navigation()
            .run {
            if (this is AppRouterService) {
                this.jumpToTrade(unwrapContext(context), true, type?.type ?: -1)
            } else {
                LogUtil.log("AppRouterService not implement..")
            }
        }
    }

    /**
     * Tracks the login event with the caller's source, but the login screen always receives the
     * fixed source "other".
     */
    fun openLogin(context: Context, source: String) {
        ARouter.getInstance().build("/appModule/service/appService")
            .navigation()
            .run {
                if (this is AppRouterService) {
                    SensorsDataHelper.SensorsDataBuilder().withEventName("login")
                        .withParam("source", source).track()
                    this.jumpToLoginActivity(unwrapContext(context), "other")
                } else {
                    LogUtil.log("AppRouterService not implement..")
                }
            }
    }

    /**
     * Only the optional flags vary between calls. The fourth and eighth arguments are fixed as
     * true and false for every web view opened here.
     */
    fun openWebView(
        context: Context,
        url: String,
        title: String?,
        hideTitleBar: Boolean = false,
        showShare: Boolean = false,
        canExpand: Boolean = false,
        needRefresh: Boolean = false
    ) {
        ARouter.getInstance()
            .build("/appModule/service/appService").navigation().run {
                if (this is AppRouterService) {
                    this.jumpToWebView(
                        unwrapContext(context),
                        url,
                        title,
                        true,
                        hideTitleBar,
                        showShare,
                        canExpand,
                        false,
                        needRefresh
                    )
                } else {
                    LogUtil.log("AppRouterService not implement..")
                }
            }
    }

    /**
     * Both share methods hand the raw context to the service without unwrapContext.
     */
    fun shareHoldProduct(context: Context, product: HoldProduct) {
        ARouter.getInstance().build("/appModule/service/appService")
            .navigation()
            .run {
                if (this is AppRouterService) {
                    this.shareProductProfitLoss(context, product)
                } else {
                    LogUtil.log("AppRouterService not implement..")
                }
            }
    }

    fun shareTodayProfitLoss2(context: Context, profitLoss: TodayProfitLoss) {
        ARouter.getInstance().build("/appModule/service/appService")
            .navigation()
            .run {
                if (this is AppRouterService) {
                    this.shareTodayProfitLoss(context, profitLoss)
                } else {
                    LogUtil.log("AppRouterService not implement..")
                }
            }
    }
}
