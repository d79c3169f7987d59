/*
 * Builds the quote panel for a US stock. The panel has a header with price and change, a grid of
 * labelled rows, a pre-market or post-market strip with a child chart, and a linked Hong Kong line
 * that shows a price premium. onCreate reads the stock from the arguments or the cache.
 * onViewCreated requests the Hong Kong mapping and sets up the delegates, and onResume redraws and
 * subscribes. After that, StockUpdateEvent messages drive refreshQuote, updateMinData and
 * updateHStockInfo. The mutable fields stock, hStock, exchangeRate and sessionType are shared
 * across these calls, so each redraw reads whatever the latest event or request has stored.
 */
package com.mt.trader.app.module.quote.detail.pankou

import android.content.pm.ActivityInfo
import android.content.res.Configuration
import android.os.Bundle
import android.text.TextUtils
import android.view.View
import com.nortevio.nbframework.ApiException
import com.nortevio.nbframework.extensions.subscribeBy
import com.nortevio.ngt.quotation.utils.PriceUtils
import com.nortevio.quotation.chart.RouterNavigator
import com.nortevio.quotedata.QuoteManager
import com.nortevio.quotedata.event.StockUpdateEvent
import com.nortevio.quotedata.rate.ExchangeRateCache
import app.util.TextFormatter
import com.lorneza.numberformat.FdStockUtils
import com.lorneza.data.Stock
import com.lorneza.socketprovider.QuoteRequests
import com.lorneza.socketprovider.SubscriptionGroup
import com.google.common.collect.Lists
import com.mt.trader.app.R
import com.mt.trader.app.module.NBApplication
import com.mt.trader.app.module.ipo.QuoteFormat
import com.mt.trader.app.module.quote.detail.mindatas.MinDatasFragment
import com.mt.trader.app.provider.framework.SessionEventHandler
import com.mt.trader.app.util.FragmentNavigator
import com.mt.trader.app.util.createSnapshot
import com.velretro.quoteutils.QuoteDisplayHelper
import com.velretro.quoteutils.QuoteFormatter
import com.sina.ggt.httpprovider.HttpApiFactory
import com.sina.ggt.httpprovider.data.HStockInfoData
import com.sina.ggt.httpprovider.data.Result
import com.sina.ggt.sensorsdata.SensorsDataHelper
import com.sina.ggt.widget.AutoFontTextView
import kotlinx.android.synthetic.main.fragment_pankou_us.*
import java.text.SimpleDateFormat
import java.util.TimeZone
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import org.jetbrains.anko.imageResource
import rx.android.schedulers.AndroidSchedulers
import rx.Subscription

/**
 * 美股盘口
 */

class USPankouFragment: BaseHKUSPankouFragment() {

    /**
     * Hong Kong counterpart built from the first item of the getHstock response. Later quote
     * events copy data into this same object, so the click listener in updateHStockInfo always
     * opens the current object.
     */
    private var hStock: Stock? = null
    /**
     * Push subscription for hStock only. startQuotePush and stopQuotePush cancel it, and
     * startQuotePush replaces it.
     */
    private var quoteSubscription: SubscriptionGroup? = null
    /**
     * Kept so the getHstock request can be unsubscribed in onDestroyView.
     */
    private var hstockSubscription: Subscription? = null

    // 港股信息中的 DR 比例
    var exchangeRate = 0.0
    /**
     * Created once, on the first updateMinData call whose session has data. After that it is only
     * switched with setChartType or paused and resumed by toggleMinData.
     */
    private var minDatasFragment: MinDatasFragment? = null
    // 0: 无, 1: 盘前, 2: 盘后
    private var sessionType: Int = 0
    /**
     * Holds the argument for the next toggleMinData call from the strip's click listener. It
     * starts true, so the first click shows the chart container. Each toggle then stores the
     * opposite of what it was given.
     */
    var minDataExpanded = true
        private set

