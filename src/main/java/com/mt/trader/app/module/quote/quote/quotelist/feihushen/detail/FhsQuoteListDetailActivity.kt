/*
 * Hosts the quote list detail fragment for one industry, which comes from the launching intent,
 * and adds that fragment only on first creation. The lifecycle overrides wrap the base calls in
 * performance tracing hooks and leave the behavior to the base activity.
 */
package com.mt.trader.app.module.quote.quote.quotelist.feihushen.detail

import android.os.Bundle
import android.view.KeyEvent
import com.lorneza.data.Industry
import com.mt.trader.app.R
import com.mt.trader.app.provider.framework.NBBaseActivity
import com.mt.trader.app.provider.framework.NBMvpPresenter
import com.networkbench.agent.impl.background.NBSApplicationStateMonitor
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation
import com.networkbench.agent.impl.instrumentation.NBSAppInstrumentation
import com.networkbench.agent.impl.instrumentation.NBSInstrumented
import com.networkbench.agent.impl.instrumentation.NBSTraceEngine

@NBSInstrumented
class FhsQuoteListDetailActivity : NBBaseActivity<NBMvpPresenter<*,*>>() {

    companion object {
        private const val KEY_INDUSTRY = "key_industry"
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        // Tracing starts before super.onCreate and ends after the layout and fragment setup, so
        // the measured span covers both.
        NBSTraceEngine.startTracing(FhsQuoteListDetailActivity::class.java.name)
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_fhs_quote_list_detail)
        // A non-null bundle means the activity is being recreated and the framework restores the
        // existing fragment, so adding it again would stack a duplicate.
        if (savedInstanceState == null) {
            // The !! throws if the launching intent carries no industry under this key.
            val industry = intent.getParcelableExtra<Industry>(KEY_INDUSTRY)!!
            addFragment(FhsQuoteListDetailFactory.newInstance(industry))
        }
        NBSAppInstrumentation.activityCreateEndIns()
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        // Copies the industry from the intent into the saved state; onCreate still reads the
        // industry from the intent, not from this bundle.
        outState.putParcelable(KEY_INDUSTRY, intent.getParcelableExtra(KEY_INDUSTRY))
    }

    override fun isSkinEnabled(): Boolean {
        return true
    }

    override fun isStatusBarAdjustable(): Boolean {
        return true
    }

    override fun onKeyDown(keyCode: Int, event: KeyEvent?): Boolean {
        NBSActionInstrumentation.onKeyDownAction(keyCode, FhsQuoteListDetailActivity::class.java.name)
        return super.onKeyDown(keyCode, event)
    }

    override fun onRestart() {
        // Each begin hook comes before the super call and its end hook after it, so the traced
        // span encloses the base lifecycle work.
        NBSAppInstrumentation.activityRestartBeginIns(FhsQuoteListDetailActivity::class.java.name)
        super.onRestart()
        NBSAppInstrumentation.activityRestartEndIns()
    }

    override fun onResume() {
        NBSAppInstrumentation.activityResumeBeginIns(FhsQuoteListDetailActivity::class.java.name)
        super.onResume()
        NBSAppInstrumentation.activityResumeEndIns()
    }

    override fun onStart() {
        NBSApplicationStateMonitor.getInstance().activityStarted(FhsQuoteListDetailActivity::class.java.name)
        super.onStart()
        NBSAppInstrumentation.activityStartEndIns()
    }

    override fun onStop() {
        NBSApplicationStateMonitor.getInstance().activityStopped(FhsQuoteListDetailActivity::class.java.name)
        super.onStop()
    }

}
