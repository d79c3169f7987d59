/*
 * Hosts the order screen: onCreate sets the activity_my_order layout and adds an OrderTabFragment
 * tagged with that class's simple name, and each overridden lifecycle or key callback reports the
 * activity's class name to the NBS agent around its super call. The presenter type is the wildcard
 * NBMvpPresenter<*, *>, and no presenter is created here.
 */
package com.mt.trader.app.module.me.order

import android.os.Bundle
import android.view.KeyEvent
import com.mt.trader.app.R
import com.mt.trader.app.module.me.order.fragment.OrderTabFragment
import com.mt.trader.app.provider.framework.NBBaseActivity
import com.mt.trader.app.provider.framework.NBMvpPresenter
import com.networkbench.agent.impl.instrumentation.NBSInstrumented
import com.networkbench.agent.impl.instrumentation.NBSTraceEngine

@NBSInstrumented
class MyOrderActivity : NBBaseActivity<NBMvpPresenter<*, *>>() {
    override fun onCreate(savedInstanceState: Bundle?) {
        // Tracing starts before super.onCreate so the traced span covers the base activity's
        // setup, layout inflation and fragment addition; activityCreateEndIns closes it only after
        // the fragment is added.
        NBSTraceEngine.startTracing(MyOrderActivity::class.java.getName())
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_my_order)
        addFragmentWithTag(OrderTabFragment(), OrderTabFragment::class.java.simpleName)
        com.networkbench.agent.impl.instrumentation.NBSAppInstrumentation.activityCreateEndIns()
    }

    override fun onKeyDown(keyCode: Int, event: KeyEvent?): Boolean {
        com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation.onKeyDownAction(keyCode, MyOrderActivity::class.java.getName())
        return super.onKeyDown(keyCode, event)
    }

    protected override fun onRestart() {
        // Restart and resume each put the super call between a begin marker and an end marker, so
        // the measured span is the base class's own work.
        com.networkbench.agent.impl.instrumentation.NBSAppInstrumentation.activityRestartBeginIns(MyOrderActivity::class.java.getName())
        super.onRestart()
        com.networkbench.agent.impl.instrumentation.NBSAppInstrumentation.activityRestartEndIns()
    }

    protected override fun onResume() {
        com.networkbench.agent.impl.instrumentation.NBSAppInstrumentation.activityResumeBeginIns(MyOrderActivity::class.java.getName())
        super.onResume()
        com.networkbench.agent.impl.instrumentation.NBSAppInstrumentation.activityResumeEndIns()
    }

    protected override fun onStart() {
        com.networkbench.agent.impl.background.NBSApplicationStateMonitor.getInstance().activityStarted(MyOrderActivity::class.java.getName())
        super.onStart()
        com.networkbench.agent.impl.instrumentation.NBSAppInstrumentation.activityStartEndIns()
    }

    protected override fun onStop() {
        // The stop is reported to the state monitor before super, the same order onStart uses for
        // the start, and no end marker follows.
        com.networkbench.agent.impl.background.NBSApplicationStateMonitor.getInstance().activityStopped(MyOrderActivity::class.java.getName())
        super.onStop()
    }
}
