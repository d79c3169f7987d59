/*
 * A full-screen help page that explains chip patterns, one per tab. A back button closes it, and a
 * ViewPager fed by StockChipPageAdapter is tied to a tab strip. The remaining overrides only wrap
 * the superclass lifecycle and key calls with monitoring instrumentation, in begin/super/end
 * order.
 */
package com.mt.trader.app.module.quote.detail.hkus.stockchip

import android.os.Bundle
import android.view.KeyEvent
import android.view.View
import com.nortevio.arch.BaseVMActivity
import com.nortevio.arch.LifecycleViewModel
import com.mt.trader.app.R
import com.networkbench.agent.impl.background.NBSApplicationStateMonitor
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation
import com.networkbench.agent.impl.instrumentation.NBSAppInstrumentation
import com.networkbench.agent.impl.instrumentation.NBSInstrumented
import com.networkbench.agent.impl.instrumentation.NBSTraceEngine
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented
import kotlinx.android.synthetic.main.activity_stock_chip_dialog.*

@NBSInstrumented
class StockChipDialogActivity : BaseVMActivity<LifecycleViewModel>() {

    override fun onCreate(savedInstanceState: Bundle?) {
        NBSTraceEngine.startTracing(StockChipDialogActivity::class.java.name)
        super.onCreate(savedInstanceState)

        // back, vp and tab_layout are synthetic views from activity_stock_chip_dialog. They only
        // exist after super.onCreate has set the layout returned by getLayoutResId.
        back.setOnClickListener(object : View.OnClickListener {
            @SensorsDataInstrumented
            override fun onClick(view: View) {
                // The enter and exit calls bracket the click. finish() runs before the click is
                // tracked, but the activity is only closed later, so tracking still gets the live
                // view.
                NBSActionInstrumentation.onClickEventEnter(view, this)
                finish()
                SensorsDataAutoTrackHelper.trackViewOnClick(view)
                NBSActionInstrumentation.onClickEventExit()
            }
        })

        // The pager gets its adapter before the tab strip is bound to it, so the tabs attach to a
        // pager that already holds the four pages.
        vp.adapter = StockChipPageAdapter(supportFragmentManager)
        tab_layout.setViewPager(vp)
        NBSAppInstrumentation.activityCreateEndIns()
    }

    override fun getLayoutResId(): Int {
        return R.layout.activity_stock_chip_dialog
    }

    override fun onKeyDown(keyCode: Int, event: KeyEvent?): Boolean {
        NBSActionInstrumentation.onKeyDownAction(
            keyCode,
            StockChipDialogActivity::class.java.name
        )
        return super.onKeyDown(keyCode, event)
    }

    override fun onRestart() {
        NBSAppInstrumentation.activityRestartBeginIns(StockChipDialogActivity::class.java.name)
        super.onRestart()
        NBSAppInstrumentation.activityRestartEndIns()
    }

    override fun onResume() {
        NBSAppInstrumentation.activityResumeBeginIns(StockChipDialogActivity::class.java.name)
        super.onResume()
        NBSAppInstrumentation.activityResumeEndIns()
    }

    override fun onStart() {
        NBSApplicationStateMonitor.getInstance().activityStarted(StockChipDialogActivity::class.java.name)
        super.onStart()
        NBSAppInstrumentation.activityStartEndIns()
    }

    override fun onStop() {
        NBSApplicationStateMonitor.getInstance()
            .activityStopped(StockChipDialogActivity::class.java.name)
        super.onStop()
    }
}
