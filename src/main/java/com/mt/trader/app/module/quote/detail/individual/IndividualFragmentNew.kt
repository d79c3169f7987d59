/*
 * Renders the detail page for one stock: a price header, a grid of quote metrics, a tabbed
 * analysis pager, an optional related-stock (A/H) row, a login cover over the chart and a
 * floating-window toggle. onViewCreated wires the views in a fixed order. renderContent then runs
 * again whenever the base class, a theme change or the N-day close request brings new data. That
 * N-day response also binds the related stock, which sets currentStock and opens a quote
 * subscription that onResume renews and onPause and onDestroyView cancel. EventBus events refresh
 * the login cover, the analysis tabs, the float toggle and the related-stock row, and lineType and
 * indexName survive recreation through the saved-instance bundle.
 */
package com.mt.trader.app.module.quote.detail.individual

import android.content.Context
import android.content.pm.ActivityInfo
import android.content.res.Configuration
import android.os.Build
import android.os.Bundle
import android.text.TextUtils
import android.util.TypedValue
import android.view.Gravity
import android.view.MotionEvent
import android.view.View
import android.view.ViewStub
import android.view.ViewTreeObserver
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.widget.NestedScrollView
import androidx.viewpager.widget.ViewPager
import com.nortevio.nbframework.ApiException
import com.nortevio.nbframework.NBSubscriber
import com.nortevio.ngt.quotation.data.NWPResult
import com.nortevio.ngt.quotation.data.QuotationInfo
import com.nortevio.ngt.quotation.utils.PriceUtils
import com.nortevio.quotation.list.PushMessageFragment
import com.nortevio.quotedata.QuoteManager
import com.nortevio.quotedata.event.NwpResultEvent
import com.nortevio.quotedata.event.StockUpdateEvent
import com.nortevio.quotedata.rate.StockUtils
import com.nortevio.quotedata.rate.ExchangeRateCache
import com.nortevio.stock.chart.model.LineType
import com.nortevio.support.core.utils.DecimalUtils
import com.lorneza.numberformat.FdStockUtils
import com.lorneza.numberformat.NumberFormatter
import com.lorneza.data.Stock
import com.lorneza.data.StockDetail
import com.lorneza.data.result.FdResult
import com.lorneza.socketprovider.QuoteRequests
import com.lorneza.socketprovider.SubscriptionGroup
import com.flyco.tablayout.SlidingTabLayout
import com.google.common.collect.Lists
import com.mt.trader.app.R
import com.mt.trader.app.util.FragmentNavigator
import com.mt.trader.app.util.NumberFormatter as NumUnitFormatUtil
import com.mt.trader.app.util.StockNavigator
import com.mt.trader.app.analytics.FinderPointManager
import com.mt.trader.app.common.events.KickOutEvent
import com.soltetec.newstar.liveroom.message.event.LoginStatusChangedEvent
import com.mt.trader.app.module.NBApplication
import com.mt.trader.app.module.ipo.QuoteFormat
import com.mt.trader.app.module.me.UserManager
import com.mt.trader.app.module.quote.detail.BaseFdzqQuotationFragment
import com.mt.trader.app.module.quote.detail.BigEventTitleDeleGate
import com.mt.trader.app.module.quote.detail.GGTQuotationFragment
import com.mt.trader.app.module.quote.detail.StockIndexFragment
import com.mt.trader.app.module.quote.detail.adapter.QuoteDetailAnalysisAdapter
import com.mt.trader.app.module.quote.detail.pankou.ExchangeBadge
import com.mt.trader.app.module.quote.detail.pankou.PankouContentDelegate
import com.mt.trader.app.module.quote.detail.pankou.PankouICONDelegate
import com.mt.trader.app.module.quote.detail.pankou.PanKouData
import com.mt.trader.app.module.quote.optional.group.OptionalStockStore
import com.mt.trader.app.module.quote.view.QuoteTitleBar
import com.mt.trader.app.module.similarKline.SKlineDetailActivity
import com.mt.trader.app.module.stockreminder.StockReminderInfoActivity
import com.sina.ggt.widget.FixedNestedScrollView as FixedNestedScrollViewExt
import com.mt.trader.app.support.widget.GuideView
import com.mt.trader.app.support.widget.QuoteFloatWindow
import com.velretro.quoteutils.QuoteDisplayHelper
import com.networkbench.agent.impl.instrumentation.NBSInstrumented
import com.sina.ggt.httpprovider.HttpApiFactory
import com.sina.ggt.httpprovider.data.Result
import com.sina.ggt.sensorsdata.SensorsDataHelper
import com.sina.ggt.skin.SkinTheme
import com.sina.ggt.widget.AutoFontTextView
import com.sina.ggt.widget.CommonDialogBuilder
import com.sina.ggt.widget.ToastUtils
import com.sina.ggt.widget.floatview.FloatViewRefreshEvent
import com.sina.ggt.widget.floatview.FloatWindowCloseEvent
import com.sina.ggt.widget.floatview.FloatWindowManager
import app.login.freelogin.FreeLoginManager
import app.util.PlaceHolderUtils.replaceDoubleDash
import common.data.cache.CacheStore
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import rx.Subscription
import rx.android.schedulers.AndroidSchedulers
import java.util.ArrayList
import java.util.HashMap

@NBSInstrumented
class IndividualFragmentNew : BaseFdzqQuotationFragment<IndividualPresenter>(), IndividualView, GuideView.GuideListener, ViewPager.OnPageChangeListener {

    /**
     * Push-message helper created in onViewCreated; onConfigurationChanged dereferences it with
     * !!, so that path relies on onViewCreated having run first.
     */
    private var quoteHelper: PushMessageFragment? = null
    private var analysisAdapter: QuoteDetailAnalysisAdapter? = null
    private var bigEventContainer: LinearLayout? = null
    private var bigEventDelegate: BigEventTitleDeleGate? = null
    /**
     * Live quote subscription for currentStock only; subscribeQuote replaces it and
     * unsubscribeQuote cancels it.
     */
    private var quoteSubscription2: SubscriptionGroup? = null
    private var relationStock: StockDetail.RelationStock? = null
    /**
     * Quote of the related stock shown in the A/H row. It is assigned only from QuoteManager's
     * cache in bindRelationStock, so on a cache miss it keeps its previous value, initially null.
     * While it is null, updateAhPrices and onStockEvent do nothing for the row.
     */
    private var currentStock: Stock? = null
    private var pankouContentDelegate: PankouContentDelegate? = null
    private var pankouIconDelegate: PankouICONDelegate? = null
    /**
     * Records whether the A/H row was bound with a relation stock. onConfigurationChanged reads it
     * to decide whether to show the row again on return to portrait, because the landscape branch
     * hides the row in every case.
     */
    private var ahShown: Boolean = false
    /**
     * Inflated lazily from a ViewStub by showLoginCover; null until the cover is first needed, so
     * other users reach it through safe calls.
     */
    private var loginCover: FrameLayout? = null
    private var nDayCloseSubscription: Subscription? = null
    /**
     * N-day closes filled by loadNDayClose. 0.0 means not loaded yet, and renderContent then
     * leaves the matching percentage at 0.
     */
    private var fiveDayClose: Double = 0.toDouble()
    private var twentyDayClose: Double = 0.toDouble()
    private var sixtyDayClose: Double = 0.toDouble()
    /**
     * Current chart line type and indicator name as reported by onLineTypeChanged. They are saved
     * in onSaveInstanceState, read back in restoreState, and together decide whether the login
     * cover applies.
     */
    private var lineType: LineType = LineType.avg
    private var indexName: String = "VOLUME"

