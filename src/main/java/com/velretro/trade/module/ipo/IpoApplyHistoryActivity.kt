/*
 * Hosts the IPO application history screen by placing an IpoApplyHistoryFragment into the
 * fl_content container and passing it the "ipoId" string that createIntent put on the launching
 * intent. Any tap on the title bar closes the screen. Each lifecycle override wraps the superclass
 * call in NBS instrumentation calls: the begin call runs before super and the end call runs after
 * it.
 */
package com.velretro.trade.module.ipo

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.KeyEvent
import com.nortevio.appframework.FragmentNavigator
import com.nortevio.arch.BaseActivity
import com.velretro.trade.R
import com.networkbench.agent.impl.background.NBSApplicationStateMonitor
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation
import com.networkbench.agent.impl.instrumentation.NBSAppInstrumentation
import com.networkbench.agent.impl.instrumentation.NBSInstrumented
import com.networkbench.agent.impl.instrumentation.NBSTraceEngine
import com.sina.ggt.widget.StandardSecondaryTitleBar
import org.jetbrains.anko.bundleOf

@NBSInstrumented
class IpoApplyHistoryActivity : BaseActivity() {

    companion object {
        fun createIntent(context: Context, ipoId: String): Intent {
            return Intent(context, IpoApplyHistoryActivity::class.java).apply {
                // The key must match the one read back in onCreate, since both sides use the
                // literal "ipoId".
                putExtra("ipoId", ipoId)
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        // Tracing starts before super.onCreate and ends with activityCreateEndIns at the end of
        // the method, so the measured span covers layout inflation and fragment setup.
        NBSTraceEngine.startTracing(IpoApplyHistoryActivity::class.java.name)
        super.onCreate(savedInstanceState)

        setContentView(R.layout.activity_ipo_apply_history)
        findViewById<StandardSecondaryTitleBar>(R.id.title_bar)
                .setListener(object : StandardSecondaryTitleBar.StandardSecondaryTitleBarOnClickListener {
                    override fun onClick(type: StandardSecondaryTitleBar.StandardSecondaryTitleBarType, index: Int) {
                        // Every title bar click finishes the activity, whatever the type or index.
                        finish()
                    }
                })

        // A missing extra becomes an empty string, so the fragment always receives a non-null
        // ipoId argument.
        val ipoId = intent.getStringExtra("ipoId") ?: ""
        val fragment = IpoApplyHistoryFragment::class.java.newInstance()
        fragment.arguments = bundleOf("ipoId" to ipoId)
        FragmentNavigator.replace(supportFragmentManager, R.id.fl_content, fragment)
        NBSAppInstrumentation.activityCreateEndIns()
    }

    override fun onKeyDown(keyCode: Int, event: KeyEvent?): Boolean {
        NBSActionInstrumentation.onKeyDownAction(keyCode, IpoApplyHistoryActivity::class.java.name)
        return super.onKeyDown(keyCode, event)
    }

    override fun onRestart() {
        NBSAppInstrumentation.activityRestartBeginIns(IpoApplyHistoryActivity::class.java.name)
        super.onRestart()
        NBSAppInstrumentation.activityRestartEndIns()
    }

    override fun onResume() {
        NBSAppInstrumentation.activityResumeBeginIns(IpoApplyHistoryActivity::class.java.name)
        super.onResume()
        NBSAppInstrumentation.activityResumeEndIns()
    }

    override fun onStart() {
        NBSApplicationStateMonitor.getInstance().activityStarted(IpoApplyHistoryActivity::class.java.name)
        super.onStart()
        NBSAppInstrumentation.activityStartEndIns()
    }

    override fun onStop() {
        NBSApplicationStateMonitor.getInstance().activityStopped(IpoApplyHistoryActivity::class.java.name)
        super.onStop()
    }
}
