/*
 * Hosts the fund transfer history screen. On creation it sets up a title bar whose back icon
 * finishes the activity, then places a FundTransHistoryFragment in fl_container. Each lifecycle
 * override wraps the base call with NBS tracing calls, starting before super and mostly ending
 * after it.
 */
package com.velretro.trade.module.trans

import android.os.Bundle
import android.view.KeyEvent
import com.nortevio.arch.BaseActivity
import com.velretro.trade.R
import com.networkbench.agent.impl.background.NBSApplicationStateMonitor
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation
import com.networkbench.agent.impl.instrumentation.NBSAppInstrumentation
import com.networkbench.agent.impl.instrumentation.NBSInstrumented
import com.networkbench.agent.impl.instrumentation.NBSTraceEngine
import com.sina.ggt.widget.StandardSecondaryTitleBar

@NBSInstrumented
class FundTransHistoryActivity : BaseActivity() {

    private fun initViews() {
        findViewById<StandardSecondaryTitleBar>(R.id.title_bar).setListener(object :
            StandardSecondaryTitleBar.StandardSecondaryTitleBarOnClickListener {
            override fun onClick(
                type: StandardSecondaryTitleBar.StandardSecondaryTitleBarType,
                index: Int
            ) {
                if (type == StandardSecondaryTitleBar.StandardSecondaryTitleBarType.TYPE_LEFT_ICON) {
                    finish()
                }
            }
        })

        // replace runs on every onCreate, so after the activity is recreated the restored fragment
        // is swapped for a new instance. commit is asynchronous, so the fragment attaches after
        // onCreate returns.
        supportFragmentManager.beginTransaction()
            .replace(R.id.fl_container, FundTransHistoryFragment())
            .commit()
    }

    override fun getLayoutResId(): Int {
        return R.layout.activity_fund_trans_history
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        // Tracing starts before super.onCreate so the base setup is timed. initViews comes after
        // super because it looks up views by id.
        NBSTraceEngine.startTracing(FundTransHistoryActivity::class.java.name)
        super.onCreate(savedInstanceState)
        initViews()
        NBSAppInstrumentation.activityCreateEndIns()
    }

    override fun onKeyDown(keyCode: Int, event: KeyEvent?): Boolean {
        NBSActionInstrumentation.onKeyDownAction(keyCode, FundTransHistoryActivity::class.java.name)
        return super.onKeyDown(keyCode, event)
    }

    override fun onRestart() {
        NBSAppInstrumentation.activityRestartBeginIns(FundTransHistoryActivity::class.java.name)
        super.onRestart()
        NBSAppInstrumentation.activityRestartEndIns()
    }

    override fun onResume() {
        NBSAppInstrumentation.activityResumeBeginIns(FundTransHistoryActivity::class.java.name)
        super.onResume()
        NBSAppInstrumentation.activityResumeEndIns()
    }

    override fun onStart() {
        // onStart and onStop tell the state monitor before the base call, and onStop records no
        // end marker.
        NBSApplicationStateMonitor.getInstance().activityStarted(FundTransHistoryActivity::class.java.name)
        super.onStart()
        NBSAppInstrumentation.activityStartEndIns()
    }

    override fun onStop() {
        NBSApplicationStateMonitor.getInstance().activityStopped(FundTransHistoryActivity::class.java.name)
        super.onStop()
    }
}
