/*
 * Shows the trade account screen. Once the layout from getLayoutResId is set, it labels the
 * account status as go-trade or go-open-account, depending on
 * TradeAccountManager.isAccountTypeSupported, and the title bar's back icon finishes the activity.
 * Each lifecycle override wraps its super call with performance-instrumentation calls, so those
 * calls must keep their place before or after super.
 */
package com.velretro.trade.module.account

import android.os.Bundle
import android.view.KeyEvent
import android.widget.RelativeLayout
import android.widget.TextView
import com.nortevio.appframework.widget.TitleBar
import com.nortevio.arch.BaseActivity
import com.mt.trade.base.module.account.TradeAccountManager
import com.mt.trade.base.interceptor.AppNavigator
import com.mt.trade.base.interceptor.TradeClient
import com.velretro.trade.R
import com.networkbench.agent.impl.background.NBSApplicationStateMonitor
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation
import com.networkbench.agent.impl.instrumentation.NBSAppInstrumentation
import com.networkbench.agent.impl.instrumentation.NBSInstrumented
import com.networkbench.agent.impl.instrumentation.NBSTraceEngine

@NBSInstrumented
class TradeAccountManagerActivity : BaseActivity() {

    override fun getLayoutResId(): Int {
        return R.layout.activity_trade_account_manager
    }


    override fun onCreate(savedInstanceState: Bundle?) {
        // Tracing starts before super.onCreate, and activityCreateEndIns runs as the last step.
        NBSTraceEngine.startTracing(this.javaClass.name)
        super.onCreate(savedInstanceState)
        // Views are looked up after super.onCreate, once the layout named by getLayoutResId is in
        // place.
        val tv_ayers_status = findViewById<TextView>(R.id.tv_ayers_status)
        if (TradeAccountManager.isAccountTypeSupported()) {
            tv_ayers_status.text = "去交易"
        } else {
            tv_ayers_status.text = "去开户"

            // Only the unsupported case gives the row a click handler, which sends request 6 to
            // TradeClient with this activity; in the supported case nothing here makes the row
            // respond to taps.
            findViewById<RelativeLayout>(R.id.rl_ayers).setOnClickListener { TradeClient.send(this@TradeAccountManagerActivity, 6) }
        }

        val titleBar = findViewById<TitleBar>(R.id.title_bar)
        titleBar.setLeftIconAction { finish() }
        NBSAppInstrumentation.activityCreateEndIns()
    }

    override fun onKeyDown(keyCode: Int, event: KeyEvent): Boolean {
        NBSActionInstrumentation.onKeyDownAction(keyCode, this.javaClass.name)
        return super.onKeyDown(keyCode, event)
    }

    override fun onRestart() {
        // Begin and end calls bracket super.onRestart, and onResume follows the same pattern.
        NBSAppInstrumentation.activityRestartBeginIns(this.javaClass.name)
        super.onRestart()
        NBSAppInstrumentation.activityRestartEndIns()
    }



    override fun onResume() {
        NBSAppInstrumentation.activityResumeBeginIns(this.javaClass.name)
        super.onResume()
        NBSAppInstrumentation.activityResumeEndIns()
    }

    override fun onStart() {
        NBSApplicationStateMonitor.getInstance().activityStarted(this.javaClass.name)
        super.onStart()
        NBSAppInstrumentation.activityStartEndIns()
    }

    override fun onStop() {
        // onStart and onStop both report to the application state monitor before calling super.
        NBSApplicationStateMonitor.getInstance().activityStopped(this.javaClass.name)
        super.onStop()
    }
}
