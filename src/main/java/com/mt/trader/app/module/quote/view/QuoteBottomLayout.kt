/*
 * Builds and drives a horizontal bar of action buttons under a quote page for one Stock. setStock
 * clears the bar and picks one of four layout constants, from a hint or from the stock's market.
 * It adds that layout's buttons, then refreshAll syncs each button's reminder, watchlist and
 * float-window state and inserts the leading trade, open-account or diagnose button. Every button
 * shares one click listener that dispatches on the view's Int tag, and an optional
 * ClickInterceptor gets the first chance to consume each click. Float-window membership lives in a
 * CacheStore string that toggleFloatWindow and refreshFloatState both parse, and setStock must run
 * before any refresh or click because the stock field is lateinit.
 */
package com.mt.trader.app.module.quote.view

import android.app.Activity
import android.content.Context
import android.text.TextUtils
import android.util.AttributeSet
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import common.data.cache.CacheStore
import com.nortevio.arch.lifecycle.ViewModelLookup
import com.nortevio.ngt.quotation.data.QuotationType
import com.nortevio.ngt.quotation.utils.PriceUtils
import com.nortevio.quotedata.rate.StockUtils
import com.lorneza.data.Stock
import com.mt.trade.base.data.entity.HoldProduct
import com.mt.trade.base.data.entity.PlaceOrderParams
import com.mt.trade.base.interceptor.TradeClient
import com.mt.trade.base.module.account.TradeAccountManager
import com.mt.trader.app.analytics.FinderPointManager
import com.mt.trader.app.module.NBApplication
import com.mt.trader.app.module.me.UserManager
import com.mt.trader.app.module.quote.detail.isHkHsUsStock
import com.mt.trader.app.module.quote.optional.group.OptionalStockStore
import com.mt.trader.app.module.quote.quote.quotelist.feihushen.FunInfoVm
import com.mt.trader.app.module.similarKline.SKlineDetailActivity
import com.mt.trader.app.module.stockreminder.StockReminderInfoActivity
import com.mt.trader.app.provider.framework.SessionEventHandler
import com.mt.trader.app.support.widget.QuoteFloatWindow
import com.mt.trader.app.util.DensityUtil
import com.mt.trader.app.util.StockNavigator
import com.velretro.trade.actions.TradeGuard
import com.sina.ggt.httpprovider.HttpApiFactory
import com.sina.ggt.httpprovider.data.Result
import com.sina.ggt.sensorsdata.SensorsDataHelper
import com.sina.ggt.widget.CommonDialogBuilder
import com.sina.ggt.widget.ToastUtils
import com.sina.ggt.widget.floatview.FloatViewRefreshEvent
import com.sina.ggt.widget.floatview.FloatWindowManager
import app.login.freelogin.FreeLoginManager
import rx.Subscription
import rx.android.schedulers.AndroidSchedulers
import org.greenrobot.eventbus.EventBus
import java.util.HashMap
import java.util.Locale

/**
 * 行情页面底部操作栏———包含股票的交易、诊断、提醒、加自选等入口
 *
 */
class QuoteBottomLayout @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) : LinearLayout(context, attrs, defStyleAttr) {

    /**
     * Assigned only in setStock. Reading it earlier throws UninitializedPropertyAccessException,
     * which is why refreshAll and refreshButtons check hasStock first.
     */
    private lateinit var stock: Stock
    /**
     * Consulted before every dispatch. While it is null, every click runs its built-in action.
     */
    private var listener: ClickInterceptor? = null
    /**
     * Holds one of the LAYOUT_ constants chosen in setStock. Both populateButtons and
     * refreshButtons branch on it, so it must not change without rebuilding the buttons.
     */
    private var layoutType = LAYOUT_DEFAULT_5
    /** 是否已设置股票 */
    private var hasStock = false
    /**
     * Kept so that refreshNotifyState can cancel an earlier reminder-status request before
     * starting a new one. Otherwise a late response to an older request could overwrite the icon.
     */
    private var reminderSubscription: Subscription? = null

    init {
        orientation = HORIZONTAL
        // A non-positive weightSum makes LinearLayout add up the children's weights itself. The
        // weighted buttons then split whatever width a fixed-width leading button leaves.
        weightSum = -1.0f
    }

