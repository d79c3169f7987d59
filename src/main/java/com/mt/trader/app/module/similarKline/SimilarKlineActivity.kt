/*
 * Screen that shows klines similar to one security. It reads the security code from the launch
 * intent or from saved state and asks the presenter to load. The presenter then drives the display
 * through the SimilarKlineView callbacks: loading, error, empty, the top quote chart and the list
 * items. Tapping the top chart or a chart in the list opens the quotation detail for that
 * security, and the search field opens search in similar-kline mode. A new intent reuses this
 * screen by reading the code again and reloading. The lifecycle overrides wrap the base calls in
 * NBS tracing hooks.
 */
package com.mt.trader.app.module.similarKline

import android.content.Intent
import android.os.Bundle
import android.view.KeyEvent
import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import com.nortevio.ngt.quotation.data.Quotation
import com.nortevio.quotedata.rate.StockUtils
import com.chad.library.adapter.base.entity.MultiItemEntity
import com.mt.trader.app.R
import com.mt.trader.app.module.quote.detail.QuotationDetailActivity
import com.mt.trader.app.module.search.SearchActivity
import com.mt.trader.app.module.search.SearchMode
import com.mt.trader.app.module.search.data.SaveHistorySearchType
import com.mt.trader.app.module.similarKline.data.SimViewData
import com.mt.trader.app.provider.framework.NBBaseActivity
import com.networkbench.agent.impl.background.NBSApplicationStateMonitor
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation
import com.networkbench.agent.impl.instrumentation.NBSAppInstrumentation
import com.networkbench.agent.impl.instrumentation.NBSInstrumented
import com.networkbench.agent.impl.instrumentation.NBSTraceEngine
import com.sina.ggt.httpprovider.data.simk.SimQuote
import com.sina.ggt.widget.ProgressContent
import kotlinx.android.synthetic.main.activity_similar_kline.*

