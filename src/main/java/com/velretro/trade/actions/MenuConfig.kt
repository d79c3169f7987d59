/*
 * Builds the handlers that a trade interceptor chain uses to answer menu and page requests, each
 * keyed by a numeric type id. Most entries pair an id with a function of Request made by
 * createInterceptor. That function is either a shared route builder (web page by page type, web
 * page by account, or plain activity launch) or a private singleton action. The three nested
 * classes at the end only fix their type id and level. Actions read their inputs from named
 * request parameters, and when a parameter is absent they use a default or do nothing.
 */
package com.velretro.trade.actions

import android.app.Activity
import com.nortevio.arch.ActivityLauncher
import com.nortevio.domain.DomainUtil
import com.mt.trade.base.chain.Request
import com.mt.trade.base.data.SecType
import com.mt.trade.base.data.entity.Ipo
import com.mt.trade.base.data.entity.IpoApply
import com.mt.trade.base.data.entity.PlaceOrderParams
import com.mt.trade.base.data.entity.TradeAccountType
import com.mt.trade.base.data.entity.TradeCurrency
import com.mt.trade.base.data.entity.ayers.AyersOrder
import com.mt.trade.base.interceptor.AccountOpenInterceptor
import com.mt.trade.base.interceptor.AppNavigator
import com.mt.trade.base.interceptor.TradeInterceptorChain
import com.mt.trade.base.interceptor.createInterceptor
import com.mt.trade.base.module.account.TradeAccountManager
import com.velretro.trade.module.account.pwd.TradePasswordInfoActivity
import com.velretro.trade.module.cashout.CardManageActivity
import com.velretro.trade.module.exchange.FundExActivity
import com.velretro.trade.module.exchange.FundExchangeHistoryActivity
import com.velretro.trade.module.fund.AyersMyAccountActivity
import com.velretro.trade.module.fund.MyAccountActivity
import com.velretro.trade.module.fund.MyStatementActivity
import com.velretro.trade.module.fund.TradeFundDetailActivity
import com.velretro.trade.module.ipo.IpoApplyHistoryActivity
import com.velretro.trade.module.ipo.IpoBuyActivity
import com.velretro.trade.module.ipo.IpoDetailActivity
import com.velretro.trade.module.ipo.IpoListActivity
import com.velretro.trade.module.main.menu.TotalTradeQeActivity
import com.velretro.trade.module.order.OrderDetailActivity
import com.velretro.trade.module.order.history.TradeHistoryActivity
import com.velretro.trade.module.order.place.PlaceOrderActivity
import com.velretro.trade.module.selection.StockSelectionActivity
import com.velretro.trade.module.trans.FundTransActivity
import com.velretro.trade.module.trans.FundTransHistoryActivity
import com.soltetec.userprovider.UserInfoHelper
import com.soltetec.userprovider.account.AccountHelper
import com.sina.ggt.domain.config.PageType

/**
 * buildMenuItems builds a new list on each call. The private action objects are singletons shared
 * across calls, while the route builders return new lambdas. Ids are not in numeric order, and ids
 * 8 and 31 both open account page 8 with the same title, differing only in the level passed. Level
 * is given positionally for id 7 and by name elsewhere, as binary or decimal literals.
 */
object MenuConfig {

    /**
     * 菜单配置
     */