    companion object {
        /**
         * Argument key used by newInstance. onCreate reads the key from HKPankouFragment instead,
         * so both must hold the same string.
         */
        private val ARG_STOCK_KEY = "stock"

        val argKey: String
            get() = ARG_STOCK_KEY

        /**
         * Puts the stock as a Parcelable into the arguments, where onCreate reads it back before
         * any view work.
         */
        fun newInstance(stock: Stock): USPankouFragment {
            val fragment = USPankouFragment()
            val bundle = Bundle()
            bundle.putParcelable(argKey, stock)
            fragment.arguments = bundle
            return fragment
        }
    }

    /**
     * Layout whose synthetic view ids (mindata_layout, hstock_layout, tv_change and others) the
     * methods below use directly.
     */
    override fun getLayoutId() = R.layout.fragment_pankou_us

    /**
     * Rebuilds the header and the whole row list from the current stock and hands the list to
     * updateList. It is called on resume and on most stock events. Missing values become "- -"
     * rows rather than being dropped, except for the index-only average and amplitude rows noted
     * below.
     */
    override fun refreshQuote() {
        // Returns without drawing anything while stock is null.
        val newStock = stock?.let { it } ?: return
        val themeColor = getThemeColor(QuoteDisplayHelper.getStockColorRes(NBApplication.getInstance(), newStock))
        val snapshot = createSnapshot(newStock)
        // These float copies fall back to 0 and are used only for the header's percent. The
        // absolute change uses the Double fields directly.
        val lastPrice = newStock.dynaQuotation?.lastPrice?.toFloat() ?: 0f
        val preclose = newStock.statistics?.preClosePrice?.toFloat() ?: 0f
        if (newStock.statistics != null) {
            // The snapshot's null fields decide whether a value exists. A stock with statistics
            // but no last price shows dashes in the neutral text color instead of the up or down
            // theme color.
            if (snapshot.lastPrice == null) {
                updateHeader("- -", "- -", "- -", getThemeColor(R.color.common_text_6))
            } else {
                updateHeader(
                    TextFormatter.replaceDoubleDash(QuoteFormatter.formatStockValue(newStock, newStock.lastPrice)),
                    TextFormatter.replaceDoubleDash(
                        QuoteFormatter.formatStockValue(
                            newStock,
                            newStock.lastPrice - newStock.statistics!!.preClosePrice,
                            true
                        )
                    ),
                    TextFormatter.replaceDoubleDash(com.lorneza.numberformat.FdStockUtils.getUpDropPercent(lastPrice, preclose, 2)),
                    themeColor
                )
            }
        }

        // Percent returns over 5, 20 and 60 days. They stay 0.0 when there is no dynamic quote,
        // and addReturnRows shows them in every case.
        var fiveChange = 0.0
        var twentyChange = 0.0
        var sixtyChange = 0.0

        var tk52week = 0.0
        var tk52week1 = 0.0

        val mData = arrayListOf<PanKouData>()

        newStock.dynaQuotation?.let {
            val stockDetail = stock?.stockDetail
            // A zero or missing reference close gives 0.0 instead of dividing by zero. Example:
            // last price 11 with a five-day close of 10 gives (11 - 10) / 10 * 100 = 10.0.
            if ((stockDetail != null && stockDetail.FivedayClose != 0.0)) {
                fiveChange = (it.lastPrice - stockDetail.FivedayClose) / stockDetail.FivedayClose * 100
            } else {
                fiveChange = 0.0
            }
            if ((stockDetail != null && stockDetail.TwentyDayClose != 0.0)) {
                twentyChange = (it.lastPrice - stockDetail.TwentyDayClose) / stockDetail.TwentyDayClose * 100
            } else {
                twentyChange = 0.0
            }
            if ((stockDetail != null && stockDetail.SixtyDayClose != 0.0)) {
                sixtyChange = (it.lastPrice - stockDetail.SixtyDayClose) / stockDetail.SixtyDayClose * 100
            } else {
                sixtyChange = 0.0
            }

            // The 52-week high and low are taken from the dynamic quote. Without it they stay 0.0
            // and are formatted as such further down.
            tk52week = it.wk52High
            tk52week1 = it.wk52Low
        }
        // An empty label and value pair takes a slot in the list at this point, and another one
        // follows the open-price row.
        mData.add(PanKouData("", ""))

        if (snapshot.highestPrice == null) {
            mData.add(PanKouData("最高", "- -"))
        } else {
            // Even when the snapshot has a high, the row needs dynaQuotation to read the value.
            // Otherwise it falls back to dashes.
            if (newStock.dynaQuotation != null) {
                mData.add(
                    PanKouData(
                        "最高",
                        TextFormatter.replaceDoubleDash(QuoteFormatter.formatStockValue(newStock, newStock.dynaQuotation.highestPrice)),
                        QuoteFormat.getHighTrend(newStock)
                    )
                )
            } else {
                mData.add(PanKouData("最高", "- -"))
            }
        }

        if (snapshot.openPrice == null) {
            mData.add(PanKouData("今开", "- -"))
        } else {
            if (newStock.statistics != null) {
                mData.add(
                    PanKouData(
                        "今开",
                        TextFormatter.replaceDoubleDash(QuoteFormatter.formatStockValue(newStock, newStock.statistics.openPrice)),
                        QuoteFormat.getOpenTrend(newStock)
                    )
                )
            } else {
                mData.add(PanKouData("今开", "- -"))
            }
        }

        mData.add(PanKouData("",""))

        if (snapshot.lowestPrice == null) {
            mData.add(PanKouData("最低", "- -"))
        } else {
            if (newStock.dynaQuotation != null) {
                mData.add(
                    PanKouData(
                        "最低",
                        TextFormatter.replaceDoubleDash(QuoteFormatter.formatStockValue(newStock, newStock.dynaQuotation.lowestPrice)),
                        QuoteFormat.getLowTrend(newStock)
                    )
                )
            } else {
                mData.add(PanKouData("最低", "- -"))
            }
        }

        if (snapshot.preClosePrice == null) {
            mData.add(PanKouData("昨收", "- -"))
        } else {
            if (newStock.statistics != null) {
                mData.add(
                    PanKouData(
                        "昨收",
                        TextFormatter.replaceDoubleDash(QuoteFormatter.formatStockValue(newStock, newStock.statistics.preClosePrice))
                    )
                )
            } else {
                mData.add(PanKouData("昨收", "- -"))
            }
        }

        // Amount formatting is left entirely to FdStockUtils.formatAmount once the snapshot
        // reports an amount.
        if (snapshot.amount == null) {
            mData.add(PanKouData("成交额", "- -"))
        } else {
            mData.add(
                PanKouData(
                    "成交额",
                    TextFormatter.replaceDoubleDash(FdStockUtils.formatAmount(newStock))
                )
            )
        }

        // Index stocks get average price and amplitude rows. When dynaQuotation is null these rows
        // are left out entirely rather than shown as dashes.
        if (QuoteFormat.isIndexStock(stock)) {
            if (snapshot.avg == null) {
                mData.add(PanKouData("均价", "- -"))
            } else {
                if (newStock.dynaQuotation != null) {
                    mData.add(
                        PanKouData(
                            "均价",
                            TextFormatter.replaceDoubleDash(com.nortevio.ngt.quotation.utils.PriceUtils.formatNumber(newStock.dynaQuotation.avg, false, 3))
                        )
                    )
                }
            }

            if (snapshot.highestPrice == null || snapshot.lowestPrice == null || snapshot.preClosePrice == null) {
                mData.add(PanKouData("振幅", "- -"))
            } else {
                if (newStock.dynaQuotation != null) {
                    val amplitude = FdStockUtils.formatAmplitude(newStock)
                    mData.add(
                        PanKouData(
                            "振幅",
                            TextFormatter.replaceDoubleDash(amplitude)
                        )
                    )
                }
            }
        }

        if (!QuoteFormat.isIndexStock(stock)) {
            // 换手率的显示取决于总股本的有无
            if (snapshot.sharesOut == null && stock?.stockDetail?.sharesOut == null) {
                mData.add(PanKouData("换手率", "- -"))
            } else {
                if (snapshot.volume != null) {
                    mData.add(
                        PanKouData(
                            "换手率",
                            TextFormatter.replaceDoubleDash(FdStockUtils.formatTurnoverRate(newStock))
                        )
                    )
                }
                else {
                    mData.add(PanKouData("换手率", "- -"))
                }
            }

            // A P/E that formats to exactly "0.00" is treated as no value and shown as dashes. The
            // same rule applies to P/E TTM below.
            val pe = if (FdStockUtils.formatPe(newStock) == "0.00") {
                "- -"
            } else {
                TextFormatter.replaceDoubleDash(FdStockUtils.formatPe(newStock))
            }
            mData.add(PanKouData("市盈率", pe))

            if (snapshot.volume == null) {
                mData.add(PanKouData("成交量", "- -"))
            } else {
                val volume = QuoteFormat.getVolumeText(newStock)
                mData.add(
                    PanKouData(
                        "成交量",
                        TextFormatter.replaceDoubleDash(volume)
                    )
                )
            }
            if (snapshot.highestPrice == null || snapshot.lowestPrice == null || snapshot.preClosePrice == null) {
                mData.add(PanKouData("振幅", "- -"))
            } else {
                val amplitude = FdStockUtils.formatAmplitude(newStock)
                mData.add(
                    PanKouData(
                        "振幅",
                        TextFormatter.replaceDoubleDash(amplitude)
                    )
                )
            }

            val peTtm = if (FdStockUtils.formatPeTtm(newStock) == "0.00") {
                "- -"
            } else {
                TextFormatter.replaceDoubleDash(FdStockUtils.formatPeTtm(newStock))
            }
            mData.add(PanKouData("市盈率TTM", peTtm))
            mData.add(PanKouData("总市值", TextFormatter.replaceDoubleDash(FdStockUtils.formatMarketValue(newStock))))
            mData.add(PanKouData("总股本", TextFormatter.replaceDoubleDash(QuoteFormat.getSharesOut(newStock))))
            // Lot size comes straight from tradingUnit with the share unit appended. It uses
            // stock!!, which the early return at the top of this method guarantees.
            mData.add(PanKouData("每  手", "${stock!!.tradingUnit}股"))

            addReturnRows(mData, fiveChange, twentyChange, sixtyChange)

            mData.add(PanKouData("52周高", TextFormatter.replaceDoubleDash("${QuoteFormatter.formatStockValue(newStock, tk52week)}")))
            mData.add(PanKouData("52周低", TextFormatter.replaceDoubleDash("${QuoteFormatter.formatStockValue(newStock, tk52week1)}")))

            var meanValue = "- -"
            // The 52-week mean is shown only when stockDetail exists and the mean is nonzero.
            // Otherwise the row keeps the dash placeholder.
            if (stock?.stockDetail != null && stock?.stockDetail?.Fifthtwoweekmean != 0.0)
                meanValue = TextFormatter.replaceDoubleDash(QuoteFormatter.formatStockValue(newStock, stock?.stockDetail!!.Fifthtwoweekmean))
            mData.add(PanKouData("52周均价", meanValue))

        } else {
            // Index stocks end with the three return rows only.
            addReturnRows(mData, fiveChange, twentyChange, sixtyChange)
        }

        updateList(mData)
    }

