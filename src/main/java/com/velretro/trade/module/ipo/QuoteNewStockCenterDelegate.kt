/*
 * Shows a summary of today's IPOs. It asks the view model for the IPO list and sorts each result
 * into upcoming, subscribable, allotment-publishing and listing lists. It then writes their counts
 * and up to two tappable stock names into views. onCreate starts the query and registers the
 * observer, while onViewCreated fetches the router service and binds the views the observer writes
 * to. Each new result clears and refills the five lists, and a tapped name is looked up in
 * ipoList, so it resolves against the latest data.
 */
package com.velretro.trade.module.ipo

import android.text.Spannable
import android.text.SpannableString
import android.text.TextPaint
import android.text.style.ClickableSpan
import android.text.style.ForegroundColorSpan
import android.view.View
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.lifecycle.Observer
import com.alibaba.android.arouter.launcher.ARouter
import com.nortevio.arch.SafeObserverWrapper
import com.nortevio.arch.lifecycle.ViewVMDelegate
import com.nortevio.quotedata.rate.StockUtils
import com.lorneza.data.Stock
import com.mt.trade.base.data.entity.Ipo
import com.mt.trade.base.data.entity.IpoListResult
import com.mt.trade.base.data.entity.ayers.AyersResult
import com.mt.trade.base.util.DateUtils2
import com.velretro.trade.R
import com.soltetec.superstar.routerService.AppRouterService
import com.sina.ggt.sensorsdata.SensorsDataHelper
import com.sina.ggt.widget.AutoFontTextView
import com.sina.ggt.widget.CommonBigAlertDialog
import com.sina.ggt.widget.DisplayUtils
import java.text.SimpleDateFormat
import java.util.ArrayList
import java.util.Collections
import java.util.Comparator

class QuoteNewStockCenterDelegate : ViewVMDelegate<QuoteNewVm>() {

    /**
     * Counters: tvSub shows subscribable plus upcoming IPOs, tvPublish those publishing allotment
     * today, and tvToday those listing today.
     */
    private lateinit var tvSub: TextView
    private lateinit var tvPublish: TextView
    private lateinit var tvToday: TextView

    /**
     * tvTip holds the caption, stockFirst holds up to two clickable names, and stockEnd holds a
     * suffix shown only when more than two names exist.
     */
    private lateinit var tvTip: TextView
    private lateinit var stockFirst: TextView
    private lateinit var stockEnd: TextView

    private lateinit var llIpoFlag: RelativeLayout
    private lateinit var ipoSubscribe: LinearLayout
    private lateinit var ll_today: LinearLayout
    private lateinit var ll_publish: LinearLayout

    private lateinit var rl_stocks: RelativeLayout

    /**
     * Set in onViewCreated; the click listeners call it with ?. so a tap does nothing while it is
     * still null.
     */
    private var routerService: AppRouterService? = null

    /**
     * 今日新增认购新股
     */
    private val upcomingList = ArrayList<Ipo>()

    /**
     * 今日可认购新股
     */
    private val subscribableList = ArrayList<Ipo>()

    /**
     * 今日公布中签新股
     */
    private val publishList = ArrayList<Ipo>()

    /**
     * 今日上市新股
     */
    private val listingList = ArrayList<Ipo>()

    /**
     * 所有新股
     */
    private val ipoList = ArrayList<Ipo>()

    override fun getLayoutId(): Int {
        return R.layout.delegate_new_stock_center
    }

    /**
     * Starts the IPO query and registers the result observer. The observer writes to views that
     * bindViews assigns, so it relies on onViewCreated having run before the first result is
     * delivered.
     */
    override fun onCreate() {
        super.onCreate()

        onInit()

        observeIpoList()

    }

    override fun onViewCreated(view: View) {
        super.onViewCreated(view)

        // The as cast means a navigation that returns null or another type throws here instead of
        // failing later in a click handler.
        routerService = ARouter.getInstance().build("/appModule/service/appService")
                .navigation() as AppRouterService
        bindViews(view)
    }

