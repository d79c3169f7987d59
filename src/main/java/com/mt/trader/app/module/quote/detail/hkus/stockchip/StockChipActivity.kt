/*
 * A screen that hosts StockChipFragment for the stock and chip info passed in its launching
 * Intent. onCreate reads both extras and adds the fragment only when both are present. Every other
 * lifecycle and key override just wraps the superclass call with network-monitoring
 * instrumentation. The tracing calls sit before and after super, so the measured span covers the
 * base class's own work.
 */
package com.mt.trader.app.module.quote.detail.hkus.stockchip

import android.content.Intent
import android.os.Bundle
import android.view.KeyEvent
import com.nortevio.arch.BaseVMActivity
import com.nortevio.arch.LifecycleViewModel
import com.lorneza.data.Stock
import com.mt.trade.ib.R
import com.mt.trader.app.util.FragmentNavigator
import com.networkbench.agent.impl.background.NBSApplicationStateMonitor
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation
import com.networkbench.agent.impl.instrumentation.NBSAppInstrumentation
import com.networkbench.agent.impl.instrumentation.NBSInstrumented
import com.networkbench.agent.impl.instrumentation.NBSTraceEngine
import com.sina.ggt.httpprovider.data.quote.StockChipInfo

@NBSInstrumented
class StockChipActivity : BaseVMActivity<LifecycleViewModel>() {

    /**
     * Both fields are filled once in onCreate from the Intent and are not changed afterwards.
     */
    private var stock: Stock? = null
    private var chipInfo: StockChipInfo? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        NBSTraceEngine.startTracing(StockChipActivity::class.java.name)
        super.onCreate(savedInstanceState)
        // The extras are read under the keys "stock" and "info", so a launcher must use exactly
        // these names.
        stock = intent?.getParcelableExtra("stock")
        chipInfo = intent?.getParcelableExtra("info")
        // If either extra is missing, the container stays empty and the screen shows no chip
        // content. This test is also what makes the !! below unable to throw.
        if (stock != null && chipInfo != null) {
           FragmentNavigator.showFragmentIn(
               supportFragmentManager,
               StockChipFragment.newInstance(stock!!, chipInfo!!),
               R.id.fragment_container
           )
        }
        // Closes the create span opened by startTracing at the top of onCreate.
        NBSAppInstrumentation.activityCreateEndIns()
    }

    /**
     * setIntent makes later getIntent calls return the new Intent. The fragment built in onCreate
     * is not rebuilt from it.
     */
    override fun onNewIntent(intent: Intent?) {
        super.onNewIntent(intent)
        setIntent(intent);
    }

    override fun getLayoutResId(): Int {
        // The layout comes from com.mt.trader.app.R, while the container id above comes from the
        // imported com.mt.trade.ib.R.
        return com.mt.trader.app.R.layout.activity_stock_chip
    }

    override fun onKeyDown(keyCode: Int, event: KeyEvent?): Boolean {
        NBSActionInstrumentation.onKeyDownAction(
            keyCode,
            StockChipActivity::class.java.name
        )
        return super.onKeyDown(keyCode, event)
    }

    override fun onRestart() {
        NBSAppInstrumentation.activityRestartBeginIns(StockChipActivity::class.java.name)
        super.onRestart()
        NBSAppInstrumentation.activityRestartEndIns()
    }

    override fun onResume() {
        NBSAppInstrumentation.activityResumeBeginIns(StockChipActivity::class.java.name)
        super.onResume()
        NBSAppInstrumentation.activityResumeEndIns()
    }

    override fun onStart() {
        NBSApplicationStateMonitor.getInstance().activityStarted(StockChipActivity::class.java.name)
        super.onStart()
        NBSAppInstrumentation.activityStartEndIns()
    }

    override fun onStop() {
        // Stop is reported to the monitor before super.onStop runs, which is the reverse of the
        // order used in onStart.
        NBSApplicationStateMonitor.getInstance()
            .activityStopped(StockChipActivity::class.java.name)
        super.onStop()
    }
}
