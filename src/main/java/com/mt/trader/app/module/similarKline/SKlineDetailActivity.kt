/*
 * Shows one stock's similar-K-line results: onCreate takes a Stock from the launching Intent,
 * hands it to SKlineDetailViewModel, then renders that view model's LiveData into a title row, a
 * summary header, a main chart and an expandable list of per-match charts. Data flows one way:
 * refresh, retry and load-more callbacks ask the view model to load, and each registered observer
 * redraws one slice of the screen. The list carries a header view, so data indices and adapter
 * positions differ by one wherever the two meet. The remaining lifecycle overrides only wrap their
 * super calls with tracing calls.
 */
package com.mt.trader.app.module.similarKline

import com.sina.ggt.widget.StandardSecondaryTitleBar
import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.style.ForegroundColorSpan
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.nortevio.arch.BaseVMActivity
import com.nortevio.arch.SafeObserverWrapper
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.lorneza.numberformat.FdStockUtils
import com.lorneza.numberformat.NumberFormatter
import com.lorneza.data.DynaQuotation
import com.lorneza.data.Stock
import com.github.mikephil.charting.charts.Chart
import com.github.mikephil.charting.data.ChartData
import com.github.mikephil.charting.data.CombinedData
import com.mt.trader.app.R
import com.mt.trader.app.module.quote.detail.QuotationDetailActivity
import com.mt.trader.app.module.similarKline.data.getDstCode
import com.mt.trader.app.module.similarKline.data.getDstStock
import com.mt.trader.app.support.widget.similarKline.EmptyChartGestureListener
import com.mt.trader.app.support.widget.similarKline.SKlineChartView
import com.mt.trader.app.common.format.formatFixed
import com.velretro.quoteutils.QuoteDisplayHelper
import com.networkbench.agent.impl.background.NBSApplicationStateMonitor
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation
import com.networkbench.agent.impl.instrumentation.NBSAppInstrumentation
import com.networkbench.agent.impl.instrumentation.NBSInstrumented
import com.networkbench.agent.impl.instrumentation.NBSTraceEngine
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented
import com.sina.ggt.httpprovider.data.simk.SKlineStat
import com.sina.ggt.widget.HeaderRefreshView
import com.sina.ggt.widget.ProgressContent
import com.sina.ggt.widget.ToastUtils
import com.sina.ggt.widget.adapter.ExpandableAdapter
import kotlinx.android.synthetic.main.activity_sklinedtl.*
import org.jetbrains.anko.textColorResource

@NBSInstrumented
class SKlineDetailActivity : BaseVMActivity<SKlineDetailViewModel>() {
    /**
     * Supplies the layout whose synthetic view references (title_bar, rv, sk_chart,
     * progress_content and others) are used throughout onCreate.
     */
    override fun getLayoutResId(): Int {
        return R.layout.activity_sklinedtl
    }

    /**
     * Assigned in onCreate before any observer is registered, which is what lets the observers
     * dereference it with !! safely in practice.
     */
    private var adapter: SKlineDetailAdapter? = null
    /**
     * The header views below are bound from the inflated header in onCreate before statObserver is
     * registered; an emission before binding would hit an uninitialized lateinit.
     */
    private lateinit var tvSkCount: TextView
    private lateinit var tvGoodCount: TextView
    private lateinit var tvBadCount: TextView
    /**
     * Inflated once and reused: loadingObserver attaches it when paging ends and removes it when
     * paging resumes.
     */
    private lateinit var footerView: View
    private lateinit var tvBestName: TextView
    private lateinit var tvWorstName: TextView
    private lateinit var tvBestUpdown: TextView
    private lateinit var tvWorstUpdown: TextView
    private lateinit var layoutBest: View
    private lateinit var layoutWorst: View

