/*
 * Hosts an IndividualWaveFragment in a container under a title bar whose right icon opens search.
 * Each lifecycle override brackets its super call with NBS instrumentation markers: a begin or
 * state call before super and an end call after it. The fragment is added only when there is no
 * saved state, so recreation keeps the restored fragment.
 */
package com.mt.trader.app.module.quote.detail.individual.wave

import android.os.Bundle
import android.view.KeyEvent
import android.view.View
import com.mt.trader.app.R
import com.mt.trader.app.module.search.SearchActivity
import com.mt.trader.app.provider.framework.NBBaseActivity
import com.mt.trader.app.provider.framework.NBMvpPresenter
import com.networkbench.agent.impl.background.NBSApplicationStateMonitor
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation
import com.networkbench.agent.impl.instrumentation.NBSAppInstrumentation
import com.networkbench.agent.impl.instrumentation.NBSInstrumented
import com.networkbench.agent.impl.instrumentation.NBSTraceEngine
import kotlinx.android.synthetic.main.activity_individual_wave.*
import org.jetbrains.anko.startActivity

@NBSInstrumented
class IndividualWaveActivity : NBBaseActivity<NBMvpPresenter<*, *>>() {

    override fun onCreate(savedInstanceState: Bundle?) {
        // Tracing starts before super.onCreate so the trace covers the base class setup, layout
        // inflation and the fragment transaction; activityCreateEndIns at the end of the method
        // closes it.
        NBSTraceEngine.startTracing(IndividualWaveActivity::class.java.name)
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_individual_wave)
        title_bar.setTitle(getString(R.string.individual_wave))
        // Opens SearchActivity with no extras on each tap.
        title_bar.setRightIconAction(View.OnClickListener { startActivity<SearchActivity>() })
        // This runs only on first creation; on recreation the restored fragment is kept.
        // The tag allows lookup by class name.
        if (savedInstanceState == null) supportFragmentManager.beginTransaction()
            .replace(
                R.id.fl_wave_container,
                IndividualWaveFragment(),
                IndividualWaveFragment::class.java.name
            )
            .commit()
        NBSAppInstrumentation.activityCreateEndIns()
    }

    override fun onKeyDown(keyCode: Int, event: KeyEvent?): Boolean {
        // The key event is only recorded; the return value still comes from the default handling.
        NBSActionInstrumentation.onKeyDownAction(keyCode,IndividualWaveActivity::class.java.name)
        return super.onKeyDown(keyCode, event)
    }

    override fun onRestart() {
        // The begin marker comes before super.onRestart and the end marker after it, so the
        // measured span is the base class restart work.
        NBSAppInstrumentation.activityRestartBeginIns(IndividualWaveActivity::class.java.name)
        super.onRestart()

        NBSAppInstrumentation.activityRestartEndIns()
    }

    override fun onResume() {
        // Same begin-before, end-after pairing as in onRestart.
        NBSAppInstrumentation.activityResumeBeginIns(IndividualWaveActivity::class.java.name)
        super.onResume()
        NBSAppInstrumentation.activityResumeEndIns()
    }

    override fun onStart() {
        // The start is reported to the state monitor before super.onStart; the end marker follows
        // super.
        NBSApplicationStateMonitor.getInstance().activityStarted(IndividualWaveActivity::class.java.name)
        super.onStart()

        NBSAppInstrumentation.activityStartEndIns()
    }

    override fun onStop() {
        // The stop is reported before super.onStop runs, and nothing is recorded after it.
        NBSApplicationStateMonitor.getInstance().activityStopped(IndividualWaveActivity::class.java.name)
        super.onStop()

    }
}
