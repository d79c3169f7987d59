/*
 * Hosts one NewStockFragment for a single stock. onCreate reads the stock, IPO id, starting tab,
 * subscribed and listed flags and a type from the launching Intent, then places the fragment built
 * from them into R.id.fragment_container. The fields are written only in onCreate and are read
 * nowhere else in the class. Every other override just wraps its super call in instrumentation
 * hooks.
 */
package com.mt.trader.app.module.quote.detail.newstock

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

@NBSInstrumented
class NewStockActivity : BaseVMActivity<LifecycleViewModel>() {

    /**
     * Null when the Intent carries no "stock_data" extra. onCreate then passes a fresh Stock(), so
     * the fragment factory never receives null.
     */
    private var stock: Stock? = null
    private var ipoId: String? = null
    /**
     * Stays 0 when the caller sends no "stock_default_tab".
     */
    private var defaultTab = 0
    private var subscribed = false
    private var listed = false
    private var stockType = 0

    override fun onCreate(savedInstanceState: Bundle?) {
        // Tracing starts before super.onCreate and is paired with activityCreateEndIns at the end.
        // Together they bracket the whole creation, including the fragment transaction.
        NBSTraceEngine.startTracing(NewStockActivity::class.java.name)
        super.onCreate(savedInstanceState)
        stock = intent.getParcelableExtra("stock_data")
        ipoId = intent.getStringExtra("ipo_id")
        defaultTab = intent.getIntExtra("stock_default_tab", 0)
        subscribed = intent.getBooleanExtra("subscribed", false)
        listed = intent.getBooleanExtra("listed", false)
        // The key is read exactly as "stoc_type". A sender that uses any other key leaves
        // stockType at 0.
        stockType = intent.getIntExtra("stoc_type", 0)
        // A missing stock becomes Stock() and a missing IPO id becomes an empty id, so every
        // argument passed to create is non-null.
        FragmentNavigator.showFragmentIn(
            supportFragmentManager,
            NewStockFragment.create(stock ?: Stock(), defaultTab, ipoId ?: "", subscribed, listed, stockType),
            R.id.fragment_container
        )
        NBSAppInstrumentation.activityCreateEndIns()
    }

    override fun getLayoutResId(): Int {
        return com.mt.trader.app.R.layout.activity_new_stock
    }

    /**
     * The key press is only reported. The return value is whatever the base class decides.
     */
    override fun onKeyDown(keyCode: Int, event: KeyEvent?): Boolean {
        NBSActionInstrumentation.onKeyDownAction(keyCode, NewStockActivity::class.java.name)
        return super.onKeyDown(keyCode, event)
    }

    override fun onRestart() {
        NBSAppInstrumentation.activityRestartBeginIns(NewStockActivity::class.java.name)
        super.onRestart()
        NBSAppInstrumentation.activityRestartEndIns()
    }

    override fun onResume() {
        NBSAppInstrumentation.activityResumeBeginIns(NewStockActivity::class.java.name)
        super.onResume()
        NBSAppInstrumentation.activityResumeEndIns()
    }

    override fun onStart() {
        NBSApplicationStateMonitor.getInstance().activityStarted(NewStockActivity::class.java.name)
        super.onStart()
        NBSAppInstrumentation.activityStartEndIns()
    }

    /**
     * Only the stopped notification is sent here, with no matching end call.
     */
    override fun onStop() {
        NBSApplicationStateMonitor.getInstance().activityStopped(NewStockActivity::class.java.name)
        super.onStop()
    }
}
