/*
 * Hosts the stock picker screen: it inflates activity_stock_picker, wires the title bar and puts a
 * StockPickerFragment with an empty arguments bundle into the container. The left title-bar icon
 * closes the screen, and the right one opens StockPickerSelectActivity. Most lifecycle overrides
 * wrap super with NBS instrumentation, with begin or trace calls before it and end calls after it,
 * so the measured span covers the framework work.
 */
package com.mt.trader.app.module.stockpicker

import android.os.Bundle
import android.view.KeyEvent
import com.nortevio.appframework.FragmentNavigator
import com.nortevio.arch.BaseVMActivity
import com.nortevio.arch.LifecycleViewModel
import com.mt.trade.ib.R
import com.mt.trader.app.module.stockpicker.fragment.StockPickerFragment
import com.networkbench.agent.impl.background.NBSApplicationStateMonitor
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation
import com.networkbench.agent.impl.instrumentation.NBSAppInstrumentation
import com.networkbench.agent.impl.instrumentation.NBSInstrumented
import com.networkbench.agent.impl.instrumentation.NBSTraceEngine
import com.sina.ggt.widget.StandardSecondaryTitleBar
import org.jetbrains.anko.bundleOf

@NBSInstrumented
class StockPickerActivity : BaseVMActivity<LifecycleViewModel>() {

    lateinit var titleBar: StandardSecondaryTitleBar

    override fun onCreate(bundle: Bundle?) {
        // Tracing starts before super.onCreate, and activityCreateEndIns comes only after the
        // fragment is placed, so the whole setup is inside the trace.
        NBSTraceEngine.startTracing(StockPickerActivity::class.java.name)
        super.onCreate(bundle)

        titleBar = findViewById(R.id.title_bar)
        titleBar.setListener(object : StandardSecondaryTitleBar.StandardSecondaryTitleBarOnClickListener {
            override fun onClick(type: StandardSecondaryTitleBar.StandardSecondaryTitleBarType, index: Int) {
                if (type == StandardSecondaryTitleBar.StandardSecondaryTitleBarType.TYPE_LEFT_ICON) {
                    finish()
                } else if (type == StandardSecondaryTitleBar.StandardSecondaryTitleBarType.TYPE_RIGHT_ICON) {
                    // The activity itself is the context, and the extra arguments are an empty
                    // string, null and "title".
                    StockPickerSelectActivity.start(this@StockPickerActivity, "", null, "title")
                }
            }

        })

        val fragment = StockPickerFragment()
        fragment.arguments = bundleOf()
        FragmentNavigator.replaceContainer(supportFragmentManager, fragment)
        NBSAppInstrumentation.activityCreateEndIns()
    }

    override fun getLayoutResId(): Int {
        // The layout comes from the app module's R, not from the R imported at the top.
        return com.mt.trader.app.R.layout.activity_stock_picker
    }

    override fun onKeyDown(i: Int, keyEvent: KeyEvent?): Boolean {
        NBSActionInstrumentation.onKeyDownAction(i, StockPickerActivity::class.java.name)
        return super.onKeyDown(i, keyEvent)
    }

    override fun onRestart() {
        NBSAppInstrumentation.activityRestartBeginIns(StockPickerActivity::class.java.name)
        super.onRestart()
        NBSAppInstrumentation.activityRestartEndIns()
    }

    override fun onResume() {
        NBSAppInstrumentation.activityResumeBeginIns(StockPickerActivity::class.java.name)
        super.onResume()
        NBSAppInstrumentation.activityResumeEndIns()
    }

    override fun onStart() {
        // onStart and onStop report to the application state monitor before super, unlike the
        // begin/end pairs used in onRestart and onResume.
        NBSApplicationStateMonitor.getInstance().activityStarted(StockPickerActivity::class.java.name)
        super.onStart()
        NBSAppInstrumentation.activityStartEndIns()
    }

    override fun onStop() {
        NBSApplicationStateMonitor.getInstance().activityStopped(StockPickerActivity::class.java.name)
        super.onStop()
    }
}