    private val clickListener = View.OnClickListener { v ->
        val tag = v.tag
        // Views whose tag is not an Int are ignored. When the interceptor returns true, the
        // built-in action is skipped entirely, including its analytics events.
        if (tag is Int) {
            if (listener?.intercept(tag) == true) {
                return@OnClickListener
            }
            when (tag) {
                TYPE_TRADE -> openTrade()
                TYPE_DIAGNOSE -> openDiagnose()
                TYPE_ADD -> toggleFloatWindow()
                TYPE_OPEN_ACCOUNT -> openAccount()
                TYPE_HSI_TRADE -> openDiagnose()
                TYPE_NOTIFY -> onReminderClick()
                // The cast holds because every button this class adds is a QuoteBottomTextView.
                TYPE_OPTIONAL -> toggleOptional(v as QuoteBottomTextView)
                TYPE_CNAPP_NOTIFY -> noOpClick()
                // Passes the field, so the page opens for the stock last given to setStock.
                TYPE_KLINE -> openKline(stock)
                TYPE_EXPLORE -> noOpAction()
            }
        }
    }

    fun setStock(stock: Stock, layoutTypeHint: Int = -1) {
        // The order of these steps matters. Old buttons are dropped first so tags are not
        // duplicated, the stock is stored before resolveLayoutType reads its market, and the
        // buttons exist before refreshAll looks them up by tag.
        removeAllViews()
        this.stock = stock
        layoutType = resolveLayoutType(layoutTypeHint)
        hasStock = true
        populateButtons()
        refreshAll()
    }

    private fun populateButtons() {
        when (layoutType) {
            LAYOUT_COMPACT_4 -> populateCompactButtons()
            LAYOUT_STANDARD_3 -> populateStandardButtons()
            LAYOUT_FIVE -> populateFiveButtons()
            else -> populateDefaultButtons()
        }
    }

    /**
     * 布局类型解析：提示值大于 0 时按提示值决定，否则按股票所属市场决定
     */
    private fun resolveLayoutType(hint: Int): Int {
        // A non-positive hint, including the default -1, falls through the market checks in order,
        // and the first match wins. For example, an HK index code returns LAYOUT_DEFAULT_5 even if
        // a later exchange or market check would also match it.
        if (hint <= 0) {
            if (StockUtils.isHkQzMarket(stock.market)) {
                return LAYOUT_COMPACT_4
            }
            if (StockUtils.isHkIndex(stock.getMarketCode())) {
                return LAYOUT_DEFAULT_5
            }
            if (StockUtils.isCnIndex(stock.getMarketCode())) {
                return LAYOUT_DEFAULT_5
            }
            if (StockUtils.isUsEtf(stock.getMarketCode())) {
                return LAYOUT_STANDARD_3
            }
            // 美股
            if (stock.isUsExchange()) {
                return LAYOUT_STANDARD_3
            }
            // 港股
            if (stock.isHkExchange()) {
                return LAYOUT_STANDARD_3
            }
            if (StockUtils.isHkMarket(stock.market)) {
                return LAYOUT_STANDARD_3
            }
            // 美股
            if (StockUtils.isUsMarket(stock.market)) {
                return LAYOUT_STANDARD_3
            }
            if (stock.isFuExchange()) {
                return LAYOUT_STANDARD_3
            }
            // Both quotation-type checks lowercase the market code first. A code that is neither
            // INDEX nor INDIVIDUAL falls through to LAYOUT_DEFAULT_5.
            if (PriceUtils.getQuotationType(stock.getMarketCode().lowercase(Locale.getDefault())) == QuotationType.INDEX) {
                // 指数
                return LAYOUT_DEFAULT_5
            }
            if (PriceUtils.getQuotationType(stock.getMarketCode().lowercase(Locale.getDefault())) == QuotationType.INDIVIDUAL) {
                // 个股
                return LAYOUT_FIVE
            }
            return LAYOUT_DEFAULT_5
        }
        // Hint values use their own numbering and are not LAYOUT_ constants. Hint 8 yields
        // LAYOUT_FIVE (value 2) and hint 9 yields LAYOUT_COMPACT_4, while unlisted values such as
        // 2, 3 or 5 yield LAYOUT_DEFAULT_5.
        return when (hint) {
            1, 4, 6, 7, 10 -> LAYOUT_STANDARD_3
            8 -> LAYOUT_FIVE
            9 -> LAYOUT_COMPACT_4
            else -> LAYOUT_DEFAULT_5
        }
    }