    /**
     * Requests the Hong Kong line mapped to this symbol and handles the result on the main thread.
     * It runs once per view from onViewCreated.
     */
    fun loadHStockInfo() {
        val quoteApi = HttpApiFactory.getQuoteApi()
        hstockSubscription = quoteApi.getHstock(stock?.symbol).observeOn(AndroidSchedulers.mainThread()).subscribe(object : SessionEventHandler<Result<List<HStockInfoData>>>() {

            // Error handling is left entirely to SessionEventHandler. The Hong Kong layout keeps
            // whatever visibility it had.
            override fun onError(exception: ApiException) {
                super.onError(exception)
            }

            override fun onNext(result: Result<List<HStockInfoData>>) {
                // Only a zero result code with a non-empty list builds hStock. Any other outcome
                // hides the Hong Kong layout.
                if (result.code == 0) {
                    val code = result.data
                    if (code != null && code.isNotEmpty()) {
                        // Only the first item is used. The name is copied from the US stock, and
                        // the DR value becomes the multiplier for the premium in updateHStockInfo.
                        hStock = Stock()
                        hStock?.symbol = code[0].HKstock
                        hStock?.market = "HKSE"
                        exchangeRate = code[0].DR.toDouble()
                        hStock?.name = stock?.name
                        hStock?.exchange = "HKEX"

                        //更新港股行情
                        startQuotePush()
                    } else {
                        hstock_layout.visibility = View.GONE
                    }
                } else {
                    hstock_layout.visibility = View.GONE
                }
            }
        })
    }

