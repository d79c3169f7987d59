/*
 * Shows NewStockCenterFragment as a full screen under this activity's own title bar. onCreate
 * first wires the title bar: a tap on the left icon finishes the activity, and the right text
 * colour is set. It then builds the fragment with the requested tab and its title hidden, and
 * shows it through FragmentNavigator. The remaining overrides only bracket their super calls with
 * instrumentation begin and end hooks.
 */
package com.mt.trader.app.module.quote.detail.newstock

import android.os.Bundle
import android.view.KeyEvent
import androidx.core.content.ContextCompat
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
import kotlinx.android.synthetic.main.activity_new_stock_center.*

@NBSInstrumented
class NewStockCenterActivity : BaseVMActivity<LifecycleViewModel>() {

    override fun onCreate(savedInstanceState: Bundle?) {
        NBSTraceEngine.startTracing(NewStockCenterActivity::class.java.name)
        super.onCreate(savedInstanceState)

        // Only TYPE_LEFT_ICON clicks are handled. Taps on any other part of the title bar,
        // whatever the index, are ignored.
        title_bar.setListener(object : StandardSecondaryTitleBar.StandardSecondaryTitleBarOnClickListener {
            override fun onClick(type: StandardSecondaryTitleBar.StandardSecondaryTitleBarType, index: Int) {
                if (type == StandardSecondaryTitleBar.StandardSecondaryTitleBarType.TYPE_LEFT_ICON) {
                    finish()
                }
            }
        })
        // The colour is looked up through ContextCompat.getColor with this activity as the
        // context.
        title_bar.setRightTextColor(ContextCompat.getColor(this, R.color.common_text_1))
        // Defaults to 1 when the caller passes no "defaultTab". NewStockActivity falls back to 0
        // instead.
        val tab = intent.getIntExtra("defaultTab", 1)
        val newStockCenterFragment = NewStockCenterFragment().apply {
            arguments = Bundle().apply {
                putInt("defaultTab", tab)
                // The fragment is told not to show its own title, so only this activity's
                // title_bar is visible.
                putBoolean("isShowTitle", false)
            }
        }
        // No container id is passed here, unlike the showFragmentIn call in NewStockActivity.
        FragmentNavigator.showFragmentInContainer(supportFragmentManager, newStockCenterFragment)
        NBSAppInstrumentation.activityCreateEndIns()
    }

    override fun getLayoutResId(): Int {
        return R.layout.activity_new_stock_center
    }

    // Key presses are reported and then handled by the base class unchanged.
    override fun onKeyDown(keyCode: Int, event: KeyEvent?): Boolean {
        NBSActionInstrumentation.onKeyDownAction(keyCode, NewStockCenterActivity::class.java.name)
        return super.onKeyDown(keyCode, event)
    }

    override fun onRestart() {
        NBSAppInstrumentation.activityRestartBeginIns(NewStockCenterActivity::class.java.name)
        super.onRestart()
        NBSAppInstrumentation.activityRestartEndIns()
    }

    override fun onResume() {
        NBSAppInstrumentation.activityResumeBeginIns(NewStockCenterActivity::class.java.name)
        super.onResume()
        NBSAppInstrumentation.activityResumeEndIns()
    }

    override fun onStart() {
        NBSApplicationStateMonitor.getInstance().activityStarted(NewStockCenterActivity::class.java.name)
        super.onStart()
        NBSAppInstrumentation.activityStartEndIns()
    }

    // Only the stopped notification is sent; there is no end hook as in onStart.
    override fun onStop() {
        NBSApplicationStateMonitor.getInstance().activityStopped(NewStockCenterActivity::class.java.name)
        super.onStop()
    }
}