    /**
     * Every tap, whether it opens a stock detail or the IPO center, sends this same event with
     * source market_hk.
     */
    private fun trackIpoDetailsEntered() {
        SensorsDataHelper.SensorsDataBuilder()
            .withEventName("enter_IPOdetails")
            .withParam("source", "market_hk")
            .track()
    }

    /**
     * Results of this query arrive through ipoResult and are handled by the observer built in
     * observeIpoList.
     */
    override fun onInit() {
        viewModel?.queryIpoMaster()
    }

    /**
     * Orders IPOs by closeTime ascending, so the soonest-closing one comes first. Each call builds
     * its own formatter. If either time fails to parse, the exception is printed and the pair
     * counts as equal (0).
     */
    object CloseTimeComparator : Comparator<Ipo> {

        override fun compare(first: Ipo, second: Ipo): Int {
            var result = 0
            var simpleFormat = SimpleDateFormat("yyyy-MM-dd HH:mm:ss")
            try {
                var date1 = simpleFormat.parse(first.closeTime)
                var date2 = simpleFormat.parse(second.closeTime)
                // Example: close times of 10:00 and 12:00 on the same day give -1, so the 10:00
                // item sorts first.
                if (date1.time > date2.time) {
                    result = 1
                } else if (date1.time < date2.time) {
                    result = -1
                } else {
                    result = 0
                }
            } catch (e: Exception) {
                e.printStackTrace()
            }

            return result
        }
    }

    /**
     * Same scheme as CloseTimeComparator but on startTime, so the earliest-starting IPO comes
     * first; an unparsable pair also compares as 0.
     */
    object StartTimeComparator : Comparator<Ipo> {

        override fun compare(first: Ipo, second: Ipo): Int {
            var result = 0
            var simpleFormat = SimpleDateFormat("yyyy-MM-dd HH:mm:ss")
            try {
                var date1 = simpleFormat.parse(first.startTime)
                var date2 = simpleFormat.parse(second.startTime)
                if (date1.time > date2.time) {
                    result = 1
                } else if (date1.time < date2.time) {
                    result = -1
                } else {
                    result = 0
                }
            } catch (e: Exception) {
                e.printStackTrace()
            }

            return result
        }
    }

    /**
     * Returns the first IPO whose name is contained in the given name, not an exact match. With
     * ipoList holding A before AB, a lookup for AB returns A. An IPO with a null name is tested as
     * the text null, and an empty list or no match gives null.
     */
    private fun findIpoByName(name: String): Ipo? {
        if (ipoList.isNotEmpty()) {
            ipoList.indices.forEach {
                if (name.contains(ipoList[it].name.toString())) {
                    return ipoList[it]
                }
            }
        }
        return null
    }

    /**
     * Holds one IPO name. A click re-resolves that name against the current ipoList and opens the
     * detail page only when a match is found; otherwise the tap is silently ignored.
     */
    inner class StockNameSpan(private val mName: String) : ClickableSpan() {
        override fun onClick(widget: View) {
            var ipo = findIpoByName(mName)
            if (ipo != null) {
                openNewStockDetail(ipo)

            }

        }

        /**
         * Does not call super, so the default link colour and underline are not applied; the
         * name's colour comes only from the separate ForegroundColorSpan.
         */
        override fun updateDrawState(ds: TextPaint) {

            ds.isUnderlineText = false

        }

    }

    /**
     * Sorts in place through Collections.sort. The callers pass their ArrayList fields, so the
     * update methods read the sorted order from those same lists.
     */
    private fun sortByCloseTime(list: List<Ipo>) {

        Collections.sort(list, QuoteNewStockCenterDelegate.CloseTimeComparator)
    }

    private fun sortByStartTime(list: List<Ipo>) {

        Collections.sort(list, QuoteNewStockCenterDelegate.StartTimeComparator)
    }

