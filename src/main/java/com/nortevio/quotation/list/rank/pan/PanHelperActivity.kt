/*
 * Shows a static help screen: onCreate inflates the layout, makes the back icon close the screen,
 * sets the centered title to a fixed Chinese string and paints the status bar with the common
 * background color. Each lifecycle override wraps the superclass call in NetworkBench agent begin
 * and end hooks so the agent can time the screen. The click handler does the same around finish
 * and a Sensors Data click event.
 */
package com.nortevio.quotation.list.rank.pan

import android.os.Bundle
import android.view.KeyEvent
import android.view.View
import android.widget.ImageView
import android.widget.TextView

import com.nortevio.nbframework.SimpleNBBaseActivity
import com.nortevio.quotation.R
import com.networkbench.agent.impl.background.NBSApplicationStateMonitor
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation
import com.networkbench.agent.impl.instrumentation.NBSAppInstrumentation
import com.networkbench.agent.impl.instrumentation.NBSInstrumented
import com.networkbench.agent.impl.instrumentation.NBSTraceEngine
import com.soltetec.android.kotlin.ext.color
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented

@NBSInstrumented
class PanHelperActivity : SimpleNBBaseActivity<Any?>() {

    override fun onCreate(savedInstanceState: Bundle?) {
        // Tracing starts before super.onCreate and is closed by activityCreateEndIns as the last
        // step, so all of the setup, layout inflation included, falls inside the traced span.
        NBSTraceEngine.startTracing(PanHelperActivity::class.java.name)
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_pan_helpe)
        findViewById<ImageView>(R.id.iv_back_icon).setOnClickListener(object : View.OnClickListener {
            @SensorsDataInstrumented
            override fun onClick(view: View) {
                // The Enter and Exit calls bracket the click work, so any new click logic belongs
                // between them to be timed with the click.
                NBSActionInstrumentation.onClickEventEnter(view, this)
                finish()
                SensorsDataAutoTrackHelper.trackViewOnClick(view)
                NBSActionInstrumentation.onClickEventExit()
            }
        })
        findViewById<TextView>(R.id.tv_center_title).text = "帮助"
        setStatusBarColor2(this.color(R.color.common_background))
        NBSAppInstrumentation.activityCreateEndIns()
    }

    override fun onKeyDown(keyCode: Int, event: KeyEvent?): Boolean {
        NBSActionInstrumentation.onKeyDownAction(keyCode, PanHelperActivity::class.java.name)
        return super.onKeyDown(keyCode, event)
    }

    override fun onRestart() {
        NBSAppInstrumentation.activityRestartBeginIns(PanHelperActivity::class.java.name)
        super.onRestart()
        NBSAppInstrumentation.activityRestartEndIns()
    }

    override fun onResume() {
        NBSAppInstrumentation.activityResumeBeginIns(PanHelperActivity::class.java.name)
        super.onResume()
        NBSAppInstrumentation.activityResumeEndIns()
    }

    override fun onStart() {
        // The state monitor hears of the start before super.onStart, and onStop reports the
        // matching stop, so started and stopped calls stay paired for this class name.
        NBSApplicationStateMonitor.getInstance().activityStarted(PanHelperActivity::class.java.name)
        super.onStart()
        NBSAppInstrumentation.activityStartEndIns()
    }

    override fun onStop() {
        NBSApplicationStateMonitor.getInstance().activityStopped(PanHelperActivity::class.java.name)
        super.onStop()
    }
}