    /**
     * The cover is shown only for the daily K-line (k1d) with indicator "DK". Any other
     * combination hides it, and that does nothing if the cover was never inflated.
     */
    private fun updateLoginCover(type: LineType, s: String) {
        if (type == LineType.k1d && "DK" == s) {
            showLoginCover()
        } else {
            loginCover?.visibility = View.GONE
        }
    }

    /**
     * Looks the index fragment up by the factory's class simple name. If the child fragment
     * manager already holds one after the view is recreated, it is reused and no second fragment
     * is added.
     */
    private fun addStockIndexFragment() {
        val fm = childFragmentManager
        val factory = StockIndexFragment.Factory
        val tag = factory.javaClass.simpleName
        var fragment = fm.findFragmentByTag(tag)
        if (fragment == null) {
            fragment = factory.newInstance(stock)
            FragmentNavigator.replaceFragmentWithOptions(childFragmentManager, R.id.fl_stock_index_container, fragment, tag, false, true)
        }
    }

    /**
     * Runs on NWP results for this stock. Both the adapter and the tab strip are notified so page
     * titles and tabs stay in step.
     */
    private fun refreshTabs() {
        analysisAdapter?.notifyDataSetChanged()
        view?.findViewById<SlidingTabLayout>(R.id.tab_layout)?.notifyDataSetChanged()
    }

    private fun refreshTabLayout() {
        // Only looks the tab layout up; it is not moved
        view?.findViewById<SlidingTabLayout>(R.id.tab_layout) ?: return
    }

    /**
     * Cancels the previous group before building a new one, so repeated onResume calls do not
     * stack subscriptions. When currentStock is null, nothing new is subscribed.
     */
    private fun subscribeQuote() {
        if (quoteSubscription2 != null) {
            quoteSubscription2!!.cancelAll()
        }
        if (currentStock != null) {
            quoteSubscription2 = QuoteRequests.buildSubscribeBatch(currentStock!!)
        }
    }

    /**
     * Cancels the group but keeps the reference; the next subscribeQuote cancels it again before
     * replacing it.
     */
    private fun unsubscribeQuote() {
        if (quoteSubscription2 != null) {
            quoteSubscription2!!.cancelAll()
        }
    }

    /**
     * Fills the A/H row from currentStock. Hong Kong-exchange quotes are formatted through
     * FdStockUtils and all others through QuoteFormat. The price, change and change-percent fields
     * all use the one color chosen for currentStock.
     */
    private fun updateAhPrices() {
        if (currentStock == null) {
            return
        }
        val stock = currentStock!!
        val colorId = QuoteDisplayHelper.getStockColorRes(NBApplication.getInstance(), stock)
        val color = getThemeColor(colorId)
        if (stock.isHkExchange) {
            requireView().findViewById<TextView>(R.id.tv_ah_price).text = FdStockUtils.formatPrice(stock)
            requireView().findViewById<TextView>(R.id.tv_ah_updown).text = FdStockUtils.formatUpDrop(stock)
        } else {
            requireView().findViewById<TextView>(R.id.tv_ah_price).text = QuoteFormat.getLastPriceText(stock)
            requireView().findViewById<TextView>(R.id.tv_ah_updown).text = QuoteFormat.getPriceChange(stock)
        }

        requireView().findViewById<TextView>(R.id.tv_ah_price).setTextColor(color)
        requireView().findViewById<TextView>(R.id.tv_ah_updown).setTextColor(color)

        requireView().findViewById<TextView>(R.id.tv_ah_updown_percent).text = FdStockUtils.formatUpDropPercent(stock, false, 0)
        requireView().findViewById<TextView>(R.id.tv_ah_updown_percent).setTextColor(color)

        // The premium needs both last prices to be nonzero, because calcChangePercent divides by
        // the page stock's converted price; otherwise a placeholder is shown.
        if (!QuoteFormat.isZero(stock.lastPrice) && !QuoteFormat.isZero(this.stock.lastPrice)) {
            val percent = calcChangePercent(stock, this.stock)
            requireView().findViewById<TextView>(R.id.tv_ah_percent).text = NumberFormatter.formatSignedPercentSuffix(percent, 2)
        } else {
            requireView().findViewById<TextView>(R.id.tv_ah_percent).text = "- -"
        }
    }

    /**
     * Binds the A/H row from the stock detail's relation_stock. A missing or empty symbol hides
     * the row and clears ahShown.
     */
    private fun bindRelationStock(stock: Stock) {
        relationStock = stock.stockDetail.relation_stock
        if (relationStock != null && relationStock!!.symbol != null && relationStock!!.symbol.isNotEmpty()) {
            requireView().findViewById<LinearLayout>(R.id.ah_view).visibility = View.VISIBLE
            requireView().findViewById<LinearLayout>(R.id.ah_view).setOnClickListener {
                if (currentStock != null) {
                    activity?.let {
                        // The tag given to the opened fragment depends on this fragment's own tag.
                        // If this page was added under the class simple name, the related page
                        // gets relationTag; otherwise it gets the class simple name. The two pages
                        // therefore never share one tag.
                        val tag = if (IndividualFragmentNew::class.java.simpleName == this@IndividualFragmentNew.tag)
                            relationTag
                        else
                            IndividualFragmentNew::class.java.simpleName
                        (FragmentNavigator.replaceFragmentInContainerWithTag(it.supportFragmentManager,
                                GGTQuotationFragment.newInstance(currentStock!!), tag))
                    }

                    SensorsDataHelper.SensorsDataBuilder().withEventName("click_stockpage_ah").track()
                }
            }

            // A Stock holding only key fields copied from the relation, used just to look up the
            // cached quote.
            val relationStock = Stock().also { stock ->
                stock.symbol = this.relationStock!!.symbol
                stock.exchange = this.relationStock!!.exchange
                stock.ei = this.relationStock!!.ei
                stock.market = this.relationStock!!.market
                stock.name = this.relationStock!!.name
            }
            val stock1 = QuoteManager.getInstance().getCachedStock(relationStock)
            if (stock1 != null) {
                currentStock = stock1
            }

            requireView().findViewById<TextView>(R.id.tv_ah_type).text = "H股"
            updateAhPrices()

            // Subscribes after currentStock may have been replaced, so the live feed follows the
            // related stock rather than a stale one.
            subscribeQuote()

            ahShown = true
        } else {
            requireView().findViewById<LinearLayout>(R.id.ah_view).visibility = View.GONE
            ahShown = false
        }
    }