    /**
     * A null IPO still builds and opens a Stock, just with null fields. The router service is
     * fetched again here instead of read from routerService, so this works even before
     * onViewCreated sets that field.
     */
    private fun openNewStockDetail(ipo: Ipo?) {
        var stock = Stock()
        stock.market = StockUtils.normalizeMarket(ipo?.exchangeCode)
        stock.name = ipo?.name
        stock.symbol = ipo?.productCode
        stock.exchange = ipo?.exchangeCode

        var service = ARouter.getInstance().build("/appModule/service/appService")
                .navigation() as AppRouterService
        service.toNewStockDetail(rootView?.context, stock)
        trackIpoDetailsEntered()
    }

    /**
     * The observer calls this only when upcomingList is non-empty, so the else branch always sees
     * exactly one item. The tip text is overwritten on every call.
     */
    private fun updateUpcomingStocks(list: List<Ipo>) {
        tvTip.text = "今日新增认购"

        var colorSpan: ForegroundColorSpan = ForegroundColorSpan(resources2.getColor(R.color.common_tips_2));
        if (list.size >= 2) {

            stockFirst.visibility = View.VISIBLE
            // For names AB and CDE the text is AB、CDE; the first span covers 0 until 2, the
            // separator sits at 2, and the second span covers 3 until 6.
            var sb = SpannableString(list[0].name + "、" + list[1].name)
            var span1: StockNameSpan = StockNameSpan(list[0].name ?: "")
            var span2: StockNameSpan = StockNameSpan(list[1].name ?: "")
            sb.setSpan(span1, 0, (list[0].name ?: "").length, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
            sb.setSpan(colorSpan, 0, (list[0].name ?: "").length, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);

            sb.setSpan(span2, (list[0].name ?: "").length + 1, (list[0].name ?: "").length + 1 + (list[1].name ?: "").length, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
            // a span object can only cover one range, so the second name needs its own colour span
            sb.setSpan(ForegroundColorSpan(colorSpan.foregroundColor), (list[0].name ?: "").length + 1, (list[0].name ?: "").length + 1 + (list[1].name ?: "").length, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
            stockFirst.text = sb

            // With more than two items, stockFirst's end margin becomes the width of 等 measured in
            // stockEnd's paint plus 4dp, so the names leave room for stockEnd's suffix.
            if (list.size > 2) {
                stockEnd.visibility = View.VISIBLE

                (stockFirst.layoutParams as FrameLayout.LayoutParams).marginEnd =
                        stockEnd.paint.measureText("等").toInt() + DisplayUtils.dip2px(stockEnd.context, 4f)

            } else {

                // The margin is reset explicitly because the same views serve every result, and an
                // earlier result may have widened it.
                stockEnd.visibility = View.GONE
                (stockFirst.layoutParams as FrameLayout.LayoutParams).marginEnd = 0

            }

        } else if (list.size < 2) {
            stockFirst.visibility = View.VISIBLE
            (stockFirst.layoutParams as FrameLayout.LayoutParams).marginEnd = 0
            stockEnd.visibility = View.GONE

            var sb = SpannableString(list[0].name)
            var span1: StockNameSpan = StockNameSpan(list[0].name ?: "")
            sb.setSpan(span1, 0, (list[0].name ?: "").length, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
            sb.setSpan(colorSpan, 0, (list[0].name ?: "").length, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);

            stockFirst.text = sb

        }
    }

    /**
     * The branches test subscribableList while the text is built from list. The only caller passes
     * subscribableList itself, so both refer to the same items. When the list is empty, only the
     * tip is shown and both name views are hidden.
     */
    private fun updateSubscribableStocks(list: List<Ipo>) {
        var colorSpan: ForegroundColorSpan = ForegroundColorSpan(resources2.getColor(R.color.common_tips_2));
        if (subscribableList.size <= 0) {
            tvTip.text = "今日暂无可认购"
            stockFirst.visibility = View.GONE
            stockEnd.visibility = View.GONE
        } else {

            if (subscribableList.size >= 2) {
                tvTip.text = "今日可认购"

                stockFirst.visibility = View.VISIBLE
                var sb = SpannableString(list[0].name + "、" + list[1].name)
                var span1: StockNameSpan = StockNameSpan(list[0].name ?: "")

                var span2: StockNameSpan = StockNameSpan(list[1].name ?: "")
                sb.setSpan(span1, 0, (list[0].name ?: "").length, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
                sb.setSpan(colorSpan, 0, (list[0].name ?: "").length, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);

                sb.setSpan(span2, (list[0].name ?: "").length + 1, (list[0].name ?: "").length + 1 + (list[1].name ?: "").length, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
                // a span object can only cover one range, so the second name needs its own colour span
                sb.setSpan(ForegroundColorSpan(colorSpan.foregroundColor), (list[0].name ?: "").length + 1, (list[0].name ?: "").length + 1 + (list[1].name ?: "").length, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
                stockFirst.text = sb

                if (subscribableList.size > 2) {
                    stockEnd.visibility = View.VISIBLE

                    (stockFirst.layoutParams as FrameLayout.LayoutParams).marginEnd =
                            stockEnd.paint.measureText("等").toInt() + DisplayUtils.dip2px(stockEnd.context, 4f)

                } else {

                    stockEnd.visibility = View.GONE
                    (stockFirst.layoutParams as FrameLayout.LayoutParams).marginEnd = 0

                }

            } else if (subscribableList.size < 2) {
                stockFirst.visibility = View.VISIBLE
                (stockFirst.layoutParams as FrameLayout.LayoutParams).marginEnd = 0
                stockEnd.visibility = View.GONE

                tvTip.text = "今日可认购"
                var sb = SpannableString(list[0].name)
                var span1: StockNameSpan = StockNameSpan(list[0].name ?: "")
                sb.setSpan(span1, 0, (list[0].name ?: "").length, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
                sb.setSpan(colorSpan, 0, (list[0].name ?: "").length, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);

                stockFirst.text = sb

            }
        }
    }

    /**
     * A null result or null data returns early, and a null ipoList skips all work, so the previous
     * counts and names stay on screen.
     */
    fun observeIpoList() {

        val ipoListResultObserver = Observer<AyersResult<IpoListResult>?> { result ->
            val data = result?.data ?: return@Observer
            // Each accepted result rebuilds all five lists from scratch, so nothing carries over
            // from an earlier result.
            if (data.ipoList != null) {
                subscribableList.clear()
                publishList.clear()
                listingList.clear()
                upcomingList.clear()
                ipoList.clear()
                if (result.data?.ipoList != null) {
                    ipoList.addAll(result.data?.ipoList!!)
                }

                result.data?.let {
                    if (it.ipoList != null) {
                        it.ipoList!!.forEach {
                            when {
                                // The first matching branch wins, so an IPO whose start time falls
                                // today is counted only as upcoming, even while its subscription
                                // window is also open. allotDate is read only for items that
                                // match neither earlier branch, and listingDate only for items
                                // that also miss the allot check; a missing date skips its branch.
                                DateUtils2.isSameDay(DateUtils2.parseDateTimeMillis(it.startTime), result.currentTime) -> {

                                    upcomingList.add(it)

                                }
                                DateUtils2.isBetween(it.startTime, it.closeTime, result.currentTime) -> {

                                    subscribableList.add(it)

                                }
                                it.allotDate != null && DateUtils2.isSameDay(result.currentTime, DateUtils2.parseDateMillis(it.allotDate!!)) -> {

                                    publishList.add(it)

                                }
                                it.listingDate != null && DateUtils2.isSameDay(DateUtils2.parseDateMillis(it.listingDate!!), result.currentTime) -> {

                                    listingList.add(it)

                                }
                            }
                        }
                    }
                    // The when above keeps upcoming items out of subscribableList, so they are
                    // added back here; 2 upcoming and 3 subscribable show 5.
                    tvSub.text = (subscribableList.size + upcomingList.size).toString()
                    tvPublish.text = (publishList.size).toString()
                    tvToday.text = listingList.size.toString()

                    // Upcoming IPOs take priority in the name line. The subscribable ones, ordered
                    // by closing time, are shown only when none start today.
                    if (upcomingList.size == 0) {

                        sortByCloseTime(subscribableList)
                        updateSubscribableStocks(subscribableList)

                    } else {
                        sortByStartTime(upcomingList)
                        updateUpcomingStocks(upcomingList)
                    }



                }
            }
        }

        // If registration throws, the error is only printed and no result will ever update these
        // views.
        try {
            viewModel?.ipoResult?.observe(requireOwner(), SafeObserverWrapper.wrap(ipoListResultObserver))
        } catch (e: Throwable) {
            e.printStackTrace()
        }
    }

    /**
     * The observer writes to these lateinit views, so this must run before any result is
     * delivered.
     */
    fun bindViews(rootView: View) {
        tvSub = rootView.findViewById(R.id.tv_sub)
        tvPublish = rootView.findViewById(R.id.tv_publish)
        tvToday = rootView.findViewById(R.id.tv_today)

        tvTip = rootView.findViewById(R.id.tvTip)
        stockFirst = rootView.findViewById(R.id.stockFirst)
        stockFirst.typeface = AutoFontTextView.createTypeface(stockFirst.context,
                AutoFontTextView.defaultTypefaceMap[AutoFontTextView.DefaultTypeFace.SourceHanSansCNMedium]
                        ?: "")

        // StockNameSpan clicks in stockFirst need a movement method on the TextView; without one
        // the spans are drawn but taps do nothing.
        stockFirst.movementMethod = CommonBigAlertDialog.CustomMovementMethod.getInstance()
        stockEnd = rootView.findViewById(R.id.stockEnd)
        stockEnd.typeface = AutoFontTextView.createTypeface(
                stockEnd.context,
                AutoFontTextView.defaultTypefaceMap[AutoFontTextView.DefaultTypeFace.SourceHanSansCNRegular]
                        ?: "")

        var mAllContainer = rootView.findViewById<RelativeLayout>(R.id.all_container)
        llIpoFlag = rootView.findViewById(R.id.ll_ipo_flag)
        ipoSubscribe = rootView.findViewById(R.id.ipoSubscribe)
        ll_publish = rootView.findViewById(R.id.ll_publish)
        ll_today = rootView.findViewById(R.id.ll_today)

        rl_stocks = rootView.findViewById(R.id.rl_stocks)

        // The flag, the subscribe area and the stock row open the IPO center with 1, the publish
        // block with 2 and today's listing block with 3. this@ is needed because the parameter
        // rootView shadows the delegate's own rootView.
        llIpoFlag.setOnClickListener({
            routerService?.toNewStockCenter(this@QuoteNewStockCenterDelegate.rootView?.context, 1)
            trackIpoDetailsEntered()
        })
        ipoSubscribe.setOnClickListener {
            routerService?.toNewStockCenter(this@QuoteNewStockCenterDelegate.rootView?.context, 1)
            trackIpoDetailsEntered()
        }
        ll_publish.setOnClickListener {
            routerService?.toNewStockCenter(this@QuoteNewStockCenterDelegate.rootView?.context, 2)
            trackIpoDetailsEntered()
        }
        ll_today.setOnClickListener {
            routerService?.toNewStockCenter(this@QuoteNewStockCenterDelegate.rootView?.context, 3)
            trackIpoDetailsEntered()
        }

        rl_stocks.setOnClickListener {
            routerService?.toNewStockCenter(this@QuoteNewStockCenterDelegate.rootView?.context, 1)
            trackIpoDetailsEntered()
        }
    }
}
