/*
 * Hosts the sponsor detail screen. It reads the sponsor name, broker code and entry source from
 * its launch intent and places a SponsorDetailFragment built from the name and code in its
 * container. It also logs an analytics entry event tagged with the source. The other lifecycle
 * overrides only wrap the superclass calls with performance-tracing hooks. Callers should build
 * the launch intent through createIntent so the extra keys match.
 */
package com.mt.trader.app.module.quote.detail.newstock.report

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.KeyEvent

import com.nortevio.arch.BaseVMActivity
import com.nortevio.arch.LifecycleViewModel
import com.mt.trader.app.R
import com.mt.trader.app.util.FragmentNavigator
import com.networkbench.agent.impl.background.NBSApplicationStateMonitor
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation
import com.networkbench.agent.impl.instrumentation.NBSAppInstrumentation
import com.networkbench.agent.impl.instrumentation.NBSInstrumented
import com.networkbench.agent.impl.instrumentation.NBSTraceEngine
import com.sina.ggt.sensorsdata.SensorsDataHelper
import com.sina.ggt.widget.StandardSecondaryTitleBar
import kotlinx.android.synthetic.main.activity_sponsor_detail.*

@NBSInstrumented
class SponsorDetailActivity : BaseVMActivity<LifecycleViewModel>() {

    // Kept from the launch intent; each is null when the extra is absent.
    private var sourceName: String? = null
    private var agentName: String? = null
    override fun onCreate(savedInstanceState: Bundle?) {
        // Tracing starts before super so the timing covers the whole of creation.
        NBSTraceEngine.startTracing(SponsorDetailActivity::class.java.name)
        super.onCreate(savedInstanceState)
        // These keys must match the ones written in createIntent.
        val brokerCode = intent.getStringExtra("broker_code")
        sourceName = intent.getStringExtra("key_source")
        agentName = intent.getStringExtra("agent_name")
        // Only the left icon closes the screen; other title-bar actions are ignored.
        title_bar.setListener { type, _ ->
            if (type == StandardSecondaryTitleBar.StandardSecondaryTitleBarType.TYPE_LEFT_ICON) {
                finish()
            }
        }
        // The fragment gets the name and code, which may be null if the intent lacked them.
        FragmentNavigator.showFragmentInContainer(
            supportFragmentManager,
            SponsorDetailFragment.newInstance(agentName, brokerCode)
        )
        // Logs one entry event per creation, with the caller-supplied source as a parameter.
        SensorsDataHelper.SensorsDataBuilder()
            .withEventName("enter_IPObg_bjrdetail")
            .withParam("source", sourceName)
            .track()
        // Marks the end of the creation timing and must stay the last step.
        NBSAppInstrumentation.activityCreateEndIns()
    }

    override fun getLayoutResId(): Int {
        return R.layout.activity_sponsor_detail
    }

    override fun onKeyDown(keyCode: Int, event: KeyEvent?): Boolean {
        // The key press is recorded before normal handling and does not change the result.
        NBSActionInstrumentation.onKeyDownAction(
            keyCode,
            SponsorDetailActivity::class.java.name
        )
        return super.onKeyDown(keyCode, event)
    }

    override fun onRestart() {
        NBSAppInstrumentation.activityRestartBeginIns(SponsorDetailActivity::class.java.name)
        super.onRestart()
        NBSAppInstrumentation.activityRestartEndIns()
    }

    override fun onResume() {
        NBSAppInstrumentation.activityResumeBeginIns(SponsorDetailActivity::class.java.name)
        super.onResume()
        NBSAppInstrumentation.activityResumeEndIns()
    }


    override fun onStart() {
        // The start is reported before super, while the stop in onStop is also reported before
        // super.
        NBSApplicationStateMonitor.getInstance()
            .activityStarted(SponsorDetailActivity::class.java.name)
        super.onStart()
        NBSAppInstrumentation.activityStartEndIns()
    }

    override fun onStop() {
        NBSApplicationStateMonitor.getInstance()
            .activityStopped(SponsorDetailActivity::class.java.name)
        super.onStop()
    }

    companion object Launcher {

        /**
         * Only source is non-null; a null agentName or brokerCode is passed through to the
         * fragment as null.
         */
        fun createIntent(context: Context, agentName: String?, brokerCode: String?, source: String): Intent {
            val intent = Intent(context, SponsorDetailActivity::class.java)
            intent.putExtra("agent_name", agentName)
            intent.putExtra("broker_code", brokerCode)
            intent.putExtra("key_source", source)
            return intent
        }
    }

}