    override fun onCreate(savedInstanceState: Bundle?) {
        NBSTraceEngine.startTracing(SKlineDetailActivity::class.java.name)
        super.onCreate(savedInstanceState)
        title_bar.setBackgroundColor(ContextCompat.getColor(this, R.color.common_background_c2))
        // Reads the extra written by createIntent under the same key; if it is absent the view
        // model gets no stock and the name line below is skipped.
        intent.getParcelableExtra<Stock>("KEY_STOCK")?.let { stock ->
            viewModel?.setStock(stock)
        }

        // Reads the stock back from the view model rather than the extra, so the title follows
        // whatever the view model actually holds.
        viewModel?.stock?.let { stock ->
            tv_stock_name.setGrayCodeText(stock.name + "(" + stock.symbol + ")")
        }

        title_bar.getViewByType(StandardSecondaryTitleBar.StandardSecondaryTitleBarType.TYPE_LEFT_ICON).setOnClickListener(object : View.OnClickListener {
            @SensorsDataInstrumented
            override fun onClick(view: View) {
                NBSActionInstrumentation.onClickEventEnter(view, this)
                finish()
                SensorsDataAutoTrackHelper.trackViewOnClick(view)
                NBSActionInstrumentation.onClickEventExit()
            }
        })

        refresh_layout.setRefreshHeader(HeaderRefreshView(this))
        // Pull-to-refresh only triggers a reload; the spinner is stopped by stateObserver, which
        // calls finishRefresh on every state emission.
        refresh_layout.setOnRefreshListener {
            viewModel?.loadSkLineStat()
        }

        adapter = SKlineDetailAdapter()
        rv.layoutManager = LinearLayoutManager(this, RecyclerView.VERTICAL, false)
        rv.adapter = adapter
        // Asks for the next page; the resulting klineListLive emission arrives with second = true
        // and is appended rather than replacing the list.
        adapter!!.setOnLoadMoreListener(BaseQuickAdapter.RequestLoadMoreListener {
            viewModel?.updateState(true)
        })
        // Inflated with rv as parent but not attached, so it gets RecyclerView layout params while
        // the adapter owns its placement as position 0.
        val headerView = LayoutInflater.from(this).inflate(R.layout.layout_skdtl_header, rv, false)
        adapter!!.setHeaderView(headerView)
        tvSkCount = headerView.findViewById(R.id.tv_sk_count)
        tvGoodCount = headerView.findViewById(R.id.tv_good_count)
        tvBadCount = headerView.findViewById(R.id.tv_bad_count)
        tvBestName = headerView.findViewById(R.id.tv_best_name)
        tvWorstName = headerView.findViewById(R.id.tv_worst_name)
        tvBestUpdown = headerView.findViewById(R.id.tv_best_updown_percent)
        tvWorstUpdown = headerView.findViewById(R.id.tv_worst_updown_percent)
        layoutBest = headerView.findViewById(R.id.layout_best)
        layoutWorst = headerView.findViewById(R.id.layout_worst)

        footerView = LayoutInflater.from(this).inflate(R.layout.item_skdtl_footer, rv, false)

        // Tapping the main chart opens the quote screen for the source stock with the "simk" tag;
        // viewModel!! throws if no view model exists at tap time.
        sk_chart.setOnChartGestureListener(object : EmptyChartGestureListener() {
            override fun onChartSingleTapped(chart: Chart<out ChartData<*>>?, me: MotionEvent?) {
                super.onChartSingleTapped(chart, me)
                val intent =
                        QuotationDetailActivity.createIntent(this@SKlineDetailActivity, viewModel!!.stock, "simk")
                startActivity(intent)
            }
        })
        // upDown20day is scaled by 100 before colouring and formatting, e.g. 0.0532 becomes 5.32
        // and is formatted with two decimals; the same value chooses the rise or fall colour.
        val statObserver = Observer<SKlineStat> {
            it.run {
                tvBestName.setGrayCodeText(best.data.destInstName + "(" + best.data.getDstCode() + ")")
                tvWorstName.setGrayCodeText(wost.data.destInstName + "(" + wost.data.getDstCode() + ")")
                val best20 = best.upDown20day * 100
                val wost20 = wost.upDown20day * 100
                val mBestChangeColor = QuoteDisplayHelper.getChangeColor(this@SKlineDetailActivity, best20)
                val mWostChangeColor = QuoteDisplayHelper.getChangeColor(this@SKlineDetailActivity, wost20)
                tvBestUpdown?.setTextColor(mBestChangeColor)
                tvBestUpdown?.setText(NumberFormatter.formatSignedPercentSuffix(best20, 2))
                tvWorstUpdown?.setTextColor(mWostChangeColor)
                tvWorstUpdown?.setText(NumberFormatter.formatSignedPercentSuffix(wost20, 2))
                tvSkCount.text = "$total"
                tvGoodCount.text = "$toBetterCount"
                tvBadCount.text = "$toBadCount"

                // Hides the best or worst panel when no match moved in that direction, so a zero
                // count never shows a stale or empty entry.
                layoutBest.visibility = if (toBetterCount == 0) View.GONE else View.VISIBLE
                layoutWorst.visibility = if (toBadCount == 0) View.GONE else View.VISIBLE
                sk_chart.setSKlineStat(this)
            }
        }
        // Every observe call is guarded the same way: a failure is only printed, that stream stays
        // unobserved, and the remaining registrations still run.
        try {
            viewModel?.statLive?.observe(this, SafeObserverWrapper.wrap(statObserver))
        } catch (e: Throwable) {
            e.printStackTrace()
        }
        val combinedDataObserver = Observer<CombinedData> { data ->
            sk_chart.setChartData(data)
        }
        try {
            viewModel?.combinedDataLive?.observe(this, SafeObserverWrapper.wrap(combinedDataObserver))
        } catch (e: Throwable) {
            e.printStackTrace()
        }
        // Waits until both the live quote and statistics exist, since the change colour compares
        // last price against previous close; until then the price line keeps its old text.
        val stockObserver = Observer<Stock> { stock ->
            val dynaQuotation: DynaQuotation? = stock.dynaQuotation
            val statistics: Stock.Statistics? = stock.statistics
            if (dynaQuotation == null || statistics == null) {
                return@Observer
            }

            val textColorId = QuoteDisplayHelper.getChangeColorRes(this@SKlineDetailActivity, FdStockUtils.getUpDrop(dynaQuotation.lastPrice.toFloat(), statistics.preClosePrice.toFloat()).toFloat())
            // Joins formatted price, change and volume with two spaces each; no span is added, so
            // one text colour covers the whole line.
            val spannableStringBuilder = SpannableStringBuilder(
                    FdStockUtils.formatPrice(stock) + "  " +
                            FdStockUtils.formatUpDrop(stock) + "  " +
                            FdStockUtils.formatVolume(stock)
            )
            tv_price.text = spannableStringBuilder
            tv_price.textColorResource = textColorId
        }
        try {
            viewModel?.stockLive?.observe(this, SafeObserverWrapper.wrap(stockObserver))
        } catch (e: Throwable) {
            e.printStackTrace()
        }
        // Emits a data index; adding one skips the header, so index 0 refreshes adapter position
        // 1.
        val positionObserver = Observer<Int> { index ->
            // the header occupies adapter position 0
            adapter?.notifyItemChanged(index + 1)
        }
        try {
            viewModel?.positionLive?.observe(this, SafeObserverWrapper.wrap(positionObserver))
        } catch (e: Throwable) {
            e.printStackTrace()
        }

        // true means more pages may come, so load-more is reset and the footer removed; false
        // shows the footer and ends load-more with true passed to loadMoreEnd.
        val loadingObserver = Observer<Boolean> { loading ->
            if (loading) {
                adapter!!.loadMoreComplete()
                adapter!!.removeAllFooterView()
            } else {
                adapter!!.setFooterView(footerView)
                adapter!!.loadMoreEnd(true)
            }
        }
        try {
            viewModel?.loading?.observe(this, SafeObserverWrapper.wrap(loadingObserver))
        } catch (e: Throwable) {
            e.printStackTrace()
        }

        // 1: loaded, 2: error, 4: empty
        val stateObserver = Observer<Int> { state ->
            refresh_layout.finishRefresh()
            // Values other than 1, 2 and 4 only stop the refresh; state 2 shows the error view and
            // a toast but leaves the chart and list visibility unchanged.
            when (state) {
                1 -> {
                    progress_content.showContent()
                    ll_tab.visibility = View.VISIBLE
                    sk_chart.visibility = View.VISIBLE
                    rv.visibility = View.VISIBLE
                }
                2 -> {
                    progress_content.showError()
                    ToastUtils.show(R.string.hint_net_exception)
                }
                4 -> {
                    progress_content.showEmpty(true, false)
                    ll_tab.visibility = View.GONE
                    sk_chart.visibility = View.GONE
                    rv.visibility = View.GONE
                }
            }
        }
        try {
            viewModel?.stateLive?.observe(this, SafeObserverWrapper.wrap(stateObserver))
        } catch (e: Throwable) {
            e.printStackTrace()
        }
        // second marks a page append, which is applied only when the list already has rows, so a
        // page arriving for an empty list is dropped; otherwise the list is replaced with a
        // mutable copy for the adapter to own.
        val klineListObserver = Observer<Pair<List<SimChartHolder>, Boolean>> { pair ->
            pair.run {
                if (second) {
                    if (adapter!!.data.size > 0) {
                        adapter!!.addData(pair.first)
                    }
                } else {
                    adapter!!.setNewData(pair.first.toMutableList())
                }
            }
        }
        try {
            viewModel?.klineListLive?.observe(this, SafeObserverWrapper.wrap(klineListObserver))
        } catch (e: Throwable) {
            e.printStackTrace()
        }

        progress_content.setProgressItemClickListener(object : ProgressContent.OnProgressItemClickListener {
            override fun onEmptyClick() {
            }

            // Retry puts the screen back into progress and reloads; the empty view's click does
            // nothing.
            override fun onErrorClick() {
                progress_content.justShowProgress()
                viewModel?.loadSkLineStat()
            }

        })
        // Starts in the progress view; the first stateLive emission switches it to content, error
        // or empty.
        progress_content.justShowProgress()
        NBSAppInstrumentation.activityCreateEndIns()
    }