    fun buildMenuItems() = listOf(

        CanTradeCheckItem(),

        MenuItemKind18(15),

        MenuItemKind26(1),
        createInterceptor(4, pageDomainRoute(PageType.FINACE_BUSINESS, "融资业务", false)),
        createInterceptor(5, accountPageRoute(5,  "帮助说明", showTitle = false), level = 0),
        createInterceptor(6, ExternalBridgeAction, level = 1),
        createInterceptor(7, IgnoreEventAction, 0b11, false),
        createInterceptor(8, accountPageRoute(8, "存入资金",true)),
        createInterceptor(31, accountPageRoute(8, "存入资金",true), level = 0b11),
        cashOut,
        createInterceptor(10, AccountUpgradeTipAction),

        createInterceptor(11, OrderDetailRouteAction),
        createInterceptor(12, activityRoute(TradeHistoryActivity::class.java)),
        cancelOrder,
        createInterceptor(14, TradeFundDetailRouteAction),
        createInterceptor(16, PlaceOrderParamsRouteAction, level = 0b11111),
        createInterceptor(29, PlaceOrderBuyAction, level = 0b11111),
        createInterceptor(30, PlaceOrderSellAction, level = 0b11111),
        placeOrder,
        replaceOrder,

        createInterceptor(15, TradePasswordTypeAction),
        createInterceptor(23, TradePasswordAccountAction, level = 0b11),
        createInterceptor(25, TradePasswordDefaultAction, level = 0b11),
        createInterceptor(19, MyAccountRouteAction),
        createInterceptor(21, FundExchangeRouteAction),
        createInterceptor(22, activityRoute(FundExchangeHistoryActivity::class.java)),
        createInterceptor(24, pageDomainRoute(PageType.CURRENCY_EXCHANGE_EXPLANATION, "帮助说明", false)),
        createInterceptor(28, activityRoute(TotalTradeQeActivity::class.java)),
        createInterceptor(32, pageDomainRoute(PageType.DEPOSIT_INFO, "帮助说明", true), level = 0b11),

        createInterceptor(33, activityRoute(FundTransActivity::class.java)),
        createInterceptor(34, activityRoute(FundTransHistoryActivity::class.java)),
        createInterceptor(35, IncomeProgressDialogAction, level = 1),
        createInterceptor(36, activityRoute(StockSelectionActivity::class.java)),
        createInterceptor(37, activityRoute(IpoListActivity::class.java)),
        createInterceptor(38, IpoApplyHistoryAction, level = 0b111111),
        createInterceptor(39, IpoDetailAction),
        createInterceptor(40, IpoBuyAction, level = 0b111111),
        createInterceptor(41, pageDomainRoute(PageType.IPO_HELP, "示例券商新股认购声明", true)),
        createInterceptor(42, ClosePopupAction, level = 0),
        createInterceptor(43, IgnoreClickAction,  level = 0b11),
        createInterceptor(44, activityRoute(CardManageActivity::class.java)),
        createInterceptor(45, activityRoute(MyStatementActivity::class.java)),
        createInterceptor(46, MarginRiskDialogAction, level = 0b11),
        createInterceptor(47, pageDomainRoute(PageType.MARGIN_UPDATE_INFO, "账户升级", true), level = 0)
    )

    /**
     * Resolves the URL with DomainUtil.getPageDomain each time the lambda runs, not when the list
     * is built, then opens it in a web view with the given title and title visibility.
     */
    private fun pageDomainRoute(pageType: PageType, title: String, showTitle: Boolean): (Request) -> Unit {
        return { request ->
            AppNavigator.openWebView(
                request.context,
                DomainUtil.getPageDomain(pageType),
                title,
                showTitle
            )
        }
    }

    // generate page url by account
    private fun accountPageRoute(pageId: Int, title: String, showTitle: Boolean): (Request) -> Unit {
        // The account type comes from the request's "accountType" parameter when present,
        // otherwise from the current account, so a caller can open another account's page. For
        // example, id 8 with no parameter asks the current account's data module for the URL of
        // page 8.
        return { request ->
            val accountType = request.getParam<TradeAccountType>("accountType") ?: TradeAccountManager.getCurrentAccountType()
            val url = TradeAccountManager.getComponent(accountType).getDataModule().providePageUrl(pageId)
            AppNavigator.openWebView(request.context, url, title, showTitle)
        }
    }

    /**
     * Starts the activity with no extras, so the target must work without any request parameters.
     */
    private fun activityRoute(activityClass: Class<out Activity>): (Request) -> Unit {
        return { request ->
            ActivityLauncher.startActivity(request.context, activityClass)
        }
    }

    private object MyAccountRouteAction : (Request) -> Unit {
        override fun invoke(request: Request) {
            // Ayers accounts open AyersMyAccountActivity and forward the optional "ccy" parameter
            // as an extra only when it is present. Every other account type opens
            // MyAccountActivity, and any "ccy" is dropped.
            if (TradeAccountManager.getCurrentAccountType() == TradeAccountType.AYERS) {
                ActivityLauncher.startActivity(request.context, AyersMyAccountActivity::class.java) {
                    request.getParam<String>("ccy")?.let { ccy ->
                        it.putString("ccy", ccy)
                    }
                }
            } else {
                ActivityLauncher.startActivity(request.context, MyAccountActivity::class.java)
            }
        }
    }

