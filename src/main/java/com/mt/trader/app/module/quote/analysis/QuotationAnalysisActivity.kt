/*
 * Hosts the quote-analysis screen: newIntent stores an index-type string under "indexType", and
 * onCreate reads it back and hands it to a QuotationAnalysisFragment under the same key. onCreate
 * also builds the title bar and sets the status bar colour. The back icon finishes the activity.
 * Each lifecycle override wraps its super call in begin/end calls to a performance-instrumentation
 * library, so those calls must stay around super.
 */
package com.mt.trader.app.module.quote.analysis

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.KeyEvent
import android.widget.ImageView
import android.widget.TextView

import com.mt.trader.app.R
import com.mt.trader.app.provider.framework.NBBaseActivity
import com.mt.trader.app.provider.framework.NBMvpPresenter
import com.mt.trader.app.util.StatusBarUtil
import com.networkbench.agent.impl.background.NBSApplicationStateMonitor
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation
import com.networkbench.agent.impl.instrumentation.NBSAppInstrumentation
import com.networkbench.agent.impl.instrumentation.NBSInstrumented
import com.networkbench.agent.impl.instrumentation.NBSTraceEngine
import com.soltetec.android.kotlin.ext.initIconView
import com.soltetec.android.kotlin.ext.click

import org.jetbrains.anko.bundleOf

@NBSInstrumented
class QuotationAnalysisActivity : NBBaseActivity<NBMvpPresenter<*, *>>() {

    companion object Launcher {
        @JvmStatic
        fun newIntent(activity: Activity, indexType: String): Intent {
            val intent = Intent(activity, QuotationAnalysisActivity::class.java)
            intent.putExtra("indexType", indexType)
            return intent
        }
    }


    override fun onCreate(savedInstanceState: Bundle?) {
        // Tracing starts before super.onCreate and activityCreateEndIns runs last, so the measured
        // span covers the whole creation, including layout inflation and adding the fragment.
        NBSTraceEngine.startTracing(QuotationAnalysisActivity::class.java.name)
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_quotation_analysis)
        // A missing extra becomes an empty string, so the fragment always receives the key; the
        // fragment maps any unrecognised value to INDEXHK.
        val indexType = intent.getStringExtra("indexType") ?: ""

        addFragment(QuotationAnalysisFragment().apply {
            arguments = bundleOf(("indexType" to indexType))
        })
        findViewById<ImageView>(R.id.iv_back_icon).click { this.finish() }
        findViewById<TextView>(R.id.tv_main_title).text = "盘面解析"
        findViewById<ImageView>(R.id.iv_right_icon).initIconView()
        StatusBarUtil.setStatusBarColor(this, R.color.common_background)
        NBSAppInstrumentation.activityCreateEndIns()
    }

    override fun onKeyDown(keyCode: Int, event: KeyEvent?): Boolean {
        NBSActionInstrumentation.onKeyDownAction(keyCode, QuotationAnalysisActivity::class.java.name)
        return super.onKeyDown(keyCode, event)
    }

    override fun onRestart() {
        NBSAppInstrumentation.activityRestartBeginIns(QuotationAnalysisActivity::class.java.name)
        super.onRestart()
        NBSAppInstrumentation.activityRestartEndIns()
    }

    override fun onResume() {
        NBSAppInstrumentation.activityResumeBeginIns(QuotationAnalysisActivity::class.java.name)
        super.onResume()
        NBSAppInstrumentation.activityResumeEndIns()
    }

    override fun onStart() {
        // Start and stop are reported to the instrumentation's application-state monitor before
        // super runs, while the other hooks bracket super with begin and end calls.
        NBSApplicationStateMonitor.getInstance().activityStarted(QuotationAnalysisActivity::class.java.name)
        super.onStart()
        NBSAppInstrumentation.activityStartEndIns()
    }

    override fun onStop() {
        NBSApplicationStateMonitor.getInstance().activityStopped(QuotationAnalysisActivity::class.java.name)
        super.onStop()
    }
}
