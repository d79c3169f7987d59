/*
 * Hosts the stock-selection list and reacts to its shared StockSelectionViewModel. In onCreate it
 * places StockSelectionListFragment in android.R.id.content and then subscribes to three streams.
 * A selected record opens an edit dialog, whose choice is sent to updateDividendOption. An option
 * update shows a custom toast, and plain messages go to StringChangeObserver. The lifecycle
 * overrides wrap the super calls with performance-instrumentation begin and end calls.
 */
package com.velretro.trade.module.selection

import android.os.Bundle
import android.view.Gravity
import android.view.KeyEvent
import android.view.LayoutInflater
import android.widget.TextView
import android.widget.Toast
import androidx.lifecycle.Observer
import com.nortevio.appframework.FragmentNavigator
import com.nortevio.arch.BaseVMActivity
import com.nortevio.arch.SafeObserverWrapper
import com.mt.trade.base.util.PriceFormatter
import com.mt.trade.base.data.entity.StockSelectionData
import com.velretro.trade.R
import com.networkbench.agent.impl.background.NBSApplicationStateMonitor
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation
import com.networkbench.agent.impl.instrumentation.NBSAppInstrumentation
import com.networkbench.agent.impl.instrumentation.NBSInstrumented
import com.networkbench.agent.impl.instrumentation.NBSTraceEngine
import com.sina.ggt.widget.DisplayUtils
import com.sina.ggt.widget.ToastUtils

@NBSInstrumented
class StockSelectionActivity : BaseVMActivity<StockSelectionViewModel>() {

    /**
     * Back only hides the soft keyboard; super is not called, so the default back handling does
     * not run from here.
     */
    override fun onBackPressed() {
        hideSoftInput()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        // Tracing starts before super.onCreate, and its end marker is the last step of this
        // method.
        NBSTraceEngine.startTracing(StockSelectionActivity::class.java.name)
        super.onCreate(savedInstanceState)
        FragmentNavigator.replaceWithOptions(
                supportFragmentManager, android.R.id.content, StockSelectionListFragment(),
                StockSelectionListFragment::class.java.simpleName, true, true
        )

        try {
            // Each registration is wrapped on its own, so a failure in one is printed and the
            // others are still registered.
            viewModel?.selectedData?.observe(this, SafeObserverWrapper {
                showEditDialog(it)
            })
        } catch (e: Throwable) {
            e.printStackTrace()
        }
        try {
            viewModel?.optionUpdated?.observe(this, SafeObserverWrapper {
                showSaveToast(it)
            })
        } catch (e: Throwable) {
            e.printStackTrace()
        }
        try {
            viewModel?.toastMessage?.observe(this, SafeObserverWrapper(StringChangeObserver))
        } catch (e: Throwable) {
            e.printStackTrace()
        }
        NBSAppInstrumentation.activityCreateEndIns()
    }

    private fun showEditDialog(it: StockSelectionData) {
        val dialog = StkSelectionDialog(this@StockSelectionActivity, it)
        // The value chosen in the dialog is passed to the view model as the new dividend option.
        dialog.onSelectedListener = {
            viewModel!!.updateDividendOption(it)
        }
        dialog.show()
    }

    private fun showSaveToast(it: Boolean) {
        Toast(this@StockSelectionActivity).run {
            setView(LayoutInflater.from(this@StockSelectionActivity).inflate(R.layout.layout_apply_toast, null, false))
            view!!.findViewById<TextView>(R.id.tv_toast).run {
                // The flag picks one of two fixed messages, the first for true.
                text = if (it) "分红方式已修改" else "申请已提交"
            }
            // Placed at the top centre, 209 dp down, converted to pixels with the application
            // context.
            setGravity(Gravity.TOP or Gravity.CENTER_HORIZONTAL, 0, DisplayUtils.dip2px(ToastUtils.appContext, 209f))
            show()
        }
    }

    override fun onKeyDown(keyCode: Int, event: KeyEvent?): Boolean {
        NBSActionInstrumentation.onKeyDownAction(keyCode, StockSelectionActivity::class.java.name)
        return super.onKeyDown(keyCode, event)
    }

    override fun onRestart() {
        // The begin and end calls bracket super so the measurement covers the framework's own
        // restart work.
        NBSAppInstrumentation.activityRestartBeginIns(StockSelectionActivity::class.java.name)
        super.onRestart()
        NBSAppInstrumentation.activityRestartEndIns()
    }

    override fun onResume() {
        NBSAppInstrumentation.activityResumeBeginIns(StockSelectionActivity::class.java.name)
        super.onResume()
        NBSAppInstrumentation.activityResumeEndIns()
    }

    override fun onStart() {
        NBSApplicationStateMonitor.getInstance().activityStarted(StockSelectionActivity::class.java.name)
        super.onStart()
        NBSAppInstrumentation.activityStartEndIns()
    }

    override fun onStop() {
        NBSApplicationStateMonitor.getInstance().activityStopped(StockSelectionActivity::class.java.name)
        super.onStop()
    }
}

/**
 * A single stateless observer that shows each emitted string through PriceFormatter.showToast.
 */
object StringChangeObserver : Observer<String> {
    override fun onChanged(value: String) {
        PriceFormatter.showToast(value)
    }
}
