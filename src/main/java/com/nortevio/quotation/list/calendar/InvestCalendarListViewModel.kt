/*
 * Turns a calendar model of dividend events, financial reports and market holidays into a flat
 * list of header and item rows, and keeps live quotes for the stocks in those rows. The model
 * comes either from setCalendarData, which switches page requests to local filtering by the chosen
 * dividend section, or from a per-day HTTP request whose result is sorted Hong Kong first before
 * building. Every list goes through addData, which first groups row indexes by stock key in
 * stockIndexMap and opens statistics and dynamic quote requests per key. Dynamic updates then
 * publish the affected row indexes through quoteLiveData. setFilterType and refresh rebuild from
 * the cached model without a new request.
 */
package com.nortevio.quotation.list.calendar

import androidx.lifecycle.MutableLiveData
import com.nortevio.arch.ListViewModel
import com.nortevio.nbframework.ApiException
import com.nortevio.nbframework.NBSubscriber
import com.nortevio.nbframework.extensions.ResultCallbacks
import com.nortevio.nbframework.extensions.SubscriptionManager
import com.nortevio.quotation.chart.DateFormats
import com.lorneza.data.DynaQuotation
import com.lorneza.data.Stock
import com.lorneza.socketprovider.HandlerCallback
import com.lorneza.socketprovider.QuoteRequests
import com.lorneza.socketprovider.SubscriptionGroup
import com.velretro.quoteutils.QuoteDisplayHelper
import com.sina.ggt.httpprovider.HttpApiFactory
import com.sina.ggt.httpprovider.data.CalendarData
import com.sina.ggt.httpprovider.data.CalendarModel
import com.sina.ggt.httpprovider.data.EventType
import com.sina.ggt.httpprovider.data.FinanceReports
import com.sina.ggt.httpprovider.data.FinianceInfo
import rx.android.schedulers.AndroidSchedulers
import rx.schedulers.Schedulers

/**
 *  投资日历
 */
class InvestCalendarListViewModel : ListViewModel<CalendarListItem>() {

    /**
     * Seven dividend-type headers, created once and reused: buildFinanceInfoSections clears and
     * refills their children on each build, and setCalendarData and selectSection read them by
     * index.
     */
    private val sections by lazy { createDefaultSections() }

    /**
     * Header order here fixes the indexes 0..6 used by selectSection and the section order in
     * buildFinanceInfoSections output; each header carries an event type that item rows are
     * matched against by eventType.
     */
    private fun createDefaultSections(): List<CalendarListItem> {
        return arrayListOf<CalendarListItem>().apply {
            add(CalendarListItem(true, EventType.NORMENVIDIENDSEX.type, EventType.NORMENVIDIENDSEX.value, 1002))
            add(CalendarListItem(true, EventType.NORMENVIDIENDSPAY.type, EventType.NORMENVIDIENDSPAY.value, 1002))
            add(CalendarListItem(true, EventType.SPECENVIDIENDSEX.type, EventType.SPECENVIDIENDSEX.value, 1002))
            add(CalendarListItem(true, EventType.SPECENVIDIENDSPAY.type, EventType.SPECENVIDIENDSPAY.value, 1002))
            add(CalendarListItem(true, EventType.SPLIT.type, EventType.SPLIT.value, 1002))
            add(CalendarListItem(true, EventType.PRESENTSTOCK.type, EventType.PRESENTSTOCK.value, 1002))
            add(CalendarListItem(true, EventType.SUPPLYSTOCK.type, EventType.SUPPLYSTOCK.value, 1002))
        }
    }

    /**
     * Holds every request opened by the last subscribeQuotes call, so the next call or onDestory
     * can cancel them together.
     */
    private var quoteSubscription: SubscriptionGroup? = null
    /**
     * Always set before it is read, because local page requests only start after setCalendarData
     * assigns it.
     */
    private lateinit var currentSection: CalendarListItem
    val sectionsLiveData = MutableLiveData<List<CalendarListItem>>()
    /**
     * Row indexes of the stock whose dynamic quote just changed, e.g. [2, 7] when one stock fills
     * rows 2 and 7.
     */
    val quoteLiveData = MutableLiveData<List<Int>>()
    var calendarModel: CalendarModel? = null

    /**
     * Returned by the request mapping when the response has no data; isCalendarEmpty treats a
     * model equal to it as empty, so no sections are built.
     */
    private val emptyCalendar = CalendarModel(emptyList(), emptyList(), emptyList())

