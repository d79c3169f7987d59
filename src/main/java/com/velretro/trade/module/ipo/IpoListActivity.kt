/*
 * Hosts the IPO list screen by placing an IpoListFragment into the fl_content container. The title
 * bar's left icon closes the screen and its right text sends event 38 through TradeClient. Each
 * lifecycle and input override wraps the normal framework call in NBS instrumentation begin and
 * end calls. Click handlers are bracketed by NBS enter and exit calls and reported to Sensors Data
 * after the action runs.
 */
package com.velretro.trade.module.ipo

import android.os.Bundle
import android.view.KeyEvent
import android.view.View
import com.nortevio.appframework.FragmentNavigator
import com.nortevio.appframework.widget.TitleBar
import com.nortevio.arch.BaseActivity
import com.mt.trade.base.interceptor.TradeClient
import com.velretro.trade.R
import com.networkbench.agent.impl.background.NBSApplicationStateMonitor
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation
import com.networkbench.agent.impl.instrumentation.NBSAppInstrumentation
import com.networkbench.agent.impl.instrumentation.NBSInstrumented
import com.networkbench.agent.impl.instrumentation.NBSTraceEngine
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented

@NBSInstrumented
class IpoListActivity : BaseActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        // Tracing starts before super.onCreate, so the traced span covers layout inflation, title
        // bar setup and fragment placement until activityCreateEndIns.
        NBSTraceEngine.startTracing(IpoListActivity::class.java.name);
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_ipo_list)

        findViewById<TitleBar>(R.id.title_bar).setLeftIconAction(object : View.OnClickListener {
            @SensorsDataInstrumented
            override fun onClick(view: View) {
                // The enter and exit calls bracket the click's own work. trackViewOnClick runs
                // after finish(), inside that bracket.
                NBSActionInstrumentation.onClickEventEnter(view, this)
                finish()
                SensorsDataAutoTrackHelper.trackViewOnClick(view)
                NBSActionInstrumentation.onClickEventExit()
            }
        })
        findViewById<TitleBar>(R.id.title_bar).setRightTextAction(object : View.OnClickListener {
            @SensorsDataInstrumented
            override fun onClick(view: View) {
                NBSActionInstrumentation.onClickEventEnter(view, this)
                // The event is sent with the activity as context; the screen stays open.
                TradeClient.send(this@IpoListActivity, 38)
                SensorsDataAutoTrackHelper.trackViewOnClick(view)
                NBSActionInstrumentation.onClickEventExit()
            }
        })

        // Uses replace, so a recreated activity swaps in a new fragment rather than stacking a
        // second one in fl_content.
        FragmentNavigator.replace(
            supportFragmentManager, R.id.fl_content, IpoListFragment()
        )
        NBSAppInstrumentation.activityCreateEndIns();
    }

    override fun onKeyDown(keyCode: Int, event: KeyEvent?): Boolean {
        // Records the key press, then returns the framework's result unchanged.
        NBSActionInstrumentation.onKeyDownAction(keyCode, IpoListActivity::class.java.getName());
        return super.onKeyDown(keyCode, event)
    }


    override fun onRestart() {
        NBSAppInstrumentation.activityRestartBeginIns(IpoListActivity::class.java.name);
        super.onRestart()
        NBSAppInstrumentation.activityRestartEndIns();
    }


    override fun onResume() {
        NBSAppInstrumentation.activityResumeBeginIns(IpoListActivity::class.java.name);
        super.onResume()
        NBSAppInstrumentation.activityResumeEndIns();
    }


    override fun onStart() {
        // The start is reported to the state monitor before super.onStart, and activityStartEndIns
        // closes the span afterward.
        NBSApplicationStateMonitor.getInstance().activityStarted(IpoListActivity::class.java.name);
        super.onStart()
        NBSAppInstrumentation.activityStartEndIns();
    }


    override fun onStop() {
        // The stop is reported before super.onStop; unlike the other overrides, no end call
        // follows.
        NBSApplicationStateMonitor.getInstance().activityStopped(IpoListActivity::class.java.name);
        super.onStop()
    }

}