    /**
     * Copies the float and total share counts from the cached dynamic quotation into
     * quotationInfo, creating an empty QuotationInfo first if there is none. It returns early,
     * leaving the info untouched, when the cache has no dynamic quotation.
     */
    private fun fillQuotationInfo() {
        if (quotationInfo == null) {
            quotationInfo = QuotationInfo()
        }

        val stock = QuoteManager.getInstance().getCachedStock(StockUtils.fromQuotationInfo(quotationInfo))
        var quotation = stock!!.dynaQuotation
        if (quotation == null) {
            return
        }

        quotationInfo!!.flowMoney = quotation!!.sharesOutTotalFloat
        quotationInfo!!.totalMoney = quotation.sharesOut
    }

    private fun openStockDiagnose() {
        StockNavigator.openStockDetail(activity, stock)
    }

    /**
     * Converts hkStock's last price with the HKD-to-CNY rate and returns stock's relative
     * difference from it as a percentage, rounded to stock's decimal places. Example: hkStock
     * 10.00 at rate 0.9 gives 11.111; stock 12.00 gives (12 − 11.111) / 11.111 ≈ 0.0800, returned
     * as 8.0 with two decimals.
     */
    private fun calcChangePercent(stock: Stock?, hkStock: Stock?): Double {
        val PrevClosePriceExchange_hkd = hkStock!!.lastPrice / ExchangeRateCache.requireInstance().hkdToCny
        val changePercent = (stock!!.lastPrice - PrevClosePriceExchange_hkd) / PrevClosePriceExchange_hkd
        return QuoteFormat.roundTo(changePercent * 100, stock.decimalBitNum)
    }

    /**
     * Reads the platform's status_bar_height dimension; -1 signals that the resource was not
     * found.
     */
    private fun getStatusBarHeight(): Int {
        val resourceId = resources.getIdentifier("status_bar_height", "dimen", "android")
        return if (resourceId > 0) {
            resources.getDimensionPixelSize(resourceId)
        } else {
            -1
        }
    }

    private fun prepareTabLayout() {
        // Only looks the tab layout up; it is not moved
        view?.findViewById<SlidingTabLayout>(R.id.tab_layout) ?: return
    }

    /**
     * True when window y lies within the status bar plus the measured title bar plus 2 pixels. For
     * example, a status bar of 72 and a title bar of 150 give a threshold of 224. Returns false
     * whenever the status bar height is unknown.
     */
    private fun isAboveTitleBar(y: Int): Boolean {
        val statusBarHeight = getStatusBarHeight()
        if (statusBarHeight != -1) {
            val titleBarHeight = requireView().findViewById<QuoteTitleBar>(R.id.title_bar).measuredHeight
            if (y <= statusBarHeight + titleBarHeight + 2) {
                return true
            }
        }
        return false
    }

    /**
     * Wires the follow, diagnose and similar-K-line buttons. Only the follow button is looked up
     * with a safe call; the other two must exist in the layout.
     */
    private fun bindClickListeners() {
        //关注
        requireView().findViewById<FrameLayout>(R.id.fl_add_optional)?.setOnClickListener {
            toggleOptional()
        }
        requireView().findViewById<LinearLayout>(R.id.ll_diagnose_stock).setOnClickListener {
            openDiagnose()
        }
        requireView().findViewById<LinearLayout>(R.id.tv_sim_kline).setOnClickListener {
            openSimKline()
        }
    }

    /**
     * Restores lineType and indexName under the keys written by onSaveInstanceState. For
     * logged-out users the cover is re-evaluated even on a fresh start, using the defaults avg and
     * "VOLUME", which hide it.
     */
    private fun restoreState(bundle: Bundle?) {
        if (bundle != null) {
            lineType = bundle.getSerializable("key_current_line_type") as LineType
            indexName = bundle.getString("key_current_index_name", "VOLUME")
        }
        if (!UserManager.getInstance().isLoggedIn) {
            updateLoginCover(lineType, indexName)
        }
    }

    /**
     * The float list is cached as one string: entries separated by "@", each written as
     * "market&symbol&exchange". For example, "SH&600000&SS@HK&00700&HK" holds two entries. Blank
     * pieces are dropped.
     */
    private fun refreshFloatView() {
        val floatList = CacheStore.getString("QuoteFloatData", "cacheQuote", "").split("@")
        val quoteList: MutableList<String> = ArrayList()
        for (temp in floatList) {
            if (!TextUtils.isEmpty(temp)) quoteList.add(temp)
        }
        var contain = false
        if (quoteList.isNotEmpty()) {
            requireView().findViewById<TextView>(R.id.tv_float_text).text = resources.getString(R.string.float_view)
            requireView().findViewById<ImageView>(R.id.iv_float).setImageResource(R.mipmap.ic_stock_float)
            for (temp in quoteList) {
                val split = temp.split("&")
                // An entry matches this stock on market and symbol, compared without case; the
                // exchange part is not compared.
                if (split.size > 1) {
                    if (split[0].equals(stock.market, true) && split[1].equals(stock.symbol, true)) {
                        contain = true
                        break
                    }
                }
            }
            if (contain) {
                requireView().findViewById<ImageView>(R.id.iv_float).setImageResource(R.mipmap.ic_stock_float_selected)
                requireView().findViewById<TextView>(R.id.tv_float_text).text = resources.getString(R.string.float_view_cancel)
            }
        } else {
            requireView().findViewById<TextView>(R.id.tv_float_text).text = resources.getString(R.string.float_view)
            requireView().findViewById<ImageView>(R.id.iv_float).setImageResource(R.mipmap.ic_stock_float)
        }
        // The click handler captures the state at bind time. It stays in step because every click
        // ends by calling refreshFloatView, which binds a new handler with the updated state.
        val selected = contain
        requireView().findViewById<LinearLayout>(R.id.tv_float_view).setOnClickListener {
            if (!selected) {
                // Adding first asks the window manager to apply for or show the float window, then
                // edits the list.
                val window = QuoteFloatWindow()
                FloatWindowManager.getInstance().applyOrShowFloatWindow(activity, window, true)
            }
            //删除
            if (selected) {
                //取消
                for (i in quoteList.indices) {
                    val temp = quoteList[i]
                    val split = temp.split("&")
                    if (split.size > 1) {
                        if (split[0].equals(stock.market, true) && split[1].equals(stock.symbol, true)) {
                            // Removes only the first matching entry; the loop stops right after
                            // the removal.
                            quoteList.removeAt(i)
                            break
                        }
                    }
                }
            } else {
                // The list holds at most three entries. Adding a fourth drops the oldest at index
                // 0, so [A, B, C] becomes [B, C, D].
                if (quoteList.size >= 3) {
                    quoteList.removeAt(0)
                }
                val builder = StringBuilder()
                builder.append(stock.market).append("&").append(stock.symbol).append("&").append(stock.exchange)
                quoteList.add(builder.toString())
            }
            val list = StringBuilder()
            for (temp in quoteList) {
                list.append(temp)
                if (quoteList.indexOf(temp) != quoteList.size - 1) {
                    list.append("@")
                }
            }
            // The list is joined back with "@" between entries and replaces the cached string. The
            // posted event carries the state from before the click.
            CacheStore.remove("QuoteFloatData", "cacheQuote")
            CacheStore.putString("QuoteFloatData", "cacheQuote", list.toString())
            //刷新悬浮窗
            EventBus.getDefault().post(FloatViewRefreshEvent(selected, stock))
            //刷新悬浮按钮
            refreshFloatView()
        }
    }