    // 1001: all events, 1002: dividend events, 1003: financial reports, 1004: market holidays
    private var filterType = 1001

    /**
     * Market and ticker filter applied by every builder except the holiday ones; it is replaced
     * only through setCalendarData.
     */
    var filter = CalendarFilter()
        private set

    private val isCalendarEmpty: Boolean
        get() = calendarModel == null || calendarModel == emptyCalendar

    /**
     * Cancelling the previous group and clearing the map first means only the newest list's stocks
     * stay subscribed, and late callbacks for keys absent from the new list are ignored by
     * DynaQuotationSubscriber.
     */
    private fun subscribeQuotes(data: List<CalendarListItem>) {
        quoteSubscription?.cancelAll()
        stockIndexMap.clear()

        // Header rows are skipped. An item row is keyed by its dividend info if present, else by
        // its report, and rows with neither add nothing. Rows sharing Market, ticker and exchange
        // collect under one key.
        data.forEachIndexed { index, entity ->
            if (!entity.isHeader) {
                val  calendarData =  entity.t
                if (calendarData.finianceInfo != null) {
                    val finianceInfo = calendarData.finianceInfo!!
                    val key = "${finianceInfo.Market},${finianceInfo.ticker},${finianceInfo.exchange}"
                    val indexes = if (stockIndexMap.containsKey(key)) {
                        stockIndexMap[key]!!
                    } else {
                        (ArrayList<Int>()).also { stockIndexMap[key] = it }
                    }
                    indexes.add(index)
                } else if (calendarData.financeReport != null) {
                    val financeReports = calendarData.financeReport!!
                    val key = "${financeReports.Market},${financeReports.ticker},${financeReports.exchange}"
                    val indexes = if (stockIndexMap.containsKey(key)) {
                        stockIndexMap[key]!!
                    } else {
                        (ArrayList<Int>()).also { stockIndexMap[key] = it }
                    }
                    indexes.add(index)
                }
            }
        }
        if (stockIndexMap.isNotEmpty()) {
            quoteSubscription = SubscriptionGroup().also { group ->
                for (key in stockIndexMap.keys) {
                    // The key is split back into market, ticker and exchange in the order it was
                    // built.
                    val parts = key.split(",")
                    val stock = Stock().apply {
                        market = parts[0]
                        symbol = parts[1]
                        exchange = parts[2]
                    }
                    // One Stock object is shared by all rows of a key, so a quote stored on it
                    // reaches each of them; its name comes from the first row's item while it is
                    // still unset.
                    stockIndexMap[key]!!.forEach {
                        data[it].stock = stock
                        if (stock.name == null) {
                            stock.name = data[it].t.name()
                        }
                    }
                    // Statistics only update the shared Stock and publish nothing through
                    // quoteLiveData.
                    QuoteRequests.requestStatistics(stock, false, false, StatisticsSubscriber(stock)).apply {
                        group.add(this)
                    }
                    // Dynamic quotes are the updates that notify the UI, through
                    // DynaQuotationSubscriber holding this view model.
                    QuoteRequests.requestDynamic(stock, false, false, DynaQuotationSubscriber(key, stock, this, data)).apply {
                        group.add(this)
                    }
                }
            }
        }
    }

    /**
     * Returns empty while no model or the empty model is cached; filterType 1001 to 1003 pick a
     * builder, and any other value, such as 1004, lists holidays.
     */
    private fun buildSections(): List<CalendarListItem> {
        if (isCalendarEmpty) {
            return emptyList()
        }
        return when (filterType) {
            1001 -> {
                buildAllSections()
            }
            1002 -> {
                buildFinanceInfoSections()
            }
            1003 -> {
                buildFinanceReportSections()
            }
            else -> {
                buildHolidaySections()
            }
        }
    }