    /**
     * Chooses the extended-hours session from the stock status and keeps sessionType, the child
     * chart and the strip text in step. It runs after every matching stock event.
     */
    fun updateMinData(status: Int) {
        val minDatasType = when (status) {
            // The first group of status values maps to session 1 and the second to 2. The first
            // time a mapping happens (sessionType 0), sessionType is set directly and minDatasType
            // stays 0. Example: sessionType 0 and status 4 set sessionType to 2 with minDatasType
            // 0. A later status 4 yields minDatasType 2.
            2, 3, 7, 8, 9, 10, 11, 12, 14, 15, 16, 19, 20, 21, 23 -> if (sessionType == 0) {
                sessionType = 1
                0
            } else {
                1
            }
            4, 5, 6, 13, 17, 18 -> if (sessionType == 0) {
                sessionType = 2
                0
            } else {
                2
            }
            else -> 0
        }
        // If no child chart exists yet, a known type is adopted directly. This covers earlier
        // calls that returned before the fragment was created.
        if (minDatasFragment == null && minDatasType != 0) {
            sessionType = minDatasType
        }

        // The strip is hidden and the method stops when the current session has no data (null, or
        // a last price of 0.0) or when the session is 0. In that case the click listener is not
        // set.
        when (sessionType) {
            1 -> if (stock?.dynaQuotation?.preData == null || stock?.dynaQuotation?.preData!!.lastPrice == 0.0) {
                mindata_layout.visibility = View.GONE
                min_layout_line.visibility = View.GONE
                return
            }
            2 -> if (stock?.dynaQuotation?.postData == null || stock?.dynaQuotation?.postData!!.lastPrice == 0.0) {
                mindata_layout.visibility = View.GONE
                min_layout_line.visibility = View.GONE
                return
            }
            else -> {
                mindata_layout.visibility = View.GONE
                min_layout_line.visibility = View.GONE
                return
            }
        }

        // The child chart is created once and placed in container_min_data only when the session's
        // data is present.
        if (minDatasFragment == null) {
            minDatasFragment = MinDatasFragment.create(stock!!)
            val hasSessionData = when (sessionType) {
                1 -> !(stock?.dynaQuotation?.preData == null || stock?.dynaQuotation?.preData!!.lastPrice == 0.0)
                2 -> !(stock?.dynaQuotation?.postData == null || stock?.dynaQuotation?.postData!!.lastPrice == 0.0)
                else -> false
            }
            if (hasSessionData) {
                mindata_layout.visibility = View.VISIBLE
                min_layout_line.visibility = View.VISIBLE
                minDatasFragment?.let {
                    FragmentNavigator.showFragmentIn(getFragmentManager(), it, R.id.container_min_data)
                }
            }
        } else if (sessionType != minDatasType) {
            sessionType = minDatasType
            minDatasFragment?.setChartType(minDatasType)
        }

        // The listener is set again on each call. It records the click event and then toggles
        // using the stored minDataExpanded.
        mindata_layout.setOnClickListener {
            // 神策 点击分时盘前盘后
            SensorsDataHelper.SensorsDataBuilder()
                .withEventName("click_stockpage_pqph")
                .track()
            toggleMinData(minDataExpanded)
        }

        // Base price for the session's change. Pre-market compares against the previous close,
        // except for status 12, which uses the last price. Post-market compares against the last
        // price, except for status 3, which uses the previous close. A missing source gives 0.0.
        val price = if (sessionType == 1) {
            when (status) {
                12 -> {
                    stock?.dynaQuotation!!.lastPrice
                }
                else -> {
                    if (stock?.statistics != null) stock?.statistics!!.preClosePrice else 0.0
                }
            }
        } else if (sessionType == 2) {
            when (status) {
                3 -> {
                    if (stock?.statistics != null) stock?.statistics!!.preClosePrice else 0.0
                }
                else -> {
                    if (stock?.dynaQuotation != null) stock?.dynaQuotation!!.lastPrice else 0.0
                }
            }
        } else {
            0.0
        }
        when (sessionType) {
            1 -> {
                mindata_layout.visibility = View.VISIBLE
                min_layout_line.visibility = View.VISIBLE

                mindatas_label.text = "盘前"

                if (stock?.dynaQuotation?.preData == null || stock?.dynaQuotation?.preData!!.lastPrice == 0.0) {
                    mindatas_info.text = "--   --   --"
                } else {
                    // Example: post-session price 10.5 against a base of 10.0 gives a change of
                    // 0.5, which is shown after the price and before the percent from
                    // getUpDropPercent.
                    val lastPrice = QuoteFormatter.formatStockValue(stock!!, stock?.dynaQuotation?.preData!!.lastPrice)
                    val change = QuoteFormatter.formatStockValue(stock!!, stock?.dynaQuotation?.preData!!.lastPrice - price, true)
                    val percent = com.lorneza.numberformat.FdStockUtils.getUpDropPercent(stock?.dynaQuotation?.preData!!.lastPrice.toFloat(), price.toFloat(), 2)

                    mindatas_info.text = "$lastPrice   $change   $percent"
                    // The color is chosen from the formatted difference parsed back to a Double,
                    // so it follows the displayed rounding rather than the raw value.
                    mindatas_info.setTextColor(
                        QuoteDisplayHelper.getPriceColorOrDefault(
                            context!!,
                            QuoteFormatter.formatStockValue(stock!!, stock?.dynaQuotation?.preData!!.lastPrice - price).toDouble()
                        )
                    )
                }
                val simpleDateFormat = SimpleDateFormat("HH:mm")
                simpleDateFormat.timeZone = TimeZone.getTimeZone("America/New_York")
                // The session time is multiplied by 1000 to get milliseconds. SimpleDateFormat
                // formats it in US Eastern time.
                mindatas_time.text = "${simpleDateFormat.format(stock?.dynaQuotation?.preData!!.time*1000)}  美东"
            }
            2 -> {
                mindata_layout.visibility = View.VISIBLE
                min_layout_line.visibility = View.VISIBLE

                mindatas_label.text = "盘后"

                if (stock?.dynaQuotation?.postData == null || stock?.dynaQuotation?.postData!!.lastPrice == 0.0) {
                    mindatas_info.text = "--   --   --"
                } else {
                    val lastPrice = QuoteFormatter.formatStockValue(stock!!, stock?.dynaQuotation?.postData!!.lastPrice)
                    val change = QuoteFormatter.formatStockValue(stock!!, stock?.dynaQuotation?.postData!!.lastPrice - price, true)
                    val percent = com.lorneza.numberformat.FdStockUtils.getUpDropPercent(stock?.dynaQuotation?.postData!!.lastPrice.toFloat(), price.toFloat(), 2)

                    mindatas_info.text = "$lastPrice   $change   $percent"
                    mindatas_info.setTextColor(
                        QuoteDisplayHelper.getPriceColorOrDefault(
                            context!!,
                            QuoteFormatter.formatStockValue(stock!!, stock?.dynaQuotation?.postData!!.lastPrice - price).toDouble()
                        )
                    )
                }
                // Same time formatting as the pre-market branch, using postData's time.
                val simpleDateFormat = SimpleDateFormat("HH:mm")
                simpleDateFormat.timeZone = TimeZone.getTimeZone("America/New_York")
                mindatas_time.text = "${simpleDateFormat.format(stock?.dynaQuotation?.postData!!.time*1000)}  美东"
            }
            else -> {
                mindata_layout.visibility = View.GONE
                min_layout_line.visibility = View.GONE
            }
        }
    }

