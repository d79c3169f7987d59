/*
 * Shows the course helper screen. The back icon closes it, and the invoice row opens a
 * WeChatContactDialog2. That dialog's left button opens WeChat through WechatShareHelper, or shows
 * a hint toast when WeChat is not installed. Each lifecycle and key override wraps its super call
 * in NBS monitoring calls. The dialog's click handler uses the same enter/exit and Sensors
 * tracking that FunctionClickListener applies.
 */
package com.mt.trader.app.module.me.setting

import android.os.Bundle
import android.view.KeyEvent
import android.view.View
import com.mt.trader.app.R
import com.mt.trader.app.provider.dialog.WeChatContactDialog2
import com.mt.trader.app.provider.framework.NBBaseActivity
import com.mt.trader.app.provider.framework.NBMvpPresenter
import com.mt.trader.app.util.WechatShareHelper
import com.networkbench.agent.impl.background.NBSApplicationStateMonitor
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation
import com.networkbench.agent.impl.instrumentation.NBSAppInstrumentation
import com.networkbench.agent.impl.instrumentation.NBSInstrumented
import com.networkbench.agent.impl.instrumentation.NBSTraceEngine
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented
import com.sina.ggt.widget.ToastUtils
import kotlinx.android.synthetic.main.activity_course_helper.*
import org.jetbrains.anko.sdk27.coroutines.onClick

@NBSInstrumented
class CourseHelperActivity : NBBaseActivity<NBMvpPresenter<*, *>>() {

    override fun onCreate(savedInstanceState: Bundle?) {
        // startTracing runs before super.onCreate and activityCreateEndIns runs last, so the
        // traced span covers layout inflation and listener setup.
        NBSTraceEngine.startTracing(javaClass.name)
        super.onCreate(savedInstanceState)
        // Must come before iv_back and rl_apply_invoice are read, since those synthetic properties
        // are looked up in this layout.
        setContentView(R.layout.activity_course_helper)

        // 点击事件
        iv_back.onClick {
            finish()
        }
        // 申请发票点击事件
        rl_apply_invoice.onClick {
            // A new dialog and listener are built on every tap of the row.
            val dialog = WeChatContactDialog2(this@CourseHelperActivity)
            dialog.setLeftListener(object : View.OnClickListener {
                @SensorsDataInstrumented
                override fun onClick(view: View?) {
                    NBSActionInstrumentation.onClickEventEnter(view, this)
                    // The install check runs at click time, not when the dialog is built.
                    if (WechatShareHelper.isWechatInstalled(this@CourseHelperActivity)) {
                        WechatShareHelper.openWechat(this@CourseHelperActivity)
                    } else {
                        ToastUtils.show(getString(R.string.install_wechat_hint))
                    }
                    // Runs after the branch, so the click is recorded whether WeChat opened or the
                    // toast showed; onClickEventExit closes the enter call made at the top.
                    SensorsDataAutoTrackHelper.trackViewOnClick(view)
                    NBSActionInstrumentation.onClickEventExit()
                }
            })
            dialog.show()
        }
        NBSAppInstrumentation.activityCreateEndIns()
    }

    /**
     * Only records the key code; the result is whatever the base class returns, so key handling is
     * unchanged.
     */
    override fun onKeyDown(keyCode: Int, event: KeyEvent?): Boolean {
        NBSActionInstrumentation.onKeyDownAction(keyCode, javaClass.name)
        return super.onKeyDown(keyCode, event)
    }

    override fun onRestart() {
        NBSAppInstrumentation.activityRestartBeginIns(javaClass.name)
        super.onRestart()
        NBSAppInstrumentation.activityRestartEndIns()
    }

    override fun onResume() {
        NBSAppInstrumentation.activityResumeBeginIns(javaClass.name)
        super.onResume()
        NBSAppInstrumentation.activityResumeEndIns()
    }

    override fun onStart() {
        // Paired with activityStopped in onStop; both report to the state monitor before calling
        // super.
        NBSApplicationStateMonitor.getInstance().activityStarted(javaClass.name)
        super.onStart()
        NBSAppInstrumentation.activityStartEndIns()
    }

    override fun onStop() {
        NBSApplicationStateMonitor.getInstance().activityStopped(javaClass.name)
        super.onStop()
    }
}