    private object OrderDetailRouteAction : (Request) -> Unit {

        override fun invoke(request: Request) {

            val order = request.getParam<AyersOrder>("order")
            // A missing order, or an order without orderNo, ends the request without opening
            // anything.
            if (order?.orderNo == null) {
                return
            }

            // Orders with no secType are treated as stock, using the STK enum name.
            val secType = order.secType ?: SecType.STK.name
            request.context.startActivity(
                OrderDetailActivity.createIntent(request.context, order.orderNo!!, secType, order.reference)
            )
        }
    }

    private object TradeFundDetailRouteAction : (Request) -> Unit {
        override fun invoke(request: Request) {
            // position is passed on even when the parameter is absent, so
            // TradeFundDetailActivity.createIntent receives null in that case.
            val position = request.getParam<Int>("position")
            request.context.startActivity(TradeFundDetailActivity.createIntent(request.context, position))
        }
    }

    private object PlaceOrderParamsRouteAction : (Request) -> Unit {
        override fun invoke(request: Request) {
            val params = request.getParam<PlaceOrderParams>("placeParams")
            // Without a "placeParams" parameter this action does nothing; ids 29 and 30 open the
            // same screen with fixed params instead.
            if (params != null) {
                request.context.startActivity(
                    PlaceOrderActivity.createIntent(request.context, params)
                )
            }
        }
    }

    /**
     * Opens the order screen with a PlaceOrderParams built from true alone; PlaceOrderSellAction
     * differs only by passing false.
     */
    private object PlaceOrderBuyAction : (Request) -> Unit {
        override fun invoke(request: Request) {
            request.context.startActivity(
                PlaceOrderActivity.createIntent(request.context, PlaceOrderParams(true))
            )
        }
    }

    private object PlaceOrderSellAction : (Request) -> Unit {
        override fun invoke(request: Request) {
            request.context.startActivity(
                PlaceOrderActivity.createIntent(request.context, PlaceOrderParams(false))
            )
        }
    }

    private object FundExchangeRouteAction : (Request) -> Unit {
        override fun invoke(request: Request) {
            // With no "ccy" parameter the exchange screen opens on the USD currency type.
            val ccy = request.getParam<String>("ccy") ?: TradeCurrency.USD.type
            request.context.startActivity(FundExActivity.createIntent(request.context, ccy))
        }
    }

    private object IncomeProgressDialogAction : (Request) -> Unit {
        override fun invoke(request: Request) {
            val accountType = request.getParam<TradeAccountType>("accountType")
            // Only an explicit IB account type selects the IB page; any other value, including a
            // missing parameter, selects the Ayers page.
            val pageType = if (accountType == TradeAccountType.IB) PageType.INCOME_PROGRESS_IB else PageType.INCOME_PROGRESS_AYERS
            // The template's format specifiers are filled in order with the user token, the server
            // id and the current security type name. A template with more specifiers than these
            // three arguments makes String.format throw.
            val url = String.format(
                DomainUtil.getPageDomain(pageType),
                UserInfoHelper.getInstance(request.context).token, AccountHelper.getServerId(), SecType.currentType.name
            )
            AppNavigator.openWebView(request.context, url, "入金进度", true)
        }
    }

    /**
     * All three password actions use request code 1, so their results reach the calling activity
     * with the same request code.
     */
    private object TradePasswordTypeAction : (Request) -> Unit {
        override fun invoke(request: Request) {
            // type defaults to 0. The cast requires request.context to be an Activity; any other
            // context throws ClassCastException before anything starts.
            val type = request.getParam<Int>("type") ?: 0
            (request.context as Activity).startActivityForResult(
                TradePasswordInfoActivity.createIntent(request.context, type), 1
            )
        }
    }

    private object TradePasswordAccountAction : (Request) -> Unit {
        override fun invoke(request: Request) {
            // Account type falls back to the current account as in accountPageRoute; the screen
            // receives 2 and that account type's type value.
            val tradeType = request.getParam<TradeAccountType>("accountType") ?: TradeAccountManager.getCurrentAccountType()
            (request.context as Activity).startActivityForResult(
                TradePasswordInfoActivity.createIntent(request.context, 2, tradeType.type), 1
            )
        }
    }

