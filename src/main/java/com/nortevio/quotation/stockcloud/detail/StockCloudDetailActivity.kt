/*
 * Single-screen host for a plate detail ranking. onCreate inflates the layout and sets dark
 * status-bar icons. When the launching intent carries extras, it builds a StockCloudDetailFragment
 * from them and adds it. The other overrides only surround the framework lifecycle calls with NBS
 * tracking calls.
 */
package com.nortevio.quotation.stockcloud.detail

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

@NBSInstrumented
class StockCloudDetailActivity : SimpleNBBaseActivity<SimpleNBPresenter<*, *>>() {

    override fun onCreate(savedInstanceState: Bundle?) {
        NBSTraceEngine.startTracing(StockCloudDetailActivity::class.java.name)
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_stock_cloud_detail)
        StatusBarUtils.setDarkIconMode(true, false, this)
        // With no extras the fragment is never added, and the screen shows only the bare layout.
        val b = this.intent.extras
        b?.apply {
            // Missing int keys read as 0, and a missing title reads as an empty string.
            val fragment = StockCloudDetailFactory.createFragment(getInt("key_plat_ei"),
                    getInt("key_qry_tm"),
                    getInt("key_lmt"),
                    getString("key_title_name", ""))
            addFragment(fragment, false)
        }

        NBSAppInstrumentation.activityCreateEndIns()
    }

    override fun onKeyDown(keyCode: Int, event: KeyEvent?): Boolean {
        NBSActionInstrumentation.onKeyDownAction(keyCode, StockCloudDetailActivity::class.java.name)
        return super.onKeyDown(keyCode, event)
    }

    /**
     * Restart and resume report a begin before super and an end after it, while start reports the
     * activity as started before super runs.
     */
    override fun onRestart() {
        NBSAppInstrumentation.activityRestartBeginIns(StockCloudDetailActivity::class.java.name)
        super.onRestart()
        NBSAppInstrumentation.activityRestartEndIns()
    }

    override fun onResume() {
        NBSAppInstrumentation.activityResumeBeginIns(StockCloudDetailActivity::class.java.name)
        super.onResume()
        NBSAppInstrumentation.activityResumeEndIns()
    }

    override fun onStart() {
        NBSApplicationStateMonitor.getInstance().activityStarted(StockCloudDetailActivity::class.java.name)
        super.onStart()
        NBSAppInstrumentation.activityStartEndIns()
    }

    override fun onStop() {
        NBSApplicationStateMonitor.getInstance().activityStopped(StockCloudDetailActivity::class.java.name)
        super.onStop()
    }
}