    /**
     * Greys everything from the first "(" to the end, e.g. "Name(600000)" keeps "Name" in the
     * normal colour; every caller here builds the text as name(code), so the bracket is present.
     */
    private fun TextView.setGrayCodeText(content: String) {
        val builder = SpannableStringBuilder(content)
        // gray out the "(code)" part
        builder.setSpan(ForegroundColorSpan(Color.parseColor("#858585")), content.indexOf("("),
                content.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
        this.text = builder
    }

    /**
     * Expandable list of matches with one chart per row; more than one row may be open at a time.
     */
    inner class SKlineDetailAdapter : ExpandableAdapter<SimChartHolder, BaseViewHolder>(R.layout.item_skdtl) {
        override fun isMultiExpand(): Boolean {
            return true
        }

        /**
         * These are data indices, so the first three matches start expanded.
         */
        override fun getDefExpandPoss(): List<Int> {
            return listOf(0, 1, 2)
        }

        /**
         * Draws a row: chart data is set only when present, and tapping the chart opens the quote
         * screen for the matched stock rather than the source stock.
         */
        override fun convert(helper: BaseViewHolder, item: SimChartHolder) {
            val chart = helper.getView<SKlineChartView>(R.id.sk_chart1)
            val layoutExpand = helper.getView<View>(R.id.ll_expand)

            item.chartData?.let {
                chart.setChartData(it)
            }

            chart.setOnChartGestureListener(object : EmptyChartGestureListener() {
                override fun onChartSingleTapped(chart: Chart<out ChartData<*>>?, me: MotionEvent?) {
                    super.onChartSingleTapped(chart, me)
                    val intent =
                            QuotationDetailActivity.createIntent(this@SKlineDetailActivity, item.sKlineData.getDstStock(), "simk")
                    startActivity(intent)
                }
            })

            // A collapsed row hides its chart; the selected state lets the toggle's drawable show
            // open or closed.
            if (isExpand(helper)) {
                chart.visibility = View.VISIBLE
                layoutExpand.isSelected = true
            } else {
                chart.visibility = View.GONE
                layoutExpand.isSelected = false
            }

            layoutExpand.setOnClickListener(object : View.OnClickListener {
                @SensorsDataInstrumented
                override fun onClick(view: View) {
                    NBSActionInstrumentation.onClickEventEnter(view, this)
                    // the header occupies adapter position 0
                    toggleItem(helper.adapterPosition - 1)
                    SensorsDataAutoTrackHelper.trackViewOnClick(view)
                    NBSActionInstrumentation.onClickEventExit()
                }
            })

            // Because of the header, adapter position equals a 1-based rank; the label is hidden
            // for positions 1 to 3 and shown as text from 4 on, e.g. "4".
            helper.setText(R.id.tv_rank, "${helper.adapterPosition}")
            helper.setGone(R.id.tv_rank, helper.adapterPosition <= 3)
            helper.getView<TextView>(R.id.tv_dst_name).setGrayCodeText(item.sKlineData.destInstName + "(" + item.sKlineData.getDstCode() + ")")
            // Similarity is formatted to two decimal places with a "%" appended.
            helper.setText(R.id.tv_similarity, formatFixed(item.sKlineData.similarity.toDouble(), 2) + "%")
        }
    }

    /**
     * This and the following lifecycle overrides add only tracing begin and end calls around the
     * framework's own behaviour.
     */
    override fun onKeyDown(keyCode: Int, event: KeyEvent?): Boolean {
        NBSActionInstrumentation.onKeyDownAction(keyCode, SKlineDetailActivity::class.java.name)
        return super.onKeyDown(keyCode, event)
    }

    override fun onRestart() {
        NBSAppInstrumentation.activityRestartBeginIns(SKlineDetailActivity::class.java.name)
        super.onRestart()
        NBSAppInstrumentation.activityRestartEndIns()
    }

    override fun onResume() {
        NBSAppInstrumentation.activityResumeBeginIns(SKlineDetailActivity::class.java.name)
        super.onResume()
        NBSAppInstrumentation.activityResumeEndIns()
    }

    override fun onStart() {
        NBSApplicationStateMonitor.getInstance().activityStarted(SKlineDetailActivity::class.java.name)
        super.onStart()
        NBSAppInstrumentation.activityStartEndIns()
    }

    override fun onStop() {
        NBSApplicationStateMonitor.getInstance().activityStopped(SKlineDetailActivity::class.java.name)
        super.onStop()
    }

    companion object {
        /**
         * Builds the launching Intent; the "KEY_STOCK" key must match the one read in onCreate or
         * the screen opens without a stock.
         */
        fun createIntent(context: Context, stock: Stock): Intent {
            val intent = Intent(context, SKlineDetailActivity::class.java)
            intent.putExtra("KEY_STOCK", stock)
            return intent
        }
    }

}
