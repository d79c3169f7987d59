/*
 * Hosts the reminder list screen. onCreate shows a StockReminderListFragment in
 * fragment_container, and the other lifecycle overrides only wrap the super call with NBS
 * instrumentation calls: a begin hook before it, and an end hook after it where the override has
 * one. Callers start the screen through createIntent, which sets no extras.
 */
package com.mt.trader.app.module.stockreminder

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.KeyEvent

import com.nortevio.arch.BaseVMActivity
import com.nortevio.arch.LifecycleViewModel
import com.mt.trade.ib.R
import com.mt.trader.app.util.FragmentNavigator
import com.networkbench.agent.impl.background.NBSApplicationStateMonitor
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation
import com.networkbench.agent.impl.instrumentation.NBSAppInstrumentation
import com.networkbench.agent.impl.instrumentation.NBSInstrumented
import com.networkbench.agent.impl.instrumentation.NBSTraceEngine

@NBSInstrumented
class StockReminderActivity : BaseVMActivity<LifecycleViewModel>() {
    override fun getLayoutResId(): Int {
        return com.mt.trader.app.R.layout.activity_stock_reminder
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        NBSTraceEngine.startTracing(StockReminderActivity::class.java.name)
        super.onCreate(savedInstanceState)
        // The fragment is shown after super.onCreate, so the base activity's setup, including its
        // use of getLayoutResId, has already run.
        FragmentNavigator.showFragmentIn(supportFragmentManager, StockReminderListFragment(), R.id.fragment_container)
        NBSAppInstrumentation.activityCreateEndIns()
    }


    companion object {
        @JvmStatic
        fun createIntent(context: Context): Intent {
            val intent = Intent(context, StockReminderActivity::class.java)
            return intent
        }
    }

    /**
     * Records the key press with the instrumentation hook, then leaves all handling to the
     * default, so back and other keys behave as usual.
     */
    override fun onKeyDown(keyCode: Int, event: KeyEvent?): Boolean {
        NBSActionInstrumentation.onKeyDownAction(keyCode, StockReminderActivity::class.java.name)
        return super.onKeyDown(keyCode, event)
    }

    override fun onRestart() {
        NBSAppInstrumentation.activityRestartBeginIns(StockReminderActivity::class.java.name)
        super.onRestart()
        NBSAppInstrumentation.activityRestartEndIns()
    }

    override fun onResume() {
        NBSAppInstrumentation.activityResumeBeginIns(StockReminderActivity::class.java.name)
        super.onResume()
        NBSAppInstrumentation.activityResumeEndIns()
    }

    override fun onStart() {
        NBSApplicationStateMonitor.getInstance().activityStarted(StockReminderActivity::class.java.name)
        super.onStart()
        NBSAppInstrumentation.activityStartEndIns()
    }

    override fun onStop() {
        NBSApplicationStateMonitor.getInstance().activityStopped(StockReminderActivity::class.java.name)
        super.onStop()
    }

}
