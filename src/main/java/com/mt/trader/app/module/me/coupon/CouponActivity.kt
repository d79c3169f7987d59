/*
 * Hosts the coupon screen by inflating activity_coupon and adding a CouponTabFragment, which holds
 * the actual content. Every lifecycle override and key press wraps its super call in NBS
 * monitoring calls. These mark the begin and end of create, restart, resume and start, and tell
 * the application state monitor when the activity starts and stops.
 */
package com.mt.trader.app.module.me.coupon

import android.os.Bundle
import android.view.KeyEvent
import com.mt.trader.app.R
import com.mt.trader.app.module.me.coupon.fragment.CouponTabFragment
import com.mt.trader.app.provider.framework.NBBaseActivity
import com.mt.trader.app.provider.framework.NBMvpPresenter
import com.networkbench.agent.impl.background.NBSApplicationStateMonitor
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation
import com.networkbench.agent.impl.instrumentation.NBSAppInstrumentation
import com.networkbench.agent.impl.instrumentation.NBSInstrumented
import com.networkbench.agent.impl.instrumentation.NBSTraceEngine

@NBSInstrumented
class CouponActivity : NBBaseActivity<NBMvpPresenter<*, *>>(){
    override fun onCreate(savedInstanceState: Bundle?) {
        // Tracing starts before super.onCreate so that base-class setup, the layout and the
        // fragment add all fall inside the measured span, which activityCreateEndIns closes.
        NBSTraceEngine.startTracing(CouponActivity::class.java.name)
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_coupon)
        // The tag is the class's simple name, "CouponTabFragment", so the fragment can be found
        // again by that string.
        addFragmentWithTag(CouponTabFragment(), CouponTabFragment::class.java.simpleName)
        NBSAppInstrumentation.activityCreateEndIns()
    }

    override fun onKeyDown(keyCode: Int, event: KeyEvent?): Boolean {
        NBSActionInstrumentation.onKeyDownAction(keyCode, CouponActivity::class.java.name)
        // Only reports the key code; key handling itself is left entirely to the base class.
        return super.onKeyDown(keyCode, event)
    }

    override fun onRestart() {
        NBSAppInstrumentation.activityRestartBeginIns(CouponActivity::class.java.name)
        super.onRestart()
        NBSAppInstrumentation.activityRestartEndIns()
    }
    
    override fun onResume() {
        NBSAppInstrumentation.activityResumeBeginIns(CouponActivity::class.java.getName())
        super.onResume()
        NBSAppInstrumentation.activityResumeEndIns()
    }

    override fun onStart() {
        // The state monitor is told about the start before super.onStart, while
        // activityStartEndIns runs after it to close the start measurement.
        NBSApplicationStateMonitor.getInstance().activityStarted(CouponActivity::class.java.name)
        super.onStart()
        NBSAppInstrumentation.activityStartEndIns()
    }
    
    override fun onStop() {
        NBSApplicationStateMonitor.getInstance().activityStopped(CouponActivity::class.java.name)
        super.onStop()
    }
}
