/*
 * Hosts the add-card screen. onCreate reads the optional account type and source extras, records
 * the open time and places an AddCardFragment into the container. onDestroy then sends an
 * enter_addcard analytics event with the source, the account type name and the time spent on the
 * screen. The other lifecycle overrides only wrap their super calls with NBS instrumentation
 * calls.
 */
package com.velretro.trade.module.cashout

import android.os.Bundle
import android.view.KeyEvent
import com.nortevio.appframework.FragmentNavigator
import com.nortevio.arch.BaseVMActivity
import com.nortevio.arch.LifecycleViewModel
import com.mt.trade.base.data.entity.TradeAccountType
import com.mt.trade.base.module.account.TradeAccountManager
import com.velretro.trade.R
import com.networkbench.agent.impl.background.NBSApplicationStateMonitor
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation
import com.networkbench.agent.impl.instrumentation.NBSAppInstrumentation
import com.networkbench.agent.impl.instrumentation.NBSInstrumented
import com.networkbench.agent.impl.instrumentation.NBSTraceEngine
import com.sina.ggt.sensorsdata.SensorsDataHelper

@NBSInstrumented
class AddCardActivity : BaseVMActivity<LifecycleViewModel>() {
    /**
     * Entry source taken from the "source" extra, or "other" when that extra is absent; it is sent
     * in the onDestroy event.
     */
    private var source: String? = null
    /**
     * Set in onCreate, which runs before onDestroy reads it with !!.
     */
    private var startTimeMillis: Long? = null

    /**
     * AYERS maps to "ayers"; every other account type, null included, maps to "ib".
     */
    private fun accountTypeName(): String =
        if (TradeAccountManager.getCurrentAccountType() == TradeAccountType.AYERS) "ayers" else "ib"

    /**
     * Does not call super, so the back key hides the soft keyboard instead of closing the screen.
     */
    override fun onBackPressed() {
        hideSoftInput()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        // Tracing starts before super.onCreate and is closed by activityCreateEndIns at the end of
        // this method.
        NBSTraceEngine.startTracing(AddCardActivity::class.java.name)
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_add_card)
        // Null when the extra is absent; -1 only if the extra exists without an Int value.
        val accountType =
            if (intent.hasExtra("TradeAccountType")) {
                intent.getIntExtra("TradeAccountType", -1)
            } else {
                null
            }
        source = if (intent.hasExtra("source")) {
            intent.getStringExtra("source")
        } else {
            "other"
        }
        startTimeMillis = System.currentTimeMillis()

        FragmentNavigator.replaceWithOptions(
            supportFragmentManager,
            R.id.fragment_container,
            AddCardFragment.newInstance(accountType),
            AddCardFragment::class.java.simpleName,
            true, true
        )
        NBSAppInstrumentation.activityCreateEndIns()
    }

    override fun onDestroy() {
        // Elapsed time is now minus the open time: opened at 1,000 ms and closed at 4,500 ms gives
        // "3500". The event is tracked before super.onDestroy.
        SensorsDataHelper.SensorsDataBuilder()
            .withEventName("enter_addcard")
            .withParam("source", source)
            .withParam("type", accountTypeName())
            .withParam("time", (System.currentTimeMillis() - startTimeMillis!!).toString())
            .track()
        super.onDestroy()
    }

    override fun onKeyDown(keyCode: Int, event: KeyEvent?): Boolean {
        NBSActionInstrumentation.onKeyDownAction(keyCode, AddCardActivity::class.java.name)
        return super.onKeyDown(keyCode, event)
    }

    override fun onRestart() {
        NBSAppInstrumentation.activityRestartBeginIns(AddCardActivity::class.java.name)
        super.onRestart()
        NBSAppInstrumentation.activityRestartEndIns()
    }

    override fun onResume() {
        NBSAppInstrumentation.activityResumeBeginIns(AddCardActivity::class.java.name)
        super.onResume()
        NBSAppInstrumentation.activityResumeEndIns()
    }

    override fun onStart() {
        NBSApplicationStateMonitor.getInstance().activityStarted(AddCardActivity::class.java.name)
        super.onStart()
        NBSAppInstrumentation.activityStartEndIns()
    }

    override fun onStop() {
        NBSApplicationStateMonitor.getInstance().activityStopped(AddCardActivity::class.java.name)
        super.onStop()
    }
}
