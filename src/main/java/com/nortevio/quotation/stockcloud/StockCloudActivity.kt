/*
 * Hosts a close button and a three-tab pager of stock cloud plate lists. onCreate inflates the
 * layout, sets dark status-bar icons, then wires the views. The pager adapter builds one fragment
 * per tab title, and the tab strip is bound to the pager once the start page is set. The optional
 * "position" extra picks the opening tab.
 */
package com.nortevio.quotation.stockcloud

import android.os.Bundle
import android.view.KeyEvent
import com.nortevio.nbframework.SimpleNBBaseActivity
import com.nortevio.nbframework.SimpleNBPresenter
import com.nortevio.nbframework.StatusBarUtils
import com.nortevio.quotation.R
import com.networkbench.agent.impl.background.NBSApplicationStateMonitor
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation
import com.networkbench.agent.impl.instrumentation.NBSAppInstrumentation
import com.networkbench.agent.impl.instrumentation.NBSInstrumented
import com.networkbench.agent.impl.instrumentation.NBSTraceEngine
import kotlinx.android.synthetic.main.activity_stock_cloud.*

@NBSInstrumented
class StockCloudActivity : SimpleNBBaseActivity<SimpleNBPresenter<*, *>>() {

    // Tab order matters: the adapter turns index i into plat_type i + 1, so 行业 is 1, 概念 is 2 and
    // 地区 is 3.
    private val tabTitles = arrayOf("行业", "概念", "地区")

    override fun onCreate(savedInstanceState: Bundle?) {
        NBSTraceEngine.startTracing(StockCloudActivity::class.java.name)
        super.onCreate(savedInstanceState)
        // This must run before setupViews, because the synthetic view references resolve against
        // the inflated layout.
        setContentView(R.layout.activity_stock_cloud)
        StatusBarUtils.setDarkIconMode(true, false, this)
        setupViews()
        NBSAppInstrumentation.activityCreateEndIns()
    }

    override fun onKeyDown(keyCode: Int, event: KeyEvent?): Boolean {
        NBSActionInstrumentation.onKeyDownAction(keyCode, StockCloudActivity::class.java.name)
        return super.onKeyDown(keyCode, event)
    }

    override fun onRestart() {
        NBSAppInstrumentation.activityRestartBeginIns(StockCloudActivity::class.java.name)
        super.onRestart()
        NBSAppInstrumentation.activityRestartEndIns()
    }

    override fun onResume() {
        NBSAppInstrumentation.activityResumeBeginIns(StockCloudActivity::class.java.name)
        super.onResume()
        NBSAppInstrumentation.activityResumeEndIns()
    }

    override fun onStart() {
        NBSApplicationStateMonitor.getInstance().activityStarted(StockCloudActivity::class.java.name)
        super.onStart()
        NBSAppInstrumentation.activityStartEndIns()
    }

    override fun onStop() {
        NBSApplicationStateMonitor.getInstance().activityStopped(StockCloudActivity::class.java.name)
        super.onStop()
    }

    private fun setupViews() {
        // Defaults to the first tab (0) when the extra is absent; no range check is done here.
        val position = intent.getIntExtra("position", 0)
        iv_close.setOnClickListener { finish() }
        view_pager.adapter = StockCloudPagerAdapter(supportFragmentManager, tabTitles)
        // A limit equal to the tab count (3) keeps every page of the three-page pager alive once
        // created, so switching tabs does not rebuild them.
        view_pager.offscreenPageLimit = tabTitles.size
        view_pager.currentItem = position
        // Bound after currentItem is set, so the strip starts on the same tab as the pager.
        tab_layout.setViewPager(view_pager, tabTitles)
    }

}