    /**
     * Inflates the ViewStub only on first use, giving it this fragment's layoutInflater, and sets
     * the top margin from a dimension resource. Later calls just make the cover visible.
     */
    private fun showLoginCover() {
        if (loginCover == null) {
            loginCover = requireView().findViewById<ViewStub>(R.id.vb_login).apply {
                this.layoutInflater = this@IndividualFragmentNew.layoutInflater
            }.inflate() as FrameLayout
            val params = loginCover!!.layoutParams as ConstraintLayout.LayoutParams
            params.topMargin = activity?.resources?.getDimensionPixelSize(R.dimen.login_cover_top_margin)!!
            loginCover!!.layoutParams = params
            loginCover?.findViewById<TextView>(R.id.tv_login)?.setOnClickListener {
                // Only a non-portrait requested orientation is reset to UNSPECIFIED before the
                // login flow starts; a portrait request is left as it is.
                if (activity != null && activity!!.requestedOrientation == ActivityInfo.SCREEN_ORIENTATION_PORTRAIT) {
                } else {
                    activity?.requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED
                }
                FreeLoginManager.getInstance().startLoginFlow(activity, "other")
            }
        } else {
            loginCover!!.visibility = View.VISIBLE
        }

        // The background is chosen on every call from the requested orientation, so a cover shown
        // again after rotation gets the image that matches.
        loginCover?.background = getThemeMipmap(if (activity != null && activity!!.requestedOrientation == ActivityInfo.SCREEN_ORIENTATION_PORTRAIT)
            R.mipmap.ggt_cover_quote_login_v
        else
            R.mipmap.ggt_cover_quote_login_h)
    }

    /**
     * INVISIBLE rather than GONE keeps both buttons' space reserved, so toggling never shifts the
     * layout. Each call also rebinds the reminder click; it runs from onViewCreated, onResume and
     * toggleOptional.
     */
    private fun updateOptionalButtons() {
        val inSelfStock = OptionalStockStore.containsCode(stock.marketCode.toLowerCase())

        if (inSelfStock) {
            requireView().findViewById<TextView>(R.id.tv_remove_optional).visibility = View.VISIBLE
            requireView().findViewById<TextView>(R.id.tv_add_optional).visibility = View.INVISIBLE
        } else {
            requireView().findViewById<TextView>(R.id.tv_remove_optional).visibility = View.INVISIBLE
            requireView().findViewById<TextView>(R.id.tv_add_optional).visibility = View.VISIBLE
        }
        //推送
        requireView().findViewById<LinearLayout>(R.id.tv_stock_notify).setOnClickListener {
            // Logged-out users get a dialog whose right action starts login. Logged-in users open
            // the reminder screen for this stock. The click event is tracked in both cases.
            if (!UserManager.getInstance().isLoggedIn) {
                SensorsDataHelper.SensorsDataBuilder().withEventName("login").withParam("source","stock_tx").track()
                CommonDialogBuilder()
                    .setContentText("接收到价提醒需要登录")
                    .setContentGravity(Gravity.CENTER_HORIZONTAL)
                    .setShowClose(false)
                    .setLeftColor(context!!.resources.getColor(R.color.optional_normal_stock_color))
                    .setLeftAction("稍后再说", null, true)
                    .setRightAction("立即登录", { FreeLoginManager.getInstance().startLoginFlow(activity, "stock_tx") }, true)
                    .create(context!!)
                    .show()
            } else {
                if (activity != null) {
                    activity!!.startActivity(StockReminderInfoActivity.createStockIntent(context!!, stock, 0))
                }
                SensorsDataHelper.SensorsDataBuilder()
                    .withEventName("tx")
                    .withParam("title", stock.name)
                    .withParam("code", stock.symbol)
                    .withParam("market", stock.market)
                    .track()
            }
            SensorsDataHelper.SensorsDataBuilder()
                .withEventName("click_stockpage_tx")
                .withParam("title", stock.name)
                .withParam("code", stock.symbol)
                .withParam("market", stock.market)
                .track()
        }
    }

    /**
     * Cancels any in-flight request first. On success the response replaces the stock's detail,
     * caches the three closes, redraws the content, and then binds the relation stock from the new
     * detail. Errors go only to the base subscriber, and responses without data are ignored.
     */
    private fun loadNDayClose() {
        nDayCloseSubscription?.unsubscribe()
        nDayCloseSubscription = HttpApiFactory.getQuoteApi().getNDayClosePrice(stock.exchange, stock.market, stock.symbol)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(
                        object : NBSubscriber<Result<FdResult<StockDetail>>>() {
                            override fun onError(e: ApiException?) {
                                super.onError(e)
                            }

                            override fun onNext(result: Result<FdResult<StockDetail>>?) {
                                if (result != null && result!!.data != null) {
                                    val fd = result.data
                                    if (fd.data != null) {
                                        val stockDetail = fd.data
                                        stock.setStockDetail(stockDetail)
                                        fiveDayClose = stockDetail.FivedayClose
                                        twentyDayClose = stockDetail.TwentyDayClose
                                        sixtyDayClose = stockDetail.SixtyDayClose
                                        renderContent()

                                        bindRelationStock(stock)
                                    }
                                }
                            }
                        }
                )
    }

    /**
     * Must run before renderContent, which pushes rows into pankouContentDelegate through a safe
     * call and would draw nothing without it.
     */
    private fun initPankou() {
        pankouIconDelegate = PankouICONDelegate(requireActivity().window, requireView().findViewById<LinearLayout>(R.id.ll_badge_container), requireView().findViewById<AutoFontTextView>(R.id.tv_change_percent))
                .apply {
                    setIcons(Lists.newArrayList(ExchangeBadge.fromTarget(stock)))
                }
        pankouContentDelegate = PankouContentDelegate(requireView().findViewById<RelativeLayout>(R.id.rl_pankou_content)).apply {
            setStock(this@IndividualFragmentNew.stock)
        }

        requireView().findViewById<View>(R.id.pankou_container).visibility = View.VISIBLE
    }