@NBSInstrumented
class SimilarKlineActivity :
    NBBaseActivity<SimilarKlinePresenter>(),
    SimilarKlineView,
    SimilarKlineAdapter.OnChartClickListener {

    // Expected to hold the market in its first two characters and the instrument code after them,
    // as the click handlers split it. It is null when neither the intent nor the saved state
    // supplies it.
    private var securityCode: String? = null
    // Set only by showQuote, so a tap on the top chart does nothing until a quote has arrived.
    private var originQuote: SimQuote? = null

    override fun isStatusBarAdjustable(): Boolean {
        return false
    }

    override fun isSkinEnabled(): Boolean {
        return false
    }

    override fun createPresenter(): SimilarKlinePresenter {
        return SimilarKlinePresenter(this)
    }

    private lateinit var adapter: SimilarKlineAdapter

    // Order matters here. The code must be read before the load, and the lateinit adapter must be
    // set in initViews before the presenter can call showItems.
    override fun onCreate(savedInstanceState: Bundle?) {
        NBSTraceEngine.startTracing(this.javaClass.name)
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_similar_kline)
        readSecurityCode(savedInstanceState)
        initViews()
        presenter.loadSimilarKlines(securityCode)
        onViewReady()
        NBSAppInstrumentation.activityCreateEndIns()
    }

    override fun onNewIntent(intent: Intent?) {
        super.onNewIntent(intent)
        setIntent(intent)
        // Passing null means only the new intent's extras are read. If that intent has no extras,
        // the code becomes null.
        readSecurityCode(null)
        presenter.loadSimilarKlines(securityCode)
    }

    // The saved code is used on recreation only when the intent has no extras.
    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        outState.putString(KEY_SECURITY_CODE, securityCode)
    }


    private fun onViewReady() {

    }

    private fun initViews() {
        configureChart(kline_chart)
        kline_chart.setOnClickListener {
            // Inside run, securityCode and securityName resolve to the stored quote's properties,
            // not to this activity's field.
            originQuote?.run {
                val quotation = Quotation().also {
                    // substring(0, 2) throws if the code is shorter than two characters. Example:
                    // a code "sh600000" gives market "sh" and code "600000".
                    it.market = securityCode.substring(0, 2)
                    it.code = securityCode.substring(2)
                    it.name = securityName
                }
                startQuotationDetail(quotation)
            }
        }
        search_edit_text.setOnClickListener {
            startSearch()
        }
        adapter = SimilarKlineAdapter(this)
        adapter.setEnableLoadMore(false)
        adapter.clickListener = this
        recycler_view.layoutManager = LinearLayoutManager(this)
        recycler_view.adapter = adapter
        // Only the error state retries the load. A tap on the empty state does nothing.
        progress_content.setProgressItemClickListener(object : ProgressContent.OnProgressItemClickListener {
            override fun onEmptyClick() {

            }

            override fun onErrorClick() {
                presenter.loadSimilarKlines(securityCode)
            }
        })
    }

    private fun readSecurityCode(savedInstanceState: Bundle?) {
        // Intent extras take priority over saved state even when they lack the key, in which case
        // the code becomes null.
        val bundle = if (intent.extras != null) intent.extras else savedInstanceState
        securityCode = bundle?.getString(KEY_SECURITY_CODE)
    }


    // Uses the same market and code split as the top chart, applied to the tapped item's code.
    override fun onChartClick(data: SimViewData) {
        val quotation = Quotation().also {
            it.market = data.securityCode.substring(0, 2)
            it.code = data.securityCode.substring(2)
            it.name = data.securityName
        }
        startQuotationDetail(quotation)
    }

    override fun showNoSimilarKline() {
        no_similar_kline_view.visibility = View.VISIBLE
        recycler_view.visibility = View.GONE
    }

    // Shows the list and hides the no-result view before swapping in the data. Load-more is
    // disabled, so loadMoreEnd marks the list as complete.
    override fun showItems(simQuotes: List<MultiItemEntity>) {
        showContent()
        adapter.setNewData(simQuotes)
        adapter.loadMoreEnd()
    }

    override fun showLoading() {
        progress_content.showProgress()
    }

    override fun hideLoading() {
        progress_content.showContent()
    }

    override fun showError() {
        progress_content.showError()
    }

    override fun showEmpty() {
        progress_content.showEmpty()
    }

    // Only the first similar section is drawn; an empty simSections list makes index 0 throw.
    override fun showQuote(oriQuote: SimQuote) {
        originQuote = oriQuote
        quote_name.text = oriQuote.securityName
        kline_chart.setSimData(
            buildSimCandleData(oriQuote.klines),
            oriQuote.simSections[0]
        )
    }

    companion object {
        private const val KEY_SECURITY_CODE = "key_security_code"
    }


    // Opens the detail page with the source tag "simk".
    private fun startQuotationDetail(quotation: Quotation) {
        QuotationDetailActivity.createIntent(this, StockUtils.fromQuotation(quotation), "simk").also {
            startActivity(it)
        }
        HashMap<String, String>().apply {
            put("symbol", quotation.marketCode)
        }
    }

    private fun startSearch() {
        SearchActivity.newIntent(this, SearchMode.SIM_KLINE, SaveHistorySearchType.SIMILAR_KLINE_SEARCH_SAVE_KEY).also {
            startActivity(it)
        }
    }

    // Does the reverse of showNoSimilarKline on the same two views.
    override fun showContent() {
        no_similar_kline_view.visibility = View.GONE
        recycler_view.visibility = View.VISIBLE
    }

    // The lifecycle and key overrides call NBS instrumentation around the base call: begin hooks
    // run before super and end hooks run after it.
    override fun onKeyDown(keyCode: Int, event: KeyEvent?): Boolean {
        NBSActionInstrumentation.onKeyDownAction(keyCode, javaClass.name)
        return super.onKeyDown(keyCode, event)
    }

    override fun onRestart() {
        NBSAppInstrumentation.activityRestartBeginIns(javaClass.name)
        super.onRestart()
        NBSAppInstrumentation.activityRestartEndIns()
    }

    override fun onResume() {
        NBSAppInstrumentation.activityResumeBeginIns(javaClass.name)
        super.onResume()
        NBSAppInstrumentation.activityResumeEndIns()
    }

    override fun onStart() {
        NBSApplicationStateMonitor.getInstance().activityStarted(javaClass.name)
        super.onStart()
        NBSAppInstrumentation.activityStartEndIns()
    }

    override fun onStop() {
        NBSApplicationStateMonitor.getInstance().activityStopped(javaClass.name)
        super.onStop()
    }

}
