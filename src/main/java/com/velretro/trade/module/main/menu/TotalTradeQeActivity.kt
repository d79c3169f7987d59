/*
 * Hosts TotalTradeQeFragment as the full-screen content of the window. It wraps each lifecycle
 * super call with hooks that report to the NBS instrumentation agent.
 */
package com.velretro.trade.module.main.menu

import android.os.Bundle
import android.view.KeyEvent
import com.nortevio.arch.BaseActivity
import com.networkbench.agent.impl.background.NBSApplicationStateMonitor
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation
import com.networkbench.agent.impl.instrumentation.NBSAppInstrumentation
import com.networkbench.agent.impl.instrumentation.NBSInstrumented
import com.networkbench.agent.impl.instrumentation.NBSTraceEngine

@NBSInstrumented
class TotalTradeQeActivity : BaseActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        // Tracing starts before super.onCreate, so the whole creation falls inside the trace that
        // activityCreateEndIns ends, including the fragment transaction.
        NBSTraceEngine.startTracing(this.javaClass.name)
        super.onCreate(savedInstanceState)

        // The tag lookup finds a fragment restored after recreation, so a second copy is not
        // stacked on top of it.
        if (supportFragmentManager.findFragmentByTag(
                TotalTradeQeFragment::class.java.simpleName
            ) == null
        ) {
            // commitAllowingStateLoss does not throw if state was already saved, though the
            // transaction may then be lost on restore.
            supportFragmentManager.beginTransaction()
                .replace(
                    android.R.id.content,
                    TotalTradeQeFragment(),
                    TotalTradeQeFragment::class.java.simpleName
                )
                .commitAllowingStateLoss()
        }
        NBSAppInstrumentation.activityCreateEndIns()

    }

    override fun onKeyDown(keyCode: Int, event: KeyEvent?): Boolean {

        NBSActionInstrumentation.onKeyDownAction(keyCode, this.javaClass.getName())
        return super.onKeyDown(keyCode, event)
    }//end onKeyDown

    override fun onRestart() {
        NBSAppInstrumentation.activityRestartBeginIns(this.javaClass.getName())
        super.onRestart()
        NBSAppInstrumentation.activityRestartEndIns()
    }//end onRestart

    override fun onResume() {
        NBSAppInstrumentation.activityResumeBeginIns(this.javaClass.getName())
        super.onResume()
        NBSAppInstrumentation.activityResumeEndIns()
    }//end onResume

    override fun onStart() {
        NBSApplicationStateMonitor.getInstance().activityStarted(this.javaClass.getName())
        super.onStart()
        NBSAppInstrumentation.activityStartEndIns()
    }//end onStart

    override fun onStop() {
        NBSApplicationStateMonitor.getInstance().activityStopped(this.javaClass.getName())
        super.onStop()
    }//end onStop
}