    /**
     * Same screen and request code, with 1 as the second argument and no request parameters read.
     */
    private object TradePasswordDefaultAction : (Request) -> Unit {
        override fun invoke(request: Request) {
            (request.context as Activity).startActivityForResult(
                TradePasswordInfoActivity.createIntent(request.context, 1), 1
            )
        }
    }

    private object IpoBuyAction : (Request) -> Unit {
        override fun invoke(request: Request) {
            // Any Throwable is swallowed, including the NullPointerException from a missing "ipo"
            // parameter, so such a request opens nothing and reports nothing.
            try {
                val ipo = request.getParam<Ipo>("ipo")
                request.context.startActivity(IpoBuyActivity.createIntent(request.context, ipo!!))
            } catch (e: Throwable) {
                // ignore
            }
        }
    }

    private object IpoApplyHistoryAction : (Request) -> Unit {
        override fun invoke(request: Request) {
            // A missing "ipoId" is passed as an empty string rather than null.
            val ipoId = request.getParam<String>("ipoId")
            request.context.startActivity(IpoApplyHistoryActivity.createIntent(request.context, ipoId ?: ""))
        }
    }

    private object IpoDetailAction : (Request) -> Unit {
        override fun invoke(request: Request) {
            val ipoApply = request.getParam<IpoApply>("ipoApply")
            // The request must carry "ipoApply". Without it, the !! throws NullPointerException,
            // which, unlike in IpoBuyAction, is not caught here.
            request.context.startActivity(IpoDetailActivity.createIntent(request.context, ipoApply!!))
        }
    }

    private object ClosePopupAction : (Request) -> Unit {
        override fun invoke(request: Request) {
            // Ignores all request parameters and opens the new stock center.
            AppNavigator.openNewStockCenter(request.context)
        }
    }

    private object AccountUpgradeTipAction : (Request) -> Unit {
        override fun invoke(request: Request) {
            val status = request.getParam<Int>("status")
            // The "status" parameter, possibly null, is substituted into the ACCOUNTUP page
            // template; openWebView's defaults supply every argument after the title.
            val url = String.format(DomainUtil.getPageDomain(PageType.ACCOUNTUP), status)
            AppNavigator.openWebView(request.context, url, title = "开通融资业务")
        }
    }

    /**
     * Registered for id 7, so that type is handled by doing nothing; IgnoreClickAction does the
     * same for id 43.
     */
    private object IgnoreEventAction : (Request) -> Unit {
        override fun invoke(request: Request) {
            // ignore
        }
    }

    private object IgnoreClickAction : (Request) -> Unit {
        override fun invoke(request: Request) {
            // ignore
        }
    }


    private object ExternalBridgeAction : (Request) -> Unit {
        override fun invoke(request: Request) {
            // Passes the whole request, context and parameters, unchanged to
            // AccountOpenHelper.openAccount.
            AccountOpenInterceptor.AccountOpenHelper.openAccount(request)
        }
    }

    private object MarginRiskDialogAction : (Request) -> Unit {
        override fun invoke(request: Request) {
            val tmpUrl = DomainUtil.getPageDomain(PageType.MARGIN_RISK)
            // The margin risk template takes the trade token from TradeAccountManager, not from
            // the request. Unlike the other web views here, this call passes an extra trailing
            // true.
            val url = String.format(tmpUrl, TradeAccountManager.tradeToken)
            AppNavigator.openWebView(request.context, url, "风险状态", true, true)
        }
    }

    /**
     * Uses the default level of TradeInterceptorChain and only fixes the type id at 17.
     */
    class CanTradeCheckItem : TradeInterceptorChain() {
        override fun getType() = 17
    }

    /**
     * The caller supplies the level (15 in buildMenuItems), while the type id is fixed at 18.
     */
    class MenuItemKind18(level: Int) : TradeInterceptorChain(level = level) {
        override fun getType() = 18
    }

    /**
     * Same pattern with type id 26; buildMenuItems passes level 1.
     */
    class MenuItemKind26(level: Int) : TradeInterceptorChain(level = level) {
        override fun getType() = 26
    }

}