    /**
     * 切换 分时 盘前盘后  显示/隐藏
     */
    fun toggleMinData(expand: Boolean) {
        // Expanding resumes the child chart and shows its container, and collapsing pauses it and
        // hides it. The child's onResume and onPause are called directly.
        if (expand) {
            minDatasFragment?.onResume()
            mindatas_icon.imageResource = R.drawable.icon_stock_detail_up
            container_min_data.visibility = View.VISIBLE
        } else {
            minDatasFragment?.onPause()
            mindatas_icon.imageResource = R.drawable.icon_stock_detail_down
            container_min_data.visibility = View.GONE
        }
        // Storing the inverse means the next click passes the opposite value. For example, after
        // expanding with true, minDataExpanded is false and the next click collapses.
        minDataExpanded = !expand
    }

    /**
     * Shows the Hong Kong line and makes it open that stock's detail page. It is only called from
     * onStockEvent after hStock has matched, so hStock is set here.
     */
    fun updateHStockInfo() {
        hstock_layout.visibility = View.VISIBLE
        hstock_layout.setOnClickListener{
            RouterNavigator.jumpToQuotationDetail2(context, hStock, "other")
        }
        val stringBuffer = StringBuilder()
        stringBuffer.append(QuoteFormatter.formatStockValue(hStock!!, hStock!!.lastPrice))
        stringBuffer.append("   ")
        // Change and percent, and the text color, are added only when the Hong Kong stock has
        // statistics. Otherwise the line shows just the price.
        if (hStock != null) {
            if (hStock!!.statistics != null) {
                stringBuffer.append(QuoteFormatter.formatStockValue(hStock!!, hStock!!.lastPrice - hStock!!.statistics.preClosePrice))
                stringBuffer.append("   ")
                stringBuffer.append(
                    FdStockUtils.getUpDropPercent(
                        hStock!!.lastPrice.toFloat(),
                        hStock!!.statistics.preClosePrice.toFloat(),
                        2
                    )
                )
                hstock_info.setTextColor(QuoteDisplayHelper.getPriceColorOrDefault(context!!, hStock!!.lastPrice - hStock!!.statistics.preClosePrice))
            }
        }
        hstock_info.text = stringBuffer.toString()
        // 换算为美元
        val rateObservable = ExchangeRateCache.requireInstance().fetchQuoteRateObservable()
        rateObservable.subscribeBy {
            onNext { result ->
                val double = result.usdhkd!!.toDouble()
                hstock_yijia.setTextColor(QuoteDisplayHelper.getPriceColorOrDefault(context!!, stock!!.lastPrice*double*exchangeRate - hStock!!.lastPrice))
                hstock_yijia.text = "${QuoteFormatter.formatNumberSigned((stock!!.lastPrice*double*exchangeRate - hStock!!.lastPrice)/hStock!!.lastPrice*100, 2)}%"
            }
        }
    }