    private fun initScrollListeners() {
        // Sizes the pager container to the scroll view's height once layout reports a nonzero
        // height, then removes the listener so it runs only once. A zero height keeps it attached
        // for the next layout pass.
        requireView().findViewById<FixedNestedScrollViewExt>(R.id.nested_scroll_view).viewTreeObserver
                .addOnGlobalLayoutListener(object : ViewTreeObserver.OnGlobalLayoutListener {
                    override fun onGlobalLayout() {
                        val height = view?.findViewById<FixedNestedScrollViewExt>(R.id.nested_scroll_view)?.height
                                ?: 0
                        if (height == 0) {
                            return
                        }
                        val lp = LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, height)
                        requireView().findViewById<ConstraintLayout>(R.id.ll_view_page_container).layoutParams = lp
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                            requireView().findViewById<FixedNestedScrollViewExt>(R.id.nested_scroll_view).viewTreeObserver
                                    .removeOnGlobalLayoutListener(this)
                        } else {
                            requireView().findViewById<FixedNestedScrollViewExt>(R.id.nested_scroll_view).viewTreeObserver
                                    .removeGlobalOnLayoutListener(this)
                        }
                    }
                })

        // On each scroll, the pager container's window y selects prepareTabLayout or
        // refreshTabLayout, and scrollY is passed to titleBarMode and the title bar.
        requireView().findViewById<NestedScrollView>(R.id.nested_scroll_view).setOnScrollChangeListener(object : NestedScrollView.OnScrollChangeListener {
            override fun onScrollChange(v: NestedScrollView, scrollX: Int, scrollY: Int, oldScrollX: Int, oldScrollY: Int) {
                val position = view?.findViewById<ConstraintLayout>(R.id.ll_view_page_container) ?: return
                val location = IntArray(2)
                position.getLocationInWindow(location)
                if (isAboveTitleBar(location[1])) {
                    prepareTabLayout()
                } else {
                    refreshTabLayout()
                }
                titleBarMode = scrollY
                titleBar.updateByScroll(activity, stock, scrollY)
            }
        })
    }

    private fun initViewPager() {
        analysisAdapter = QuoteDetailAnalysisAdapter(childFragmentManager).apply {
            updateStock(stock)
        }
        requireView().findViewById<ViewPager>(R.id.view_page).adapter = analysisAdapter
        // Keeps up to six pages on each side of the current one alive, so switching tabs does not
        // recreate their fragments.
        requireView().findViewById<ViewPager>(R.id.view_page).offscreenPageLimit = 6
        requireView().findViewById<ViewPager>(R.id.view_page).addOnPageChangeListener(this)
        requireView().findViewById<SlidingTabLayout>(R.id.tab_layout).setViewPager(requireView().findViewById<ViewPager>(R.id.view_page))
    }

    /**
     * Logged-out users are sent to login. Otherwise the stock is removed if it is present, or
     * added if the store is under its limit. At the limit a toast is shown and the method returns
     * before the buttons are refreshed or the event is tracked.
     */
    private fun toggleOptional() {
        if (!UserManager.getInstance().isLoggedIn) {
            SensorsDataHelper.SensorsDataBuilder().withEventName("login").withParam("source", "stock_add").track()
            FreeLoginManager.getInstance().startLoginFlow(activity, "stock_add")
        } else {
            // Membership is checked by the lower-cased market code, the same key
            // updateOptionalButtons uses.
            val inSelfStockBefore = OptionalStockStore.containsCode(stock.marketCode.toLowerCase())

            if (inSelfStockBefore) {
                OptionalStockStore.removeStock(stock)
                ToastUtils.show(view?.context?.resources?.getString(R.string.text_removed))
            } else {
                if (!OptionalStockStore.isUnderLimit()) {
                    ToastUtils.show(NBApplication.getInstance().resources.getString(R.string.add_stock_failed))
                    return
                }
                OptionalStockStore.addStock(stock)
                ToastUtils.show(view?.context?.resources?.getString(R.string.text_added))
            }
            updateOptionalButtons()
            SensorsDataHelper.SensorsDataBuilder()
                    .withEventName("add_optional")
                    .withParam("title", stock.name)
                    .withParam("type", if (StockUtils.isIndexSymbol(stock.marketCode, stock.symbol)) "index" else "gegu")
                    .withParam("code", stock.symbol)
                    .withParam("market", stock.market)
                    .withParam("source", "stockpage")
                    .track()
        }
    }

    private fun openDiagnose() {
        if (stock != null) {
            openStockDiagnose()
            SensorsDataHelper.SensorsDataBuilder()
                    .withEventName("click_stockpage_zhengu")
                    .withParam("title", stock.name)
                    .withParam("code", stock.symbol)
                    .withParam("market", stock.market)
                    .track()

            val eventMap = HashMap<String,String>()
            eventMap["diagnose_time"] = System.currentTimeMillis().toString()
            eventMap["stock_name"] = stock.name
            FinderPointManager.getInstance().track("read_article", eventMap)
        }
    }

    private fun openSimKline() {
        if (stock != null) {
            startActivity(SKlineDetailActivity.createIntent(activity as Context, stock))
        }
    }

    /**
     * Only positions 0 to 2 map to events; other positions are not tracked.
     */
    override fun onTabSelected(position: Int) {
        when (position) {
            0 -> SensorsDataHelper.SensorsDataBuilder().withEventName("view_stockpage_fivedang").track()
            1 -> SensorsDataHelper.SensorsDataBuilder().withEventName("view_stockpage_details").track()
            2 -> SensorsDataHelper.SensorsDataBuilder().withEventName("view_stockpage_largesingle").track()
        }
    }

    /**
     * Tracks the selected page by its adapter title; a page with a null title is not tracked.
     */
    override fun onPageSelected(position: Int) {
        if (analysisAdapter?.getPageTitle(position) != null)
            SensorsDataHelper.SensorsDataBuilder().withEventName("click_stock_data_tab").withParam("type", analysisAdapter?.getPageTitle(position)).track()
    }

    /**
     * Redraws the header and metric rows from statistics and the dynamic quotation. Every value
     * starts at zero, so missing data still produces each row, and each value passes through
     * replaceDoubleDash.
     */
    override fun renderContent() {
        if (stock != null && stock.dynaQuotation != null) {
            analysisAdapter?.updateStock(stock)
        }
        var currPrice = 0.toFloat()
        var changeVolume = 0.toDouble()
        var total = 0.toDouble()
        var highestPrice = 0.toFloat()
        var lowestPrice = 0.toFloat()
        var lastYesterdayPrice = 0.toFloat()
        var openPrice = 0.toDouble()
        var pes = 0.toDouble()
        var peRatio = 0.toDouble()
        var cirValue = 0.toDouble()
        var totValue = 0.toDouble()
        var cirStock = 0.toDouble()
        var np = 0.0
        var wp = 0.0
        var avg = 0.toDouble()
        var committee = 0.toDouble()
        var ratio = 0.toDouble()
        var turnoverRate = 0.toDouble()
        var lower_limit_price = 0.0
        var upper_limit_price = 0.0
        var fNDayClose5 = 0.0
        var fNDayClose20 = 0.0
        var fNDayClose60 = 0.0


        if (stock != null && stock.statistics != null) {
            var statistics = stock.statistics
            lower_limit_price = statistics.lowerLimitPrice
            upper_limit_price = statistics.upperLimitPrice
            openPrice = statistics.openPrice
            lastYesterdayPrice = statistics.preClosePrice.toFloat()
        }

        if (stock != null && stock.dynaQuotation != null) {
            var dynaQuotation = stock.dynaQuotation
            currPrice = dynaQuotation.lastPrice.toFloat()
            changeVolume = dynaQuotation.volume
            total = dynaQuotation.amount
            highestPrice = dynaQuotation.highestPrice.toFloat()
            lowestPrice = dynaQuotation.lowestPrice.toFloat()
            pes = dynaQuotation.pes
            peRatio = dynaQuotation.peRatio
            totValue = dynaQuotation.totValue
            cirValue = dynaQuotation.cirValue
            // cirStock is scaled by 10000 and committee by 100 before formatting; a committee of
            // 0.25 becomes 25 and is shown with "%".
            cirStock = dynaQuotation.cirStock * 10000
            np = dynaQuotation.np
            wp = dynaQuotation.wp
            avg = dynaQuotation.avg
            committee = dynaQuotation.committee * 100
            ratio = dynaQuotation.ratio
            turnoverRate = dynaQuotation.turnoverRate
            // Turnover falls back to 10000 × volume ÷ float shares only when the feed's rate is
            // exactly 0 and float shares are nonzero; otherwise a zero rate stays 0.
            if (turnoverRate == 0.0) {
                if (dynaQuotation.sharesOutTotalFloat != 0.0) {
                    turnoverRate = 10000 * changeVolume / dynaQuotation.sharesOutTotalFloat
                }
            }
            // Each N-day change is a percentage of its close. A price of 11 against a five-day
            // close of 10 gives (11 − 10) / 10 × 100 = 10. A close of 0, meaning not loaded,
            // leaves the change at 0.
            if (fiveDayClose != 0.0) {
                fNDayClose5 = (currPrice - fiveDayClose) / fiveDayClose * 100
            }
            if (twentyDayClose != 0.0) {
                fNDayClose20 = (currPrice - twentyDayClose) / twentyDayClose * 100
            }
            if (sixtyDayClose != 0.0) {
                fNDayClose60 = (currPrice - sixtyDayClose) / sixtyDayClose * 100
            }
        }


        // The header color comes from the direction of the current price against the previous
        // close, resolved through the theme.
        val changeColor = QuoteDisplayHelper.getChangeColorRes(NBApplication.getInstance(), com.lorneza.numberformat.FdStockUtils.getUpDrop(currPrice, lastYesterdayPrice))
        val changeThemeColor: Int = getThemeColor(changeColor)

        requireView().findViewById<AutoFontTextView>(R.id.tv_current_price).text = replaceDoubleDash(PriceUtils.formatNumber(currPrice.toDouble(), false, 2))
        requireView().findViewById<AutoFontTextView>(R.id.tv_change).text = replaceDoubleDash(PriceUtils.formatChange(currPrice, lastYesterdayPrice, 2))
        requireView().findViewById<AutoFontTextView>(R.id.tv_change_percent).text = replaceDoubleDash(com.lorneza.numberformat.FdStockUtils.getUpDropPercent(currPrice, lastYesterdayPrice, 2))

        // Status 1 replaces the direction color with a neutral theme color on all three header
        // fields.
        if (stock != null && stock.status == 1) {
            requireView().findViewById<AutoFontTextView>(R.id.tv_current_price).setTextColor(getThemeColor(R.color.common_text_6))
            requireView().findViewById<AutoFontTextView>(R.id.tv_change).setTextColor(getThemeColor(R.color.common_text_6))
            requireView().findViewById<AutoFontTextView>(R.id.tv_change_percent).setTextColor(getThemeColor(R.color.common_text_6))
        } else {
            requireView().findViewById<AutoFontTextView>(R.id.tv_current_price).setTextColor(changeThemeColor)
            requireView().findViewById<AutoFontTextView>(R.id.tv_change).setTextColor(changeThemeColor)
            requireView().findViewById<AutoFontTextView>(R.id.tv_change_percent).setTextColor(changeThemeColor)
        }

        // The list order is the order handed to setValues; the empty entries at indices 0 and 4
        // only hold positions.
        val pankouDataList: MutableList<PanKouData> = mutableListOf()

        pankouDataList.add(PanKouData("", ""))
        pankouDataList.add(PanKouData("最高", replaceDoubleDash(DecimalUtils.format(highestPrice.toDouble(), 2)),
                QuoteFormat.getHighTrend(stock)))
        pankouDataList.add(PanKouData("今开", replaceDoubleDash(PriceUtils.formatNumber(openPrice, false, 2)),
                QuoteFormat.getOpenTrend(stock)))
        pankouDataList.add(PanKouData("", ""))

        pankouDataList.add(PanKouData("最低", replaceDoubleDash(DecimalUtils.format(lowestPrice.toDouble(), 2)),
                QuoteFormat.getLowTrend(stock)))
        pankouDataList.add(PanKouData("昨收", replaceDoubleDash(PriceUtils.formatNumber(lastYesterdayPrice.toDouble(), false, 2))))
        pankouDataList.add(PanKouData("成交额", replaceDoubleDash(com.lorneza.numberformat.NumberFormatter.formatWithChineseUnits(total, 2))))
        pankouDataList.add(PanKouData("换手率", replaceDoubleDash(PriceUtils.formatNumber(turnoverRate * 100, false, 2)) + "%"))
        // Negative P/E values, both static and TTM, show a fixed text label instead of the number.
        pankouDataList.add(PanKouData("市盈率", if (pes < 0) "亏损" else replaceDoubleDash(PriceUtils.formatNumber(pes, false, 2))))

        // Volume and the inner and outer volumes are divided by 100 before formatting and get the
        // same unit suffix.
        pankouDataList.add(PanKouData("成交量", replaceDoubleDash(NumUnitFormatUtil.formatDefault(changeVolume / 100)) + "手"))
        pankouDataList.add(PanKouData("振幅", replaceDoubleDash(PriceUtils.formatAmplitude(highestPrice, lowestPrice, lastYesterdayPrice, 2))))
        pankouDataList.add(PanKouData("市盈率TTM", if (peRatio < 0) "亏损" else replaceDoubleDash(PriceUtils.formatNumber(peRatio, false, 2))))
        pankouDataList.add(PanKouData("量比", replaceDoubleDash(DecimalUtils.format(ratio, 2))))
        // Compares the formatted committee text with "--"; in that case it shows "- -" and adds no
        // "%".
        pankouDataList.add(PanKouData("委比", if (PriceUtils.formatNumber(committee, false, 2) == "--") "- -" else replaceDoubleDash(PriceUtils.formatNumber(committee, false, 2)) + "%"))
        pankouDataList.add(PanKouData("市净率", replaceDoubleDash(QuoteFormat.getNavText(stock))))
        pankouDataList.add(PanKouData("内盘", replaceDoubleDash(NumUnitFormatUtil.formatWithPrecision(np / 100, 2)) + "手"))
        pankouDataList.add(PanKouData("总市值", replaceDoubleDash(NumUnitFormatUtil.formatWithPrecision(totValue, 2))))

        pankouDataList.add(PanKouData("总股本", replaceDoubleDash(QuoteFormat.getSharesOut(stock))))
        pankouDataList.add(PanKouData("外盘", replaceDoubleDash(NumUnitFormatUtil.formatWithPrecision(wp / 100, 2)) + "手"))
        // A formatted value of exactly "0" shows "--" instead, for both circulating value and
        // circulating shares.
        pankouDataList.add(PanKouData("流通市值", if (NumUnitFormatUtil.formatDefault(cirValue) == "0") "--" else replaceDoubleDash(NumUnitFormatUtil.formatDefault(cirValue)) + ""))
        pankouDataList.add(PanKouData("流通股本", if (NumUnitFormatUtil.formatDefault(cirStock) == "0") "--" else replaceDoubleDash(NumUnitFormatUtil.formatDefault(cirStock)) + "股"))

        pankouDataList.add(PanKouData("涨停", replaceDoubleDash(DecimalUtils.format(upper_limit_price, 2))))
        pankouDataList.add(PanKouData("跌停", replaceDoubleDash(DecimalUtils.format(lower_limit_price, 2))))
        pankouDataList.add(PanKouData("均价", replaceDoubleDash(PriceUtils.formatNumber(avg, false, 2))))

        // Positive changes get a leading "+", and exactly 0.0 gets no "%". The trend sign comes
        // from the value re-parsed from its formatted text, so a change that rounds to zero
        // carries the sign of zero.
        var fNDayClose5Str = if (fNDayClose5 > 0) "+" else ""
        fNDayClose5Str += replaceDoubleDash(PriceUtils.formatNumber(fNDayClose5, false, 2)) + if (fNDayClose5 == 0.0) "" else "%"
        pankouDataList.add(PanKouData("5 日",  fNDayClose5Str, QuoteFormat.getSignum(PriceUtils.formatNumber(fNDayClose5, true, 2).toDouble())))

        var fNDayClose20Str = if (fNDayClose20 > 0) "+" else ""
        fNDayClose20Str += replaceDoubleDash(PriceUtils.formatNumber(fNDayClose20, false, 2)) + if (fNDayClose20 == 0.0) "" else "%"
        pankouDataList.add(PanKouData("20日", fNDayClose20Str, QuoteFormat.getSignum(PriceUtils.formatNumber(fNDayClose20, true, 2).toDouble())))

        var fNDayClose60Str = if (fNDayClose60 > 0) "+" else ""
        fNDayClose60Str += replaceDoubleDash(PriceUtils.formatNumber(fNDayClose60, false, 2)) + if (fNDayClose60 == 0.0) "" else "%"
        pankouDataList.add(PanKouData("60日", fNDayClose60Str, QuoteFormat.getSignum(PriceUtils.formatNumber(fNDayClose60, true, 2).toDouble())))

        // The whole list is handed over at once; it is rebuilt from scratch on every render.
        pankouContentDelegate?.setValues(pankouDataList)
    }

    override fun onChartLongPress() {
        SensorsDataHelper.SensorsDataBuilder().withEventName("longpress_obtain_cursor_verticalpage").withParam("type", chartFragment.lineType.showText).track()
    }

    /**
     * Stores the new type and indicator for the login events and for the saved state. The cover is
     * updated only for logged-out users.
     */
    override fun onLineTypeChanged(lineType: LineType, indexName: String) {
        this.lineType = lineType
        this.indexName = indexName
        if (!UserManager.getInstance().isLoggedIn) {
            updateLoginCover(lineType, indexName)
        }
        SensorsDataHelper.SensorsDataBuilder().withEventName("click_stockpage_Kxian_tab").withParam("type", lineType.showText).track()
    }

    /**
     * Tracks a landscape view when the current request is landscape, then defers to the base
     * decision.
     */
    override fun shouldRequestOrientation(requestedOrientation: Int): Boolean {
        if (getOrientation() == ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE) {
            SensorsDataHelper.SensorsDataBuilder().withEventName("view_transversepage").track()
        }
        return super.shouldRequestOrientation(requestedOrientation)
    }

    override fun createPresenter(): IndividualPresenter {
        return IndividualPresenter(this)
    }

    override fun onTouchEvent(event: MotionEvent): Boolean {
        var action = event.action
        if (view?.findViewById<FixedNestedScrollViewExt>(R.id.nested_scroll_view) != null) {
            if (action == MotionEvent.ACTION_DOWN) {
                val location = IntArray(2)
                chartView.getLocationOnScreen(location)
            }
        }
        return super.onTouchEvent(event)
    }

    /**
     * Returns the activity's requested orientation, not the orientation of the current
     * configuration.
     */
    fun getOrientation(): Int {
        val activity = this.requireActivity()
        return activity.requestedOrientation
    }

    /**
     * Branches on the activity's requested orientation rather than newConfig. Portrait restores a
     * 49dp bottom margin (147 px at density 3), shows the index, push and big-event views, and
     * shows the A/H row only if ahShown. Any other value removes the margin and hides those views.
     */
    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)

        val activity = this.requireActivity()
        val orientation = activity.requestedOrientation
        if (orientation == ActivityInfo.SCREEN_ORIENTATION_PORTRAIT) {
            val layoutParams = requireView().findViewById<FixedNestedScrollViewExt>(R.id.nested_scroll_view).layoutParams as RelativeLayout.LayoutParams
            layoutParams.setMargins(0, 0, 0, TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 49f, resources.displayMetrics).toInt())
            requireView().findViewById<FrameLayout>(R.id.fl_stock_index_container).visibility = View.VISIBLE
            requireView().findViewById<FrameLayout>(R.id.fl_quote_message_push)?.visibility = View.VISIBLE
            quoteHelper!!.showPushMessage(UserManager.getInstance().accountType)
            if (ahShown) {
                requireView().findViewById<LinearLayout>(R.id.ah_view).visibility = View.VISIBLE
            }
            bigEventContainer?.visibility = View.VISIBLE
        } else {
            requireView().findViewById<FrameLayout>(R.id.fl_quote_message_push)?.visibility = View.GONE
            val layoutParams = requireView().findViewById<FixedNestedScrollViewExt>(R.id.nested_scroll_view).layoutParams as RelativeLayout.LayoutParams
            layoutParams.setMargins(0, 0, 0, 0)
            requireView().findViewById<FrameLayout>(R.id.fl_stock_index_container).visibility = View.GONE
            requireView().findViewById<LinearLayout>(R.id.ah_view).visibility = View.GONE
            bigEventContainer?.visibility = View.GONE
        }
    }

    /**
     * Cancels the N-day request and the quote subscription along with the view, since their
     * callbacks touch views through requireView.
     */
    override fun onDestroyView() {
        super.onDestroyView()
        nDayCloseSubscription?.unsubscribe()
        unsubscribeQuote()
    }

    /**
     * Unlike updateLoginCover, this handler only shows the cover and never hides it.
     */
    @Subscribe
    fun onKickEvent(kickEvent: KickOutEvent) {
        // The cover is shown only while the daily "DK" view is active.
        if (lineType == LineType.k1d && "DK" == indexName) {
            showLoginCover()
        }
    }

    /**
     * Only the daily "DK" view reacts. The cover follows the login state, and the safe call does
     * nothing if the cover was never inflated.
     */
    @Subscribe
    fun onLoginStausChanged(loginStatusChangedEvent: LoginStatusChangedEvent) {
        if (lineType == LineType.k1d && "DK" == indexName) {
            loginCover?.visibility = if (UserManager.getInstance().isLoggedIn) View.GONE else View.VISIBLE
        }
    }

    /**
     * Refreshes the tabs only when the NWP result is for this page's market code.
     */
    @Subscribe
    fun onNewNwp(nwpResultEvent: NwpResultEvent) {
        val nwpResult: NWPResult? = nwpResultEvent.nwpResult
        if (nwpResult != null && nwpResult.marketCode == stock.marketCode) {
            refreshTabs()
        }
    }

    override fun onPageScrollStateChanged(state: Int) {
    }

    override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {
    }

    /**
     * The subscription follows the visible lifecycle: it is cancelled on pause and rebuilt on
     * resume.
     */
    override fun onPause() {
        super.onPause()
        unsubscribeQuote()
    }

    /**
     * Resume also refreshes the push message and the follow buttons, whose state may have changed
     * on another screen.
     */
    override fun onResume() {
        super.onResume()
        if (quoteHelper != null) {
            quoteHelper!!.showPushMessage(UserManager.getInstance().accountType)
        }
        subscribeQuote()
        updateOptionalButtons()
    }

    /**
     * These keys must match the ones read in restoreState.
     */
    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        outState.putSerializable("key_current_line_type", lineType)
        outState.putString("key_current_index_name", indexName)
    }

    /**
     * Delivered on the main thread. After the base handling, the A/H row is redrawn only for
     * events about currentStock.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    override fun onStockEvent(event: StockUpdateEvent) {
        super.onStockEvent(event)
        if (currentStock != null) {
            val stock = event.stock
            if (stock.marketCode == currentStock!!.marketCode) {
                updateAhPrices()
            }
        }
    }

    /**
     * Renders again so the header and row colors are re-resolved for the new theme.
     */
    override fun onThemeUpdate(skinTheme: SkinTheme) {
        super.onThemeUpdate(skinTheme)
        renderContent()
    }

    /**
     * Order matters here. The pager and the metric delegate must exist before renderContent fills
     * them, and renderContent runs before the N-day request renders again with close prices. The
     * float toggle is bound last.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        initViewPager()
        initScrollListeners()
        updateOptionalButtons()
        initPankou()
        fillQuotationInfo()
        presenter.setQuotation(StockUtils.toQuotation(stock))
        renderContent()
        restoreState(savedInstanceState)
        addStockIndexFragment()
        loadNDayClose()
        bindClickListeners()

        if (stock != null) {
            SensorsDataHelper.SensorsDataBuilder().withEventName("enter_stock_market_page").withParam("stock_name", stock.name).track()
            SensorsDataHelper.SensorsDataBuilder().withEventName("enter_stock_market_page").withParam("stock_market", stock.market).track()
        }
        // The helper is bound to the push container and shown at once; onResume and portrait
        // configuration changes show it again.
        quoteHelper = PushMessageFragment().apply {
            bindFragment(this@IndividualFragmentNew, view.findViewById<View>(R.id.fl_quote_message_push))
            showPushMessage(UserManager.getInstance().accountType)
            setSource("quote")
        }
        bigEventContainer = view.findViewById<LinearLayout>(R.id.big_evnt_container)
        bigEventDelegate = BigEventTitleDeleGate().apply {
            setStockCode(stock.symbol)
            setStockName(stock.name)
            setStockMarket(stock.market)
            setActivity(this@IndividualFragmentNew.activity)
        }
        // The delegate's view is added to the container before the delegate is attached to this
        // fragment.
        bigEventContainer?.let { container -> container.addView(bigEventDelegate?.getView(container)) }
        bigEventDelegate?.attach(this)

        refreshFloatView()
    }

    /**
     * Re-reads the cached float list when a float window closes, so the toggle text and icon
     * match.
     */
    @Subscribe
    fun onWindCloseEvent(floatWindowCloseEvent: FloatWindowCloseEvent) {
        refreshFloatView()
    }

    /**
     * Records that the first-use guide was dismissed, in the preferences named after the package.
     */
    override fun onGuideDismissed(firstUseKey: String) {
        CacheStore.getSharedPrefs(activity, activity?.packageName).putBoolean("key_first_individual", false).apply()
    }

    /**
     * No screen-view builder is produced when stock is null.
     */
    override fun createScreenViewBuilder(): SensorsDataHelper.SensorsDataBuilder? {
        if (stock != null) {
            return super.createScreenViewBuilder()!!.withTitle("个股详情页").withParam("symbol",stock.marketCode)
        }
        return null
    }

    /**
     * Loading, content and error states have no visible effect on this page.
     */
    override fun showLoading() {
    }

    override fun showContent() {
    }

    override fun showError() {
    }

    override fun getLayoutId(): Int {
        return R.layout.fragment_quotation_share
    }

    companion object {
        private val RELATION_TAG = "RELATION_FRAGMENT"

        /**
         * Exposes RELATION_TAG, which bindRelationStock uses when choosing the related page's tag.
         */
        val relationTag: String
            get() = RELATION_TAG

        /**
         * Passes the stock in the arguments bundle under "key_stock_data".
         */
        fun newInstance(stock: Stock): IndividualFragmentNew {
            val fragment = IndividualFragmentNew()
            val bundle = Bundle()
            bundle.putParcelable("key_stock_data", stock)
            fragment.arguments = bundle
            return fragment
        }
    }
}