    /**
     * Refills the shared dividend headers: each filtered item goes under the header whose
     * sectionType equals its eventType, and items matching none are dropped. The exchange is
     * written onto the model object itself.
     */
    private fun buildFinanceInfoSections(): List<CalendarListItem> {
        val calendar = calendarModel ?: return emptyList()
        val finianceInfo = calendar.finianceInfo
        if (finianceInfo == null || finianceInfo.isEmpty()) {
            return emptyList()
        }
        for (section in sections) {
            section.children.clear()
        }
        calendar.finianceInfo?.filter {
            filter.accept(it.Market, it.ticker)
        }?.forEach {
            it.exchange = getExchange(it.Market)
            CalendarListItem(false).apply {
                t = CalendarData(1002).apply { this.finianceInfo = it }
                sections.forEach { section ->
                    if (section.sectionType == it.eventType) {
                        section.children.add(this)
                    }
                }
            }
        }

        // Each non-empty header is followed by at most five children; selected marks a header with
        // more than five, e.g. 7 children give selected true and output of the header plus 5 rows.
        val data = ArrayList<CalendarListItem>()
        sections.forEach {
            val size = it.children.size
            it.selected = size > 5
            val count = if (it.children.size < 5) it.children.size else 5

            if (it.children.isNotEmpty()) {
                data.add(it)
                data.addAll(it.children.take(count))
            }
        }
        return data
    }

    /**
     * Unlike the dividend view, reports are listed flat, with no header and no five-item limit.
     */
    private fun buildFinanceReportSections(): List<CalendarListItem> {
        val financeReports = calendarModel?.financeReports
        if (financeReports == null || financeReports.isEmpty()) {
            return emptyList()
        }
        return financeReports.filter {
            filter.accept(it.Market, it.ticker)
        }.map {
            it.exchange = getExchange(it.Market)
            CalendarListItem(false).apply {
                t = CalendarData(1003).apply { financeReport = it }
            }
        }
    }

    /**
     * Holidays are neither filtered by market nor limited in number.
     */
    private fun buildHolidaySections(): List<CalendarListItem> {
        val holidayRemainds = calendarModel?.holidayRemainds

        if (holidayRemainds == null || holidayRemainds.isEmpty()) {
            return emptyList()
        }

        return holidayRemainds.map {
            CalendarListItem(false).apply {
                t = CalendarData(1004).apply { holidayRemaind = it }
            }
        }
    }

    /**
     * Builds up to three groups (dividends 1002, reports 1003, holidays 1004), each header
     * followed by at most five items.
     */
    private fun buildAllSections(): List<CalendarListItem> {
        val calendar = calendarModel
        val financeInfo = calendar?.finianceInfo
        // No dividend events, reports or holidays gives an empty list.
        if (calendar == null || (financeInfo.isNullOrEmpty() && calendar.financeReports.isNullOrEmpty() && calendar.holidayRemainds.isNullOrEmpty())) {
            return emptyList()
        }

        // Fresh headers are made on each call, unlike the reused dividend sections, so earlier
        // builds leave no children behind.
        val sectionsAll = arrayListOf(
                CalendarListItem(true, "", "权息", 1002),
                CalendarListItem(true, "", "财报", 1003),
                CalendarListItem(true, "", "休市", 1004)
        )

        calendar!!.finianceInfo?.filter {
            filter.accept(it.Market, it.ticker)
        }?.also { data ->
            if (data.size > 0) {
                // selected flags more than five matches, e.g. 8 filtered dividend events show 5
                // rows with selected true; reports follow the same rule below.
                sectionsAll[0].selected = data.size > 5
                sectionsAll[0].children.addAll(data.take(if (data.size < 5) data.size else 5).map {
                    it.exchange = getExchange(it.Market)
                    CalendarListItem(false).apply {
                        t = CalendarData(1002).apply { finianceInfo = it }
                    }
                })
            }
        }
        calendar.financeReports?.filter {
            filter.accept(it.Market, it.ticker)
        }?.also { data ->
            if (data.size > 0) {
                sectionsAll[1].selected = data.size > 5
                sectionsAll[1].children.addAll(data.take(if (data.size < 5) data.size else 5).map {
                    it.exchange = getExchange(it.Market)
                    CalendarListItem(false).apply {
                        t = CalendarData(1003).apply { financeReport = it }
                    }
                })
            }
        }
        // Holidays get no market filter and no selected flag, only the five-item limit.
        calendar.holidayRemainds?.also { data ->
            if (data.size > 0) {
                sectionsAll[2].children.addAll(data.take(if (data.size < 5) data.size else 5).map {
                    CalendarListItem(false).apply {
                        t = CalendarData(1004).apply { holidayRemaind = it }
                    }
                })
            }
        }
        // Drops empty groups and flattens to header, children, header, children; e.g. 3 dividends,
        // 0 reports and 2 holidays give 7 rows.
        return sectionsAll.filter { it.children.isNotEmpty() }.map { listOf(it, *it.children.toTypedArray()) }.flatten()
    }