    // ========== Button Populators ==========

    /**
     * 5 个按钮
     * 1. 诊断
     * 2. 悬浮窗
     * 3. K线
     * 4. 提醒
     * 5. 加自选
     */
    private fun populateFiveButtons() {
        // The four trailing buttons share this weight-1 params object, while the diagnose button
        // gets weight 2. Against the computed weight sum of 6, the diagnose button therefore takes
        // a third of the width.
        val wEq = LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT, 1.0f)
        val btnDiagnose = QuoteBottomTextView(context).apply { setType(TYPE_DIAGNOSE) }
        // 悬浮窗
        val btnFloat = QuoteBottomTextView(context).apply { setType(TYPE_ADD) }
        // K线
        val btnKline = QuoteBottomTextView(context).apply { setType(TYPE_KLINE) }
        // 提醒
        val btnReminder = QuoteBottomTextView(context).apply { setType(TYPE_NOTIFY) }
        // 加自选
        val btnOptional = QuoteBottomTextView(context).apply { setType(TYPE_OPTIONAL) }
        val wDiagnose = LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT, 2.0f)
        btnDiagnose.setOnClickListener(clickListener)
        btnFloat.setOnClickListener(clickListener)
        btnKline.setOnClickListener(clickListener)
        btnReminder.setOnClickListener(clickListener)
        btnOptional.setOnClickListener(clickListener)
        // Insertion order is the on-screen order from left to right.
        addView(btnDiagnose, wDiagnose)
        addView(btnFloat, wEq)
        addView(btnKline, wEq)
        addView(btnReminder, wEq)
        addView(btnOptional, wEq)
    }

    /**
     * 悬浮窗 提醒 探索 加自选
     */
    private fun populateCompactButtons() {
        // Each of the four buttons gets weight 1. refreshButtons later inserts a fixed-width trade
        // or open-account button at index 0, ahead of them.
        val weight = LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT, 1.0f)
        val btn1 = QuoteBottomTextView(context).apply { setType(TYPE_ADD) }
        btn1.setOnClickListener(clickListener)
        addView(btn1, weight)
        val btn2 = QuoteBottomTextView(context).apply { setType(TYPE_NOTIFY) }
        btn2.setOnClickListener(clickListener)
        addView(btn2, weight)
        val btn3 = QuoteBottomTextView(context).apply { setType(TYPE_EXPLORE) }
        btn3.setOnClickListener(clickListener)
        addView(btn3, weight)
        val btn4 = QuoteBottomTextView(context).apply { setType(TYPE_OPTIONAL) }
        btn4.setOnClickListener(clickListener)
        addView(btn4, weight)
    }

    /**
     * 默认布局：悬浮窗、提醒、加自选
     *
     * 恒指 / 国企指数在提醒与加自选之间额外显示一个按钮
     */
    private fun populateDefaultButtons() {
        val wEq = LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT, 1.0f)

        // 1. 悬浮窗
        val btnFloat = QuoteBottomTextView(context).apply {
            setType(TYPE_ADD)
        }

        // 2. 提醒（所有标的）
        val btnNotify = QuoteBottomTextView(context).apply {
            setType(TYPE_NOTIFY)
        }

        // 3. 加自选
        val btnOptional = QuoteBottomTextView(context).apply {
            setType(TYPE_OPTIONAL)
        }
        btnNotify.setOnClickListener(clickListener)
        btnFloat.setOnClickListener(clickListener)
        btnOptional.setOnClickListener(clickListener)

        // 按顺序添加按钮
        addView(btnFloat, wEq)
        addView(btnNotify, wEq)

        // Codes compare case-insensitively, so a lowercase code such as hkidx.hsi also gets the
        // extra button.
        val code = stock.getMarketCode()
        if (code.equals("HKIDX.HSI", ignoreCase = true) ||
            code.equals("HKIDX.HSCE", ignoreCase = true)
        ) {
            val btnEtf = QuoteBottomTextView(context).apply {
                setType(
                    TYPE_EXPLORE
                )
            }
            btnEtf.setOnClickListener(clickListener)
            addView(btnEtf, wEq)
        }
        // 加自选在最后
        addView(btnOptional, wEq)
    }

    /**
     * 港股、美股、期货的标准按钮布局：
     * 悬浮窗、提醒（仅期货和美股）、加自选，港股另加一个按钮
     */
    private fun populateStandardButtons() {
        // For an HK-exchange stock that is neither futures nor US, the order is float, watchlist,
        // then the TYPE_CNAPP_NOTIFY button. refreshButtons later prepends a button at index 0 and
        // may insert another at index 2.
        val wEq = LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT, 1.0f)
        val btn1 = QuoteBottomTextView(context).apply { setType(TYPE_ADD) }
        btn1.setOnClickListener(clickListener)
        addView(btn1, wEq)
        if (stock.isFuExchange() || stock.isUsExchange()) {
            val btn5 = QuoteBottomTextView(context).apply { setType(TYPE_NOTIFY) }
            btn5.setOnClickListener(clickListener)
            addView(btn5, wEq)
        }
        // 加自选
        val btn2 = QuoteBottomTextView(context).apply { setType(TYPE_OPTIONAL) }
        btn2.setOnClickListener(clickListener)
        addView(btn2, wEq)

        // 港股
        if (stock.isHkExchange()) {
            val btn3 = QuoteBottomTextView(context).apply { setType(TYPE_CNAPP_NOTIFY) }
            btn3.setOnClickListener(clickListener)
            addView(btn3, wEq)
        }
    }

    // ========== Trade / Account ==========

    private fun getProduct(): HoldProduct {
        // Builds the order payload from the current stock. If the name is empty or blank, it is
        // filled from astatic, which also changes the view's own stock, so later analytics see the
        // filled name.
        val product = HoldProduct()
        product.exchange = stock.exchange
        if (TextUtils.isEmpty(stock.name) || stock.name.trim().isEmpty()) {
            stock.astatic?.let {
                stock.name = it.name
            }
        }
        product.productName = stock.name
        product.code = stock.symbol
        product.market = stock.market
        // The product receives a separate Stock instance populated through copy, rather than the
        // view's own reference.
        val productStock = Stock()
        productStock.copy(stock)
        product.stock = productStock
        return product
    }

    private fun openTrade() {
        SensorsDataHelper.SensorsDataBuilder()
            .withEventName("click_stockpage_jy")
            .track()
        // The block fills the request's parameters. The contract detail comes from FunInfoVm and
        // is null when that lookup yields no view model.
        TradeClient.sendWithInit(context, 20) {
            val placeOrderParams = PlaceOrderParams()
            placeOrderParams.product = getProduct()
            val contractDetail = funInfoVm?.getContractDetail()
            placeOrderParams.contractDetail = contractDetail
            putParam("placeParams", placeOrderParams)
        }
    }

    private fun openAccount() {
        SensorsDataHelper.SensorsDataBuilder()
            .withEventName("click_stockpage_ljkh")
            .track()
        SensorsDataHelper.SensorsDataBuilder()
            .withEventName("login")
            .withParam("source", "stock_open")
            .track()
        // Unlike openTrade, this request sends no contract detail. It carries only the product
        // plus the source and fromQuote flags.
        TradeClient.sendWithInit(context, 6) {
            putParam("source", "stock_account")
            putParam("fromQuote", true)
            val placeOrderParams = PlaceOrderParams()
            placeOrderParams.product = getProduct()
            putParam("placeParams", placeOrderParams)
        }
    }

    // ========== Diagnose ==========

    private fun openDiagnose() {
        // Requires an Activity context; with any other Context the cast throws ClassCastException.
        // Both TYPE_DIAGNOSE and TYPE_HSI_TRADE clicks end up here.
        StockNavigator.openStockDetail(context as Activity, stock)
        // 埋点
        SensorsDataHelper.SensorsDataBuilder()
            .withEventName("click_stockpage_zhengu")
            .withParam("title", stock.name)
            .withParam("code", stock.symbol)
            .withParam("market", stock.market)
            .track()
        // Alongside the Sensors event, a second tracker receives the click time in milliseconds
        // and the stock name.
        val map = HashMap<String, String>()
        map["diagnose_time"] = System.currentTimeMillis().toString()
        map["stock_name"] = stock.name
        FinderPointManager.getInstance().track("read_article", map)
    }

    // ========== Float Window ==========

    private fun toggleFloatWindow() {
        // The cache holds at most three entries joined by '@', each in the form
        // market&symbol&exchange. Empty pieces, as from a blank string or a trailing separator,
        // are dropped before matching.
        val cache = CacheStore.get("QuoteFloatData", "cacheQuote", "") as String
        val split = cache.split("@")

        val validLabels = mutableListOf<String>()
        split.forEach {
            if (it.isNotEmpty()) {
                validLabels.add(it)
            }
        }

        // Matching compares market and symbol case-insensitively and ignores exchange. Entries
        // with fewer than two fields never match.
        var isExisted = validLabels.any {
            val split = it.split("&")
            if (split.size <= 1) {
                false
            } else {
                split[0].equals(stock.market, true) && split[1].equals(stock.symbol, true)
            }
        }

        setFloatState(isExisted)

        // The float window is requested only when adding. Removing just edits the cache and posts
        // the event.
        if (!isExisted) {
            FloatWindowManager.getInstance().applyOrShowFloatWindow(
                context as Activity,
                QuoteFloatWindow(),
                true
            )
        }

        if (isExisted) {
            // Remove from list
            for (str in validLabels) {
                val split = str.split("&")
                if (split.size <= 1) continue
                if (split[0].equals(stock.market, true) && split[1].equals(stock.symbol, true)) {
                    // The break right after remove ends the iteration, so only the first matching
                    // entry is dropped.
                    validLabels.remove(str)
                    break
                }
            }
        } else {
            // Adding evicts the oldest entry first. With entries A, B and C cached, adding D
            // leaves B, C, D.
            if (validLabels.size >= 3) {
                validLabels.removeAt(0)
            }
            validLabels.add("${stock.market}&${stock.symbol}&${stock.exchange}")
        }

        // Re-joins the entries with '@' and no trailing separator. An empty list stores an empty
        // string.
        val sb = StringBuilder()
        validLabels.forEachIndexed { index, label ->
            sb.append(label)
            if (index != validLabels.size - 1) {
                sb.append("@")
            }
        }
        CacheStore.remove("QuoteFloatData", "cacheQuote")
        CacheStore.put("QuoteFloatData", "cacheQuote", sb.toString())
        // The event carries isExisted, which is true when this click removed the stock, so
        // receivers can tell which way it toggled.
        EventBus.getDefault().post(FloatViewRefreshEvent(isExisted, stock))

        // Following the earlier setFloatState(isExisted), this leaves the button showing the new
        // state, !isExisted.
        refreshFloatState(!isExisted)

        // 埋点
        SensorsDataHelper.SensorsDataBuilder()
            .withEventName("click_stockpage_fc")
            .withParam("title", stock.name)
            .withParam("code", stock.symbol)
            .withParam("market", stock.market)
            .track()
    }

    // ========== Optional Stock ==========

    /**
     * 加自选 / 删自选切换
     * 已在自选中则删除，否则（需登录）加入自选
     */
    private fun toggleOptional(btnOptional: QuoteBottomTextView) {
        // Removal needs no login. Only the add path checks login and the store's limit.
        if (OptionalStockStore.isStockInAnyGroup(stock)) {
            OptionalStockStore.removeStock(stock)
            btnOptional.setOptionalState(false)
            ToastUtils.show(context.resources.getString(com.mt.trader.app.R.string.text_removed))
            // 埋点
            SensorsDataHelper.SensorsDataBuilder()
                .withEventName("click_jiazixuan_stockdetail_page")
                .track()
        } else {
            if (!UserManager.getInstance().isLoggedIn()) {
                SensorsDataHelper.SensorsDataBuilder()
                    .withEventName("login")
                    .withParam("source", "stock_add")
                    .track()
                // Returns after starting login without adding the stock, so the user must tap
                // again once logged in.
                FreeLoginManager.getInstance().startLoginFlow(context as Activity, "stock_add")
                return
            }
            // When the store is at its limit, nothing is added and the button state stays
            // unchanged.
            if (OptionalStockStore.isUnderLimit()) {
                OptionalStockStore.addStock(stock)
                ToastUtils.show(context.resources.getString(com.mt.trader.app.R.string.text_added))
                btnOptional.setOptionalState(true)
                // 埋点
                SensorsDataHelper.SensorsDataBuilder()
                    .withEventName("add_optional")
                    .withParam("type", if (StockUtils.isIndexSymbol(stock.getMarketCode(), stock.symbol)) "index" else "gegu")
                    .withParam("title", stock.name)
                    .withParam("code", stock.symbol)
                    .withParam("market", stock.exchange)
                    .withParam("source", "stockpage")
                    .track()
            } else {
                ToastUtils.show(NBApplication.getInstance().resources.getString(com.mt.trader.app.R.string.add_stock_failed))
            }
        }
    }

    // ========== Reminder ==========

    /**
     * 点击事件
     */
    fun onReminderClick() {
        // Logged-out users get a dialog whose right action starts login; logged-in users go
        // straight to the stock's reminder list. In both cases the click_stockpage_tx event below
        // is tracked.
        if (!UserManager.getInstance().isLoggedIn) {
            SensorsDataHelper.SensorsDataBuilder()
                .withEventName("login")
                .withParam("source", "stock_tx")
                .track()
            CommonDialogBuilder()
                .setContentText("接收到价提醒需要登录")
                .setContentGravity(Gravity.CENTER_HORIZONTAL)
                .setShowClose(false)
                .setLeftColor(context.resources.getColor(com.mt.trader.app.R.color.optional_normal_stock_color))
                .setLeftAction("稍后再说")
                .setRightAction("立即登录", {
                    FreeLoginManager.getInstance()
                        .startLoginFlow(context as Activity, "stock_tx")
                    // 埋点
                    SensorsDataHelper.SensorsDataBuilder()
                        .withEventName("login")
                        .withParam("source", "stock_tx")
                        .track()
                })
                .create(context)
                .show()
        } else {
            // 打开个股的提醒列表
            (context as Activity).startActivity(
                StockReminderInfoActivity.createStockIntent(
                    context,
                    stock,
                    StockReminderInfoActivity.getTypeStock()
                )
            )
            // 埋点
            SensorsDataHelper.SensorsDataBuilder()
                .withEventName("tx")
                .withParam("title", stock.name)
                .withParam("code", stock.symbol)
                .withParam("market", stock.market)
                .track()
        }
        // 提醒点击埋点
        SensorsDataHelper.SensorsDataBuilder()
            .withEventName("click_stockpage_tx")
            .withParam("title", stock.name)
            .withParam("code", stock.symbol)
            .withParam("market", stock.market)
            .track()
    }

    /**
     * 打开相似K线详情页
     */
    fun openKline(stock: Stock) {
        (context as Activity).startActivity(SKlineDetailActivity.createIntent(context, stock))
    }

    /**
     * Replaces any previous interceptor. Nothing here sets it back to null.
     */
    fun setListener(listener: ClickInterceptor) {
        this.listener = listener
    }

    /**
     * Return true to consume a click for the given TYPE_ constant and skip the built-in action.
     */
    interface ClickInterceptor {
        fun intercept(type: Int): Boolean
    }

    // ========== Public refresh entry points ==========

    /**
     * 刷新所有状态
     */
    fun refreshAll() {
        // Does nothing before setStock. The state refreshes only touch the float, reminder and
        // watchlist buttons, and refreshButtons only adds or removes the trade, open-account,
        // diagnose and HK buttons, so the two groups do not interfere.
        if (!hasStock) return
        refreshNotifyState()
        refreshOptionalState()
        refreshFloatState()
        refreshButtons()
    }

    /**
     * 刷新加自选状态
     */
    fun refreshOptionalState() {
        // 加自选
        findViewWithTag<QuoteBottomTextView>(TYPE_OPTIONAL)?.apply {
            // Does nothing when the current layout has no watchlist button.
            setOptionalState(OptionalStockStore.isStockInAnyGroup(stock))
        }
    }


    /**
     * 刷新悬浮窗状态
     * @param state 是否在悬浮窗中显示。null 代表由缓存结果决定
     */
    fun refreshFloatState(state: Boolean? = null) { // 悬浮窗
        // A non-null state is applied directly. A null state re-reads the cache using the same
        // matching rules as toggleFloatWindow.
        if (state != null) {
            setFloatState(state)
            return
        }

        // 读取悬浮窗缓存的股票列表
        val cache = CacheStore.get("QuoteFloatData", "cacheQuote", "") as String
        val split = cache.split("@")
        val validLabels = mutableListOf<String>()
        split.forEach {
            if (it.isNotEmpty()) {
                validLabels.add(it)
            }
        }

        var isExisted = false
        if (validLabels.isNotEmpty()) {
            validLabels.forEach { label ->
                val split = label.split("&")
                // return@forEach only skips to the next label, so scanning continues after a
                // match. The result is unaffected because isExisted only ever moves to true.
                if (split.size <= 1) return@forEach
                if (split[0].equals(stock.market, true) && split[1].equals(stock.symbol, true)) {
                    isExisted = true
                    return@forEach
                }
            }
        }

        setFloatState(isExisted)
    }

    /**
     * 刷新提醒状态
     */
    fun refreshNotifyState() {
        // Does nothing when the layout has no reminder button, which also leaves any earlier
        // subscription running.
        findViewWithTag<QuoteBottomTextView>(TYPE_NOTIFY)?.apply {
            reminderSubscription?.unsubscribe()
            if (UserManager.getInstance().isLoggedIn) {
                // The status is delivered on the main thread, and its data sets the icon. Only
                // onNext is overridden here.
                reminderSubscription = HttpApiFactory.getStockReminderApi()
                    .getReminderStockStatus("301", UserManager.getInstance().token, stock.symbol)
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(object : SessionEventHandler<Result<Boolean>>() {
                        override fun onNext(booleanResult: Result<Boolean>) {
                            setNotifyState(booleanResult.data)
                        }
                    })
            } else {
                // When logged out, the icon is set to off without a network call.
                setNotifyState(false)
            }
        }
    }

    fun refreshButtons() {
        if (!hasStock) {
            return
        }
        // Each branch first removes any leading button it manages, so repeated calls replace
        // buttons rather than stack them. LAYOUT_DEFAULT_5 and LAYOUT_FIVE get no leading button.
        when (layoutType) {
            LAYOUT_COMPACT_4 -> {
                val tradeBtn = findViewWithTag<QuoteBottomTextView>(TYPE_TRADE)
                val openAccountBtn = findViewWithTag<QuoteBottomTextView>(TYPE_OPEN_ACCOUNT)
                if (tradeBtn != null) removeView(tradeBtn)
                if (openAccountBtn != null) removeView(openAccountBtn)
                // The leading button has a fixed width and weight 0: 105dp for futures and 95dp
                // otherwise. The weighted buttons share the rest of the width.
                val width = DensityUtil.dpToPx(context.resources, if (stock.isFuExchange()) 105f else 95f).toInt()
                val params = LayoutParams(width, ViewGroup.LayoutParams.MATCH_PARENT, 0f)
                // Trade appears only when an account exists for the stock and its exchange is
                // supported. Otherwise the open-account button takes index 0.
                if (TradeAccountManager.hasAccountFor(stock) && TradeGuard.isExchangeSupported(stock)) {
                    val trade = QuoteBottomTextView(context).apply { setType(TYPE_TRADE) }
                    trade.setOnClickListener(clickListener)
                    addView(trade, 0, params)
                } else {
                    val open = QuoteBottomTextView(context).apply { setType(TYPE_OPEN_ACCOUNT) }
                    open.setOnClickListener(clickListener)
                    addView(open, 0, params)
                }
            }
            LAYOUT_STANDARD_3 -> {
                // If the stock is tradable, index 0 gets trade or open-account, chosen as in the
                // compact layout. If it is not tradable, index 0 gets diagnose only when
                // isHkHsUsStock holds, and otherwise nothing.
                val needDiagnose = stock.isHkHsUsStock()
                val tradable = TradeGuard.isStockTradable(stock)
                val tradeBtn = findViewWithTag<QuoteBottomTextView>(TYPE_TRADE)
                val diagnoseBtn = findViewWithTag<QuoteBottomTextView>(TYPE_DIAGNOSE)
                val openAccountBtn = findViewWithTag<QuoteBottomTextView>(TYPE_OPEN_ACCOUNT)
                val hsiTradeBtn = findViewWithTag<QuoteBottomTextView>(TYPE_HSI_TRADE)

                if (tradeBtn != null) removeView(tradeBtn)
                if (diagnoseBtn != null) removeView(diagnoseBtn)
                if (openAccountBtn != null) removeView(openAccountBtn)

                // The leading button here has a fixed width of 128dp.
                val width = DensityUtil.dpToPx(context.resources, 128f).toInt()
                val params = LayoutParams(width, ViewGroup.LayoutParams.MATCH_PARENT, 0f)
                if (tradable) {
                    if (TradeAccountManager.hasAccountFor(stock) && TradeGuard.isExchangeSupported(stock)) {
                        val trade = QuoteBottomTextView(context).apply { setType(TYPE_TRADE) }
                        trade.setOnClickListener(clickListener)
                        addView(trade, 0, params)
                    } else {
                        val open = QuoteBottomTextView(context).apply { setType(TYPE_OPEN_ACCOUNT) }
                        open.setOnClickListener(clickListener)
                        addView(open, 0, params)
                    }
                    // hsiTradeBtn is not among the removals above, so it is added only when
                    // absent, which keeps a second refresh from duplicating it.
                    if (needDiagnose && stock.isHkExchange()) {
                        if (hsiTradeBtn == null) {

                            val hsiTrade = QuoteBottomTextView(context).apply { setType(TYPE_HSI_TRADE) }
                            val weight = LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT, 1.0f)
                            hsiTrade.setOnClickListener(clickListener)

                            // Index 2 places it right after the float button. For an HK stock the
                            // row becomes trade or open-account, float, this button, watchlist,
                            // then the TYPE_CNAPP_NOTIFY button.
                            addView(hsiTrade, 2, weight)
                        }
                    } else {
                        if (hsiTradeBtn != null) {
                            removeView(hsiTradeBtn)
                        }
                    }
                } else {
                    if (hsiTradeBtn != null) {
                        removeView(hsiTradeBtn)
                    }
                    if (needDiagnose) {
                        val diagnose = QuoteBottomTextView(context).apply { setType(TYPE_DIAGNOSE) }
                        diagnose.setOnClickListener(clickListener)
                        addView(diagnose, 0, params)
                    }
                }
            }
            else -> {
            }
        }
    }

    /**
     * Does nothing when the layout has no float button.
     */
    private fun setFloatState(state: Boolean) {
        findViewWithTag<QuoteBottomTextView>(TYPE_ADD)?.setFloatState(state)
    }

    private fun noOpClick() {
    }

    private fun noOpAction() {
    }

    /**
     * Looked up again on every access rather than cached. openTrade reads it once per click.
     */
    private val funInfoVm: FunInfoVm?
        get() = ViewModelLookup.createViewModel(context, FunInfoVm::class.java)

    /**
     * Type values are unique and serve both as button tags and as the keys passed to
     * ClickInterceptor. Layout values use a separate numbering that also differs from
     * resolveLayoutType's hints.
     */
    companion object {
        private const val TYPE_DIAGNOSE = 1 //  诊断
        private const val TYPE_TRADE = 3 // 交易
        private const val TYPE_ADD = 4 // 悬浮窗
        private const val TYPE_OPEN_ACCOUNT = 2 // 开户
        private const val TYPE_HSI_TRADE = 5 // 诊断（港股）
        private const val TYPE_NOTIFY = 6 // 提醒
        private const val TYPE_OPTIONAL = 7 // 加自选
        private const val TYPE_CNAPP_NOTIFY = 8
        private const val TYPE_KLINE = 9 // 相似K线
        private const val TYPE_EXPLORE = 10
        private const val LAYOUT_FIVE = 2
        private const val LAYOUT_STANDARD_3 = 3
        private const val LAYOUT_COMPACT_4 = 4
        private const val LAYOUT_DEFAULT_5 = 1
    }
}
