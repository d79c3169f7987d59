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
import com.sina.ggt.widget.StandardSecondaryTitleBar

/**
 * Hosts SponsorRankFragment under a title bar whose left icon acts as back. It uses a plain
 * LifecycleViewModel and has no screen-specific state. onCreate and the lifecycle overrides call
 * super inside NBS instrumentation calls, marking the start before super and the end after it
 * where both are present. No extras are passed to or read from the intent.
 */
@NBSInstrumented
class SponsorRankActivity : BaseVMActivity<LifecycleViewModel>() {
    companion object {
        /**
         * The intent only names this activity; the fragment needs no arguments from it.
         */
        fun createIntent(context: Context): Intent {
            return Intent(context, SponsorRankActivity::class.java)
        }
    }

    override fun getLayoutResId() = R.layout.activity_sponsor_rank

    override fun onCreate(savedInstanceState: Bundle?) {
        // Tracing starts before super.onCreate and ends with activityCreateEndIns at the end, so
        // the trace covers the whole of creation.
        NBSTraceEngine.startTracing(SponsorRankActivity::class.java.name)
        super.onCreate(savedInstanceState)

        setStatusBarColor(resources.getColor(R.color.common_background))

        findViewById<StandardSecondaryTitleBar>(R.id.title_bar)
            .setListener(object : StandardSecondaryTitleBar.StandardSecondaryTitleBarOnClickListener {
                override fun onClick(
                    type: StandardSecondaryTitleBar.StandardSecondaryTitleBarType,
                    position: Int
                ) {
                    // Only the left icon is handled; taps on any other title bar element do
                    // nothing.
                    when (type) {
                        StandardSecondaryTitleBar.StandardSecondaryTitleBarType.TYPE_LEFT_ICON -> {
                            onBackPressed()
                        }
                        else -> {

                        }
                    }
                }

            })

        // A new SponsorRankFragment instance is created and shown each time onCreate runs.
        FragmentNavigator.showFragmentInContainer(
            supportFragmentManager,
            SponsorRankFragment.createInstance()
        )
        NBSAppInstrumentation.activityCreateEndIns()
    }
 
    override fun onKeyDown(keyCode: Int, event: KeyEvent): Boolean {
        NBSActionInstrumentation.onKeyDownAction(keyCode, SponsorRankActivity::class.java.name)
        return super.onKeyDown(keyCode, event)
    }
 
    override fun onRestart() {
        NBSAppInstrumentation.activityRestartBeginIns(SponsorRankActivity::class.java.name)
        super.onRestart()
        NBSAppInstrumentation.activityRestartEndIns()
    }
 
    override fun onResume() {
        NBSAppInstrumentation.activityResumeBeginIns(SponsorRankActivity::class.java.name)
        super.onResume()
        NBSAppInstrumentation.activityResumeEndIns()
    }
 
    override fun onStart() {
        NBSApplicationStateMonitor.getInstance().activityStarted(SponsorRankActivity::class.java.name)
        super.onStart()
        NBSAppInstrumentation.activityStartEndIns()
    }
 
    override fun onStop() {
        NBSApplicationStateMonitor.getInstance().activityStopped(SponsorRankActivity::class.java.name)
        super.onStop()
    }
}