    /**
     * Any market the helper does not treat as Hong Kong maps to US; the result becomes the third
     * part of the quote key.
     */
    private fun getExchange(market: String): String {
        return if (QuoteDisplayHelper.isHkExchange(market)) "HKEX" else "US"
    }

    /**
     * Stores statistics on the shared Stock without notifying anyone.
     */
    class StatisticsSubscriber(val stock: Stock) : HandlerCallback<Stock.Statistics>() {
        override fun onResult(statistics: Stock.Statistics) {
            stock.statistics = statistics
        }
    }

    class DynaQuotationSubscriber(val key: String, val stock: Stock, val model: InvestCalendarListViewModel, val list: List<CalendarListItem>) : HandlerCallback<DynaQuotation>() {

        /**
         * The update is posted through uiHandler rather than set from the callback's thread, as
         * LiveData.setValue is main-thread only. The key check drops updates for keys the latest
         * subscribeQuotes call no longer holds, and the emitted value is that key's current index
         * list.
         */
        override fun onResult(dyna: DynaQuotation) {
            model.uiHandler.post {
                if (model.stockIndexMap.containsKey(key)) {
                    stock.dynaQuotation = dyna
                    val index = model.stockIndexMap[key]!!
                    model.quoteLiveData.value = index
                }
            }
        }
    }


    private var selectedTime: Long = 0

    /**
     * False means page requests fetch the day's calendar over HTTP; setCalendarData turns it true,
     * nothing here sets it back, and from then on pages filter the given model locally.
     */
    private var hasCalendarData = false

    /**
     * Publishes the reused dividend headers and selects the first. The passed model's finianceInfo
     * must not be null, since local page requests dereference it with !!.
     */
    fun setCalendarData(calendarModel: CalendarModel, filter: CalendarFilter) {
        this.calendarModel = calendarModel
        this.filter = filter
        hasCalendarData = true
        sectionsLiveData.value = sections
        currentSection = sections[0]
    }

    /**
     * A repeated time is ignored; otherwise the stored time is what onPageRequested formats as the
     * date of the next fetch.
     */
    fun setSelectedTime(time: Long) {
        if (time == selectedTime) {
            return
        }
        selectedTime = time
        finishLoading(false)
    }

    /**
     * Stores the time without calling finishLoading, so it takes effect only on the next page
     * request.
     */
    fun setSelectedTimeQuietly(time: Long) {
        selectedTime = time
    }

    /**
     * Only rebuilds from the cached model; while nothing is cached the type is just stored and
     * used after the next successful fetch.
     */
    fun setFilterType(type: Int) {
        filterType = type
        if (!isCalendarEmpty) {
            addData(buildSections(), startPage)
        }
    }

    /**
     * index points into the seven default sections, 0 to 6; a value outside that range throws.
     */
    fun selectSection(index: Int) {
        currentSection = sections[index]
        finishLoading(false)
    }

    fun refresh() {
        if (!isCalendarEmpty) {
            addData(buildSections(), startPage)
        }
    }

    /**
     * Page 0 and an Int.MAX_VALUE page size; the builders always return whole lists.
     */
    override fun getStartPage(): Int = 0
    override fun getPageSize(): Int = Int.MAX_VALUE
    /**
     * Maps the key "Market,ticker,exchange" to the row indexes holding that stock in the list last
     * passed to addData; every subscribeQuotes call rebuilds it.
     */
    private val stockIndexMap = mutableMapOf<String, MutableList<Int>>()

