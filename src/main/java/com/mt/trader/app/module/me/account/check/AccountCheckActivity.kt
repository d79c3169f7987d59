/*
 * Hosts one of three account-check screens: onCreate reads the "type" string extra and swaps the
 * matching fragment into fl_trade_account_check. "0", "1" and "2" select the bind-phone,
 * not-bind-phone and success fragments, and any other or missing value leaves the container empty.
 * The back icon finishes the activity. The remaining lifecycle overrides wrap their super calls
 * with NBS instrumentation hooks.
 */
package com.mt.trader.app.module.me.account.check

import android.os.Bundle
import android.view.KeyEvent
import android.widget.ImageView
import com.nortevio.arch.BaseVMActivity
import com.nortevio.arch.LifecycleViewModel
import com.mt.trader.app.R
import com.mt.trader.app.util.StatusBarUtil
import com.networkbench.agent.impl.background.NBSApplicationStateMonitor
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation
import com.networkbench.agent.impl.instrumentation.NBSAppInstrumentation
import com.networkbench.agent.impl.instrumentation.NBSInstrumented
import com.networkbench.agent.impl.instrumentation.NBSTraceEngine

@NBSInstrumented
class AccountCheckActivity : BaseVMActivity<LifecycleViewModel>() {

    override fun getLayoutResId(): Int = R.layout.activity_me_trade_account_check
    private var checkType: String? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        // Tracing starts before super.onCreate and activityCreateEndIns runs last, so the measured
        // span covers the whole setup, including the fragment transaction.
        NBSTraceEngine.startTracing(AccountCheckActivity::class.java.name)
        super.onCreate(savedInstanceState)
        // checkType must be read before showAccountFragment, which branches on it.
        checkType = intent.getStringExtra("type")
        StatusBarUtil.setStatusBarDarkIconMode(true, false, this)
        setupBackButton()
        showAccountFragment()
        NBSAppInstrumentation.activityCreateEndIns()
    }

    private fun setupBackButton() {
        findViewById<ImageView>(R.id.iv_back).setOnClickListener {
            finish()
        }
    }

    /**
     * Using replace rather than add keeps a single fragment in the container, even when onCreate
     * runs again after the activity is recreated. commitAllowingStateLoss lets the transaction
     * commit even if instance state was already saved.
     */
    private fun showAccountFragment() {
        checkType?.let {
            when (it) {
                "0" -> supportFragmentManager.beginTransaction()
                        .replace(R.id.fl_trade_account_check, BindPhoneOpenAccountFragment())
                        .commitAllowingStateLoss()

                "1" -> supportFragmentManager.beginTransaction()
                        .replace(R.id.fl_trade_account_check, NotBindPhoneOpenAccountFragment())
                        .commitAllowingStateLoss()

                "2" -> supportFragmentManager.beginTransaction()
                        .replace(R.id.fl_trade_account_check, SuccessOpenAccountFragment())
                        .commitAllowingStateLoss()

                else -> {}
            }
        }
    }

    override fun onKeyDown(keyCode: Int, event: KeyEvent?): Boolean {
        // The key event is recorded first, and the default handling's result is then returned
        // unchanged.
        NBSActionInstrumentation.onKeyDownAction(keyCode, this::class.java.name)
        return super.onKeyDown(keyCode, event)
    }


    override fun onRestart() {
        NBSAppInstrumentation.activityRestartBeginIns(this::class.java.name)
        super.onRestart()
        NBSAppInstrumentation.activityRestartEndIns()
    }

    override fun onResume() {
        NBSAppInstrumentation.activityResumeBeginIns(this::class.java.name)
        super.onResume()
        NBSAppInstrumentation.activityResumeEndIns()
    }

    override fun onStart() {
        NBSApplicationStateMonitor.getInstance().activityStarted(this::class.java.name)
        super.onStart()
        NBSAppInstrumentation.activityStartEndIns()
    }

    override fun onStop() {
        NBSApplicationStateMonitor.getInstance().activityStopped(this::class.java.name)
        super.onStop()
    }


}
