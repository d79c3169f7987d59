/*
 * Hosts the card management screen by placing a CardManageFragment in the window's content area,
 * and wraps each lifecycle callback with NBS instrumentation calls. Timed callbacks put a begin
 * mark before the super call and an end mark after it, so the measured span includes the base
 * class work.
 */
package com.velretro.trade.module.cashout

import android.os.Bundle
import android.view.KeyEvent

import com.nortevio.appframework.FragmentNavigator
import com.nortevio.arch.BaseActivity
import com.networkbench.agent.impl.background.NBSApplicationStateMonitor
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation
import com.networkbench.agent.impl.instrumentation.NBSAppInstrumentation
import com.networkbench.agent.impl.instrumentation.NBSInstrumented
import com.networkbench.agent.impl.instrumentation.NBSTraceEngine

@NBSInstrumented
class CardManageActivity : BaseActivity() {
    /**
     * super.onBackPressed() is not called, so the default back handling does not run from this
     * override; only hideSoftInput() is invoked.
     */
    override fun onBackPressed() {
        hideSoftInput()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        // Tracing starts before super.onCreate and ends after the fragment is placed, so the trace
        // covers both.
        NBSTraceEngine.startTracing(CardManageActivity::class.java.name)
        super.onCreate(savedInstanceState)
        // The fragment goes straight into android.R.id.content and is tagged with its simple class
        // name, so no layout file is needed for this activity.
        FragmentNavigator.replaceWithOptions(
            supportFragmentManager,
            android.R.id.content,
            CardManageFragment(),
            CardManageFragment::class.java.simpleName,
            true,
            true
        )
        NBSAppInstrumentation.activityCreateEndIns()
    }

    override fun onKeyDown(keyCode: Int, event: KeyEvent?): Boolean {
        NBSActionInstrumentation.onKeyDownAction(keyCode, CardManageActivity::class.java.name)
        return super.onKeyDown(keyCode, event)
    }

    override fun onRestart() {
        NBSAppInstrumentation.activityRestartBeginIns(CardManageActivity::class.java.name)
        super.onRestart()
        NBSAppInstrumentation.activityRestartEndIns()
    }

    override fun onResume() {
        NBSAppInstrumentation.activityResumeBeginIns(CardManageActivity::class.java.name)
        super.onResume()
        NBSAppInstrumentation.activityResumeEndIns()
    }

    override fun onStart() {
        NBSApplicationStateMonitor.getInstance().activityStarted(CardManageActivity::class.java.name)
        super.onStart()
        NBSAppInstrumentation.activityStartEndIns()
    }

    override fun onStop() {
        NBSApplicationStateMonitor.getInstance().activityStopped(CardManageActivity::class.java.name)
        super.onStop()
    }
}