    override fun onPageRequested(page: Int) {
        if (hasCalendarData) {
            // Local mode lists only dividend events of currentSection's type that pass the filter,
            // with no five-item limit.
            val list = calendarModel!!.finianceInfo!!
                .filter { it.eventType == currentSection.sectionType && filter.accept(it.Market, it.ticker) }
                .map { entity ->
                    entity.apply { exchange = getExchange(Market) }
                    CalendarListItem(false).apply {
                        t = CalendarData(1002).apply { finianceInfo = entity }
                    }
                }

            addData(list, page)
        } else {
            // Remote mode fetches one day's calendar for selectedTime; this mapping runs before
            // the callbacks see the result.
            val observable = HttpApiFactory.getQuoteApi().getCalendarData("day", DateFormats.formatDate(selectedTime)).map {
                val calendarData = it.data
                if (calendarData == null) {
                    emptyCalendar
                } else {
                    // sortedWith is stable, so Hong Kong entries move first and each group keeps
                    // its response order, e.g. US a, HK b, US c, HK d becomes b, d, a, c.
                    it.data.financeReports?.sortedWith(HkFirstReportComparator)?.also { data ->
                        it.data.financeReports = data
                    }
                    it.data.finianceInfo?.sortedWith(HkFirstInfoComparator)?.also() { data ->
                        it.data.finianceInfo = data
                    }
                    // Hong Kong tickers get one leading 0 on each fetched response; these prefixed
                    // tickers are what the filter and the quote keys see.
                    it.data.financeReports?.forEach {
                        if (QuoteDisplayHelper.isHkExchange(it.Market)) {
                            it.ticker = "0" + it.ticker
                        }
                    }
                    it.data.finianceInfo?.forEach {
                        if (QuoteDisplayHelper.isHkExchange(it.Market)) {
                            it.ticker = "0" + it.ticker
                        }
                    }
                    it.data
                }
            }
            // On success the result is cached, so setFilterType and refresh can rebuild without
            // refetching; on error the page is reported as failed.
            val callbacks = ResultCallbacks<CalendarModel>().apply {
                success = {
                    calendarModel = it
                    addData(buildSections(), page)
                }
                error = {
                    onLoadFailed(page)
                }
            }
            // Threads follow the flags of ResultCallbacks rather than fixed schedulers.
            var scheduled = if (callbacks.subscribeOnIo) observable.subscribeOn(Schedulers.io()) else observable
            // observeOn is applied on top of the subscribeOn choice
            if (callbacks.observeOnMain) {
                scheduled = scheduled.observeOn(AndroidSchedulers.mainThread())
            }
            val subscription = scheduled.subscribe(QuoteSubscriber(callbacks))
            // Registered under the owner with the tag getCalendarData when an owner exists;
            // without one the subscription is not handed to SubscriptionManager.
            owner?.let { SubscriptionManager.subscribe(it, subscription, "getCalendarData") }
        }
    }

    /**
     * Orders only Hong Kong before other markets and returns 0 for any two entries on the same
     * side.
     */
    object HkFirstReportComparator : Comparator<FinanceReports> {
        override fun compare(p0: FinanceReports, p1: FinanceReports): Int {
            val m0 = QuoteDisplayHelper.isHkExchange(p0.Market)
            val m1 = QuoteDisplayHelper.isHkExchange(p1.Market)

            if (m0 == m1) {
                return 0
            } else if (m0 && !m1) {
                return -1
            } else {
                return 1
            }
        }
    }

    /**
     * Same Hong Kong-first rule as HkFirstReportComparator, applied to dividend entries.
     */
    object HkFirstInfoComparator : Comparator<FinianceInfo> {
        override fun compare(p0: FinianceInfo, p1: FinianceInfo): Int {
            val m0 = QuoteDisplayHelper.isHkExchange(p0.Market)
            val m1 = QuoteDisplayHelper.isHkExchange(p1.Market)

            if (m0 == m1) {
                return 0
            } else if (m0 && !m1) {
                return -1
            } else {
                return 1
            }
        }

    }

    /**
     * Bridges NBSubscriber to ResultCallbacks; either callback may be absent, so each is invoked
     * only if set.
     */
    class QuoteSubscriber<T>(val callbacks: ResultCallbacks<T>) : NBSubscriber<T>() {

        /**
         * The base error handling runs before the error callback.
         */
        override fun onError(e: ApiException?) {
            super.onError(e)
            callbacks.error?.invoke(e)
        }

        override fun onNext(t: T) {
            callbacks.success?.invoke(t)
        }
    }

    /**
     * Every list shown goes through here, so quote subscriptions are rebuilt and each row's stock
     * assigned before the base class receives the rows.
     */
    override fun addData(data: List<CalendarListItem>, page: Int) {
        subscribeQuotes(data)
        super.addData(data, page)
    }

    /**
     * Cancels the open quote requests before the base teardown.
     */
    override fun onDestory() {
        quoteSubscription?.cancelAll()
        super.onDestory()
    }

    /**
     * Each time the page becomes visible again finishLoading(false) runs; becoming hidden triggers
     * nothing extra.
     */
    override fun onUserVisible(visible: Boolean) {
        super.onUserVisible(visible)
        if (visible) {
            finishLoading(false)
        }
    }
}
