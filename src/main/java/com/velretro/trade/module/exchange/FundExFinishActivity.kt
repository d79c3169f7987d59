/*
 * Shows the confirmation page after a currency exchange is submitted, using the same layout as
 * FundExFinishFragment. Any title bar click closes it. The done button sends TradeClient message
 * 22 and then closes it. The warning text depends on the current trade account type. The other
 * overrides only add NBS instrumentation around the framework callbacks.
 */
package com.velretro.trade.module.exchange

import android.os.Bundle
import android.view.KeyEvent
import android.view.View
import com.nortevio.arch.BaseVMActivity
import com.nortevio.arch.LifecycleViewModel
import com.mt.trade.base.interceptor.TradeClient
import com.mt.trade.base.data.entity.TradeAccountType
import com.mt.trade.base.module.account.TradeAccountManager
import com.velretro.trade.R
import com.networkbench.agent.impl.background.NBSApplicationStateMonitor
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation
import com.networkbench.agent.impl.instrumentation.NBSAppInstrumentation
import com.networkbench.agent.impl.instrumentation.NBSInstrumented
import com.networkbench.agent.impl.instrumentation.NBSTraceEngine
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented
import com.sina.ggt.widget.AutoFontTextView
import com.sina.ggt.widget.StandardSecondaryTitleBar

@NBSInstrumented
class FundExFinishActivity : BaseVMActivity<LifecycleViewModel>() {
    override fun getLayoutResId(): Int {
        return R.layout.activity_exchange_currency
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        NBSTraceEngine.startTracing(FundExFinishActivity::class.java.name)
        super.onCreate(savedInstanceState)
        // Both type and position are ignored, so any title bar element finishes the activity,
        // unlike the fragment, which reacts only to the left icon.
        findViewById<StandardSecondaryTitleBar>(R.id.title_bar).setListener(
                object : StandardSecondaryTitleBar.StandardSecondaryTitleBarOnClickListener {
                    override fun onClick(type: StandardSecondaryTitleBar.StandardSecondaryTitleBarType, position: Int) {
                        finish()
                    }

                })
        findViewById<AutoFontTextView>(R.id.tv_exchange_done).setOnClickListener(object : View.OnClickListener {
            @SensorsDataInstrumented
            override fun onClick(view: View?) {
                NBSActionInstrumentation.onClickEventEnter(view, this)
                // Runs before finish() while this activity is still a valid context for the send.
                TradeClient.send(this@FundExFinishActivity, 22)
                finish()
                // finish() only schedules teardown, so the view can still be reported to analytics
                // here; Enter and Exit must stay paired around the handler.
                SensorsDataAutoTrackHelper.trackViewOnClick(view)
                NBSActionInstrumentation.onClickEventExit()
            }
        })
        // AYERS accounts get a warning that the result is updated within about one working day;
        // every other account type gets the one-minute wording. Both ask the user not to exchange
        // again.
        if (TradeAccountManager.getCurrentAccountType() == TradeAccountType.AYERS) //AYERS账户
        {
            findViewById<AutoFontTextView>(R.id.tv_exchange_warning).text="货币兑换结果将会在订单提交后的约1个工作日内完成更新，请不要尝试重新兑换。"
        }else{
            findViewById<AutoFontTextView>(R.id.tv_exchange_warning).text="货币兑换结果将会在订单提交后的1分钟内完成更新，请不要尝试重新兑换。"
        }
        NBSAppInstrumentation.activityCreateEndIns()
    }

    override fun onKeyDown(keyCode: Int, event: KeyEvent?): Boolean {
        NBSActionInstrumentation.onKeyDownAction(keyCode, FundExFinishActivity::class.java.name)
        return super.onKeyDown(keyCode, event)
    }

    override fun onRestart() {
        NBSAppInstrumentation.activityRestartBeginIns(FundExFinishActivity::class.java.name)
        super.onRestart()
        NBSAppInstrumentation.activityRestartEndIns()
    }

    override fun onResume() {
        NBSAppInstrumentation.activityResumeBeginIns(FundExFinishActivity::class.java.name)
        super.onResume()
        NBSAppInstrumentation.activityResumeEndIns()
    }

    override fun onStart() {
        // The state monitor is told before super so the agent records the start ahead of the
        // framework work.
        NBSApplicationStateMonitor.getInstance().activityStarted(FundExFinishActivity::class.java.name)
        super.onStart()
        NBSAppInstrumentation.activityStartEndIns()
    }

    override fun onStop() {
        NBSApplicationStateMonitor.getInstance().activityStopped(FundExFinishActivity::class.java.name)
        super.onStop()
    }
}
