/*
 * Shows StockReminderInfoFragment for one reminder, built either from a Stock or from existing
 * StockReminderData. The caller picks the mode with createStockIntent or createDataIntent, each
 * storing its payload plus an int under the "from" key. onCreate reads that int and builds the
 * fragment through the matching factory. The lifecycle overrides only add NBS instrumentation
 * around the super calls.
 */
package com.mt.trader.app.module.stockreminder

import android.content.Context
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
import com.sina.ggt.httpprovider.data.StockReminderData

@NBSInstrumented
class StockReminderInfoActivity : BaseVMActivity<LifecycleViewModel>() {
    /**
     * The defaults make the fields usable before onCreate; only the branch matching openType
     * replaces stock or reminderData.
     */
    private var stock: Stock = Stock()
    private var openType = 0
    private var reminderData: StockReminderData? = null
    override fun onCreate(savedInstanceState: Bundle?) {
        NBSTraceEngine.startTracing(StockReminderInfoActivity::class.java.name)
        super.onCreate(savedInstanceState)
        // A missing extra reads as 0, which equals typeStock, so an intent without the type key
        // takes the stock branch.
        openType = intent.getIntExtra(extraTypeKey, 0)
        if (openType == typeStock) {
            // In stock mode the Stock extra is required, because !! throws a NullPointerException
            // if it is absent.
            stock = intent.getParcelableExtra<Stock>(StockReminderInfoFragment.stockKey)!!

            FragmentNavigator.showFragmentIn(supportFragmentManager, StockReminderInfoFragment.newInstance(stock), R.id.fragment_container)
        } else if (openType == typeData) {
            reminderData = intent.getParcelableExtra(StockReminderInfoFragment.stockReminderKey)
            // If the data extra is missing, no fragment is added and the container stays empty;
            // any openType other than 0 or 1 also shows nothing.
            reminderData?.let {
                FragmentNavigator.showFragmentIn(supportFragmentManager, StockReminderInfoFragment.newInstanceFromReminder(it), R.id.fragment_container)
            }
        }
        NBSAppInstrumentation.activityCreateEndIns()
    }

    override fun getLayoutResId(): Int {
        return com.mt.trader.app.R.layout.activity_stock_reminder
    }

    companion object {
        /**
         * openType is stored as given and not forced to typeStock, so callers must pass
         * getTypeStock() for onCreate to read the stock extra.
         */
        fun createStockIntent(context: Context, stock: Stock, openType: Int): Intent {
            val intent = Intent(context, StockReminderInfoActivity::class.java)
            intent.putExtra(StockReminderInfoFragment.stockKey, stock)
            intent.putExtra(getExtraTypeKey(), openType)

            return intent
        }

        /**
         * Pairs with getTypeData(); with any other type, onCreate never reads the data extra.
         */
        fun createDataIntent(context: Context, reminderData: StockReminderData, openType: Int): Intent {
            val intent = Intent(context, StockReminderInfoActivity::class.java)
            intent.putExtra(StockReminderInfoFragment.stockReminderKey, reminderData)
            intent.putExtra(getExtraTypeKey(), openType)
            return intent
        }

        fun getExtraTypeKey(): String {
            return extraTypeKey
        }

        fun getTypeStock(): Int {
            return typeStock
        }

        fun getTypeData(): Int {
            return typeData
        }

        /**
         * The two mode codes are 0 for a Stock payload and 1 for StockReminderData, exposed
         * through getTypeStock and getTypeData.
         */
        private val typeStock = 0x00
        private val typeData = 0x01
        private var extraTypeKey = "from"


    }

    override fun onKeyDown(keyCode: Int, event: KeyEvent?): Boolean {
        NBSActionInstrumentation.onKeyDownAction(keyCode, StockReminderInfoActivity::class.java.name)
        return super.onKeyDown(keyCode, event)

    }

    override fun onRestart() {
        NBSAppInstrumentation.activityRestartBeginIns(StockReminderInfoActivity::class.java.name)
        super.onRestart()
        NBSAppInstrumentation.activityRestartEndIns()
    }

    override fun onResume() {
        NBSAppInstrumentation.activityResumeBeginIns(StockReminderInfoActivity::class.java.name)
        super.onResume()
        NBSAppInstrumentation.activityResumeEndIns()
    }

    override fun onStart() {
        NBSApplicationStateMonitor.getInstance().activityStarted(StockReminderInfoActivity::class.java.name)
        super.onStart()
        NBSAppInstrumentation.activityStartEndIns()
    }

    override fun onStop() {
        NBSApplicationStateMonitor.getInstance().activityStopped(StockReminderInfoActivity::class.java.name)
        super.onStop()
    }

}