    /**
     * Any earlier subscription is cancelled first, so at most one is active. Only hStock is
     * subscribed here; the main stock arrives through StockUpdateEvent.
     */
    fun startQuotePush() {
        quoteSubscription?.cancelAll()
        hStock?.let {
            quoteSubscription = QuoteRequests.buildSubscribeBatch(it)
        }
    }

    /**
     * Cancels the push but keeps the group reference, so the next startQuotePush cancels it again
     * before resubscribing.
     */
    fun stopQuotePush() {
        quoteSubscription?.cancelAll()
    }


    /**
     * When the activity asks for landscape, the chart strip is collapsed, which also pauses the
     * child chart.
     */
    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)
        if (requireActivity().requestedOrientation == ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE) {
            toggleMinData(false)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // newInstance stores the stock under this class's argKey, but it is read back with
        // HKPankouFragment.getArgumentKey(), so the two keys must stay the same string.
        stock = requireArguments().getParcelable(HKPankouFragment.getArgumentKey())!!
        // 从缓存中获取股票信息
        QuoteManager.getInstance().getCachedStock(stock)?.let {
            // A cached stock replaces the argument copy, so the first refreshQuote can draw with
            // current data.
            stock = it
        }
    }

    /**
     * The redraw runs before the EventBus registration, so the panel shows cached data before any
     * push event arrives.
     */
    override fun onResume() {
        super.onResume()
        refreshQuote()
        // Until loadHStockInfo has filled hStock, this only cancels. When hStock is already known,
        // for example on returning to this screen, it resubscribes.
        startQuotePush()

        // Registration is paired with the unregister in onPause, so each resume registers this
        // subscriber once.
        EventBus.getDefault().register(this)
    }

    override fun onPause() {
        super.onPause()
        stopQuotePush()
        EventBus.getDefault().unregister(this)
    }

    override fun onDestroyView() {
        super.onDestroyView()
        hstockSubscription?.unsubscribe()
    }

    /**
     * Runs on the main thread because it updates views.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onStockEvent(stockEvent: StockUpdateEvent) {
        // The main stock is matched by market code, ignoring case. The event's stock object
        // replaces the current one.
        if (stock != null && stockEvent.stock != null && TextUtils.equals(stockEvent.stock.marketCode.toLowerCase(), stock?.marketCode!!.toLowerCase())) {
            stock = stockEvent.stock
            // Update type 7 skips the full row rebuild, but the session strip is still updated.
            if (stockEvent.updateType != 7)
                refreshQuote()
            updateMinData(stock!!.status)
        }

        // The HK line is matched by symbol, and the new data is copied into the existing hStock
        // object, so the click listener keeps pointing at the same object.
        if (hStock != null && stockEvent.stock != null && hStock?.symbol.equals(stockEvent.stock.symbol)) {
            hStock?.copy(stockEvent.stock)
            updateHStockInfo()
        }
    }


    /**
     * Starts the Hong Kong lookup and builds the delegates. initDelegates must come first because
     * it assigns iconDelegate, which is dereferenced right after.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        loadHStockInfo()

        initDelegates()
        iconDelegate!!.setIcons(Lists.newArrayList(ExchangeBadge.fromTarget(stock)))
    }


    /**
     * Sets the Barlow medium typeface on the change and percent views. The icon delegate is built
     * around the activity window, the badge container and the percent view, and the content
     * delegate is handed the stock.
     */
    private fun initDelegates() {
        tv_change.setTypeface(AutoFontTextView.DefaultTypeFace.BarlowMedium)
        tv_change_percent.setTypeface(AutoFontTextView.DefaultTypeFace.BarlowMedium)

        iconDelegate = PankouICONDelegate(requireActivity().window, ll_badge_container, tv_change_percent!!)
        contentDelegate = PankouContentDelegate(rl_pankou_content)
        contentDelegate?.setStock(stock)
    }


    /**
     * Appends the 5, 20 and 60 day return rows in that order. A "+" is added only for positive
     * values, and "%" is left off when the value is exactly zero. Example: 10.0 becomes "+"
     * followed by the formatted number and "%". A value of 0.0 gets neither sign nor "%".
     */
    private fun addReturnRows(mData: ArrayList<PanKouData>, rate5Change: Double, rate20Change: Double, rate60Change: Double) {
        val rate5ChangeRate = "${if(rate5Change>0)"+" else ""}${TextFormatter.replaceDoubleDash(PriceUtils.formatNumber(rate5Change, false, 2))}${if (rate5Change.compareTo(0) == 0) "" else "%"}"
        val rate5ChangeRateFormat = PriceUtils.formatNumber(rate5Change, true, 2)
        // The color sign comes from the number formatted to two decimals and parsed back, so it
        // matches the displayed rounding.
        val red5 = QuoteFormat.getSignum(rate5ChangeRateFormat.toDouble())
        mData.add(PanKouData("5 日", rate5ChangeRate, red5))

        val rate20ChangeRate = "${if(rate20Change>0)"+" else ""}${TextFormatter.replaceDoubleDash(PriceUtils.formatNumber(rate20Change, false, 2))}${if (rate20Change.compareTo(0) == 0) "" else "%"}"
        val rate20ChangeRateFormat = PriceUtils.formatNumber(rate20Change, true, 2)
        val red20 = QuoteFormat.getSignum(rate20ChangeRateFormat.toDouble())
        mData.add(PanKouData("20日", rate20ChangeRate, red20))

        val rate60ChangeRate = "${if(rate60Change>0)"+" else ""}${TextFormatter.replaceDoubleDash(PriceUtils.formatNumber(rate60Change, false, 2))}${if (rate60Change.compareTo(0) == 0) "" else "%"}"
        val rate60ChangeRateFormat = PriceUtils.formatNumber(rate60Change, true, 2)
        val red60 = QuoteFormat.getSignum(rate60ChangeRateFormat.toDouble())
        mData.add(PanKouData("60日", rate60ChangeRate, red60))
    }
}
