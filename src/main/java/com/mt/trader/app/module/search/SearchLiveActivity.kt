/*
 * Hosts a stock picker: a SearchLiveListFragment fills the content area, and each edit of the
 * title bar's text switches it between the optional list and search results. Pressing "完成" turns
 * the fragment's selected stocks into one tagged string, posts it on the default EventBus as a
 * SearchLiveEvent, and closes the screen. The remaining overrides hide the keyboard on touch or
 * wrap lifecycle calls with the NBS agent's hooks.
 */
package com.mt.trader.app.module.search

import android.content.Context
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.KeyEvent
import android.view.View
import android.view.inputmethod.InputMethodManager
import com.nortevio.arch.BaseVMActivity
import com.nortevio.arch.LifecycleViewModel
import com.mt.trader.app.R
import com.mt.trader.app.module.search.live.SearchLiveListFragment
import com.mt.trader.app.support.widget.TouchLocationLinearLayout
import com.mt.trader.app.util.FragmentNavigator
import com.velretro.quoteutils.StockMarketUtils
import com.networkbench.agent.impl.background.NBSApplicationStateMonitor
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation
import com.networkbench.agent.impl.instrumentation.NBSAppInstrumentation
import com.networkbench.agent.impl.instrumentation.NBSInstrumented
import com.networkbench.agent.impl.instrumentation.NBSTraceEngine
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented
import com.sina.ggt.httpprovider.data.search.StockBean
import com.sina.ggt.httpprovider.live.event.SearchLiveEvent
import org.greenrobot.eventbus.EventBus

/**
 * 直播间搜索
 */
@NBSInstrumented
class SearchLiveActivity : BaseVMActivity<LifecycleViewModel>(),
    TextWatcher,TouchLocationLinearLayout.TouchLocationListener {

    /**
     * This is set once in onCreate and read by the text handler and the done button; before
     * onCreate it is null.
     */
    var listFragment: SearchLiveListFragment? = null
        private set

    override fun getLayoutResId() = R.layout.activity_search_live

    override fun onCreate(savedInstanceState: Bundle?) {
        NBSTraceEngine.startTracing(SearchLiveActivity::class.java.name)
        super.onCreate(savedInstanceState)
        listFragment = SearchLiveListFragment()
        FragmentNavigator.showFragmentIn(supportFragmentManager, listFragment!!, R.id.content_layout)
        // Registering the activity as the watcher routes every edit through afterTextChanged into
        // applyKeyword.
        findViewById<SearchTitleBar>(R.id.title_bar).editText.addTextChangedListener(this)
        findViewById<SearchTitleBar>(R.id.title_bar).setRightText("完成", object : View.OnClickListener {
            @SensorsDataInstrumented
            override fun onClick(view: View?) {
                NBSActionInstrumentation.onClickEventEnter(view, this)
                if ( listFragment!=null) {
                    // Only the selected stocks are sent, and an empty selection still posts an
                    // event carrying an empty string.
                    var data = listFragment?.getSelectedStocks()!!
                    var joinStocks = joinStocks(data)
                    EventBus.getDefault().post(SearchLiveEvent(joinStocks))
                }
                finish()
                SensorsDataAutoTrackHelper.trackViewOnClick(view)
                NBSActionInstrumentation.onClickEventExit()
            }
        })
        NBSAppInstrumentation.activityCreateEndIns()
    }

    override fun afterTextChanged(s: Editable?) {
        val keyWord = s.toString()
        applyKeyword(keyWord)
    }

    /**
     * Each stock becomes $name(marketsymbol)$ with no separator, so name A, market sh and symbol
     * 600000 gives $A(sh600000)$, and two stocks give $A(...)$$B(...)$. An empty list gives an
     * empty string. For Hong Kong indexes, detected from the original market plus symbol, market
     * is rewritten to HKIDX on the bean object itself, not on a copy made here.
     */
    fun joinStocks(data:ArrayList<StockBean>):String{
        val sb = StringBuilder()
        if(data.size>0) {
            for (bean in data) {
                if (StockMarketUtils.isHkIndex(bean.market + bean.symbol)) {
                    bean.market = "HKIDX" //处理港股指数
                }
                sb.append("$" + bean.name + "(" + bean.market + bean.symbol + ")" + "$")
            }
        }
        return sb.toString()
    }

    /**
     * An empty keyword shows the optional list; otherwise the keyword is stored before
     * showSearchResults, which takes no argument. Nothing happens while listFragment is still
     * null.
     */
    fun applyKeyword(keyWord: String) {
        listFragment?.let {
            if (keyWord.isEmpty()) {
                listFragment?.showOptionalList()
            } else {
                listFragment?.keyword = keyWord
                listFragment?.showSearchResults()
            }
        }
    }

    /**
     * These are required by TextWatcher; only afterTextChanged reacts to edits.
     */
    override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {

    }

    override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {

    }

    /**
     * 点击页面空白区域，取消软件盘
     */
    override fun onTouchLocation(x: Float, y: Float) {
        // The x and y are not used, so every reported touch hides the keyboard of the title bar's
        // edit text.
        val inputMethodManager = getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
        inputMethodManager.hideSoftInputFromWindow( findViewById<SearchTitleBar>(R.id.title_bar).editText.windowToken, 0)
    }

    override fun onKeyDown(keyCode: Int, event: KeyEvent?): Boolean {
        NBSActionInstrumentation.onKeyDownAction(keyCode, SearchLiveActivity::class.java.name)
        return super.onKeyDown(keyCode, event)
    }

    /**
     * These lifecycle overrides only wrap the super call: the NBS begin hook runs before it and
     * the end hook after it.
     */
    override fun onRestart() {
        NBSAppInstrumentation.activityRestartBeginIns(SearchLiveActivity::class.java.name)
        super.onRestart()
        NBSAppInstrumentation.activityRestartEndIns()
    }

    override fun onResume() {
        NBSAppInstrumentation.activityResumeBeginIns(SearchLiveActivity::class.java.name)
        super.onResume()
        NBSAppInstrumentation.activityResumeEndIns()
    }

    override fun onStart() {
        NBSApplicationStateMonitor.getInstance().activityStarted(SearchLiveActivity::class.java.name)
        super.onStart()
        NBSAppInstrumentation.activityStartEndIns()
    }

    override fun onStop() {
        NBSApplicationStateMonitor.getInstance().activityStopped(SearchLiveActivity::class.java.name)
        super.onStop()
    }
}
