/*
 * Hosts one message list screen chosen by the "type" string extra that Launcher.start puts on the
 * intent. onCreate reads the extra once into messageType. setupViews then sets the title and back
 * button, and showMessageFragment places the matching list fragment into the container. Both
 * switch on the same three values, so a new type must be added to both. The lifecycle overrides
 * wrap each super call with monitoring-agent calls that mark the start and end of that step.
 */
package com.mt.trader.app.module.me.message.msgdetail

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.KeyEvent
import android.view.View
import com.nortevio.arch.BaseVMActivity
import com.nortevio.arch.LifecycleViewModel
import com.mt.trader.app.R
import com.mt.trader.app.util.StatusBarUtil
import com.mt.trader.app.module.me.message.msgdetail.account.AccountMessageFragment
import com.mt.trader.app.module.me.message.msgdetail.service.ServiceMessageFragment
import com.mt.trader.app.module.me.message.msgdetail.trade.TradeMessageFragment
import com.networkbench.agent.impl.background.NBSApplicationStateMonitor
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation
import com.networkbench.agent.impl.instrumentation.NBSAppInstrumentation
import com.networkbench.agent.impl.instrumentation.NBSInstrumented
import com.networkbench.agent.impl.instrumentation.NBSTraceEngine
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented
import kotlinx.android.synthetic.main.activity_push_message_center.*

@NBSInstrumented
class MessageDetailActivity : BaseVMActivity<LifecycleViewModel>() {

    // Empty when the extra is missing or null; an empty or unknown value matches no branch, which
    // leaves the title unchanged and the container without a fragment.
    private var messageType: String = ""

    override fun getLayoutResId() = R.layout.activity_push_message_center

    override fun onCreate(savedInstanceState: Bundle?) {
        NBSTraceEngine.startTracing(MessageDetailActivity::class.java.name)
        super.onCreate(savedInstanceState)
        // Must be read before setupViews and showMessageFragment, because both branch on it.
        messageType = intent.getStringExtra("type") ?: ""
        setupStatusBar(false, R.color.common_background)
        setupViews()
        showMessageFragment()
        NBSAppInstrumentation.activityCreateEndIns()
    }

    // Called from onCreate with a non-dark setting and the common background color.
    fun setupStatusBar(isDarkMode: Boolean, colorRes: Int) {
        StatusBarUtil.setStatusBarDarkMode(isDarkMode, this)
        StatusBarUtil.setStatusBarColor(this, colorRes)
        StatusBarUtil.clearStatusBarLightMode(this)
    }

    private fun setupViews() {
        when (messageType) {
            "0" -> {//系统消息
                tv_title.text = "系统消息"
            }
            "1" -> {//交易通知
                tv_title.text = "交易通知"
            }

            "2" -> {//股价提醒
                tv_title.text = "股价提醒"
            }
        }
        // The back button only finishes the activity; the surrounding calls report the click to
        // the two analytics libraries.
        iv_back.setOnClickListener(object : View.OnClickListener {
            @SensorsDataInstrumented
            override fun onClick(view: View) {
                NBSActionInstrumentation.onClickEventEnter(view, this)
                finish()
                SensorsDataAutoTrackHelper.trackViewOnClick(view)
                NBSActionInstrumentation.onClickEventExit()
            }
        })
    }

    private fun showMessageFragment() {
        // Types map to fragments as "0" ServiceMessageFragment, "1" TradeMessageFragment and "2"
        // AccountMessageFragment. replace swaps out whatever sits in the container, and
        // commitAllowingStateLoss commits even after state is saved, at the cost that the change
        // may not be restored.
        when (messageType) {
            "0" -> {//系统消息
                supportFragmentManager.beginTransaction().replace(R.id.fl_push_message_center, ServiceMessageFragment()).commitAllowingStateLoss()
            }
            "1" -> {//交易通知
                supportFragmentManager.beginTransaction().replace(R.id.fl_push_message_center, TradeMessageFragment()).commitAllowingStateLoss()
            }

            "2" -> {//股价提醒
                supportFragmentManager.beginTransaction().replace(R.id.fl_push_message_center, AccountMessageFragment()).commitAllowingStateLoss()
            }
        }
    }

    // Logs the key code with the activity name, then leaves key handling to the base class.
    override fun onKeyDown(keyCode: Int, event: KeyEvent?): Boolean {
        NBSActionInstrumentation.onKeyDownAction(keyCode, MessageDetailActivity::class.java.name)
        return super.onKeyDown(keyCode, event)
    }

    override fun onRestart() {
        NBSAppInstrumentation.activityRestartBeginIns(MessageDetailActivity::class.java.name)
        super.onRestart()
        NBSAppInstrumentation.activityRestartEndIns()
    }

    override fun onResume() {
        NBSAppInstrumentation.activityResumeBeginIns(MessageDetailActivity::class.java.name)
        super.onResume()
        NBSAppInstrumentation.activityResumeEndIns()
    }

    override fun onStart() {
        NBSApplicationStateMonitor.getInstance().activityStarted(MessageDetailActivity::class.java.name)
        super.onStart()
        NBSAppInstrumentation.activityStartEndIns()
    }

    override fun onStop() {
        NBSApplicationStateMonitor.getInstance().activityStopped(MessageDetailActivity::class.java.name)
        super.onStop()
    }

    // Entry point for other screens. A null context does nothing. A null type puts a null extra,
    // which onCreate turns into an empty string, so the screen opens with no list.
    companion object Launcher {
        fun start(context: Context?, type: String?) {
            context?.apply {
                startActivity(Intent(this, MessageDetailActivity::class.java).putExtra("type", type))
            }
        }
    }
}
