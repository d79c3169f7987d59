/*
 * Hosts a single HTCardFragment: the launching Intent's extras become the fragment's arguments,
 * and the fragment is shown in ht_card_container with a transparent status bar. Each lifecycle
 * override wraps its super call in NBS instrumentation calls named by this class, so the calls
 * before and after super must stay in that order.
 */
package com.mt.trader.app.module.home.htcard

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.KeyEvent

import com.nortevio.arch.BaseVMActivity
import com.nortevio.arch.LifecycleViewModel
import com.mt.trader.app.R
import com.mt.trader.app.util.FragmentNavigator
import com.mt.trader.app.util.StatusBarUtil
import com.networkbench.agent.impl.background.NBSApplicationStateMonitor
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation
import com.networkbench.agent.impl.instrumentation.NBSAppInstrumentation
import com.networkbench.agent.impl.instrumentation.NBSInstrumented
import com.networkbench.agent.impl.instrumentation.NBSTraceEngine

@NBSInstrumented
class HTCardActivity: BaseVMActivity<LifecycleViewModel>() {
    override fun onRestart() {
        NBSAppInstrumentation.activityRestartBeginIns(HTCardActivity::class.java.name)
        super.onRestart()
        NBSAppInstrumentation.activityRestartEndIns()
    }

    override fun onStart() {
        NBSApplicationStateMonitor.getInstance().activityStarted(HTCardActivity::class.java.name)
        super.onStart()
        NBSAppInstrumentation.activityStartEndIns()
    }

    override fun onKeyDown(keyCode: Int, event: KeyEvent?): Boolean {
        NBSActionInstrumentation.onKeyDownAction(keyCode, HTCardActivity::class.java.name)
        return super.onKeyDown(keyCode, event)
    }

    companion object Launcher {
        /**
         * Builds the launch intent by copying every key of the bundle into the extras; onCreate
         * passes those extras on unchanged to the fragment, so keys the fragment reads, such as
         * "ht", must be put in this bundle.
         */
        fun newIntent(activity: Context, bundle: Bundle): Intent {
            val intent = Intent(activity, HTCardActivity::class.java)
            intent.putExtras(bundle)
            return intent
        }
    }

    override fun onStop() {
        NBSApplicationStateMonitor.getInstance().activityStopped(HTCardActivity::class.java.name)
        super.onStop()
    }

    override fun onResume() {
        NBSAppInstrumentation.activityResumeBeginIns(HTCardActivity::class.java.name)
        super.onResume()
        NBSAppInstrumentation.activityResumeEndIns()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        // Tracing starts before super.onCreate so the trace covers the base class setup, and
        // activityCreateEndIns at the end closes it only after the fragment has been shown.
        NBSTraceEngine.startTracing(HTCardActivity::class.java.name)
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_ht_card)

        val intent = intent
        // The extras may be null when the intent carried none; the fragment then gets null
        // arguments, and its onViewCreated finds no bean and binds nothing.
        val bundle = intent.extras
        val fragment = HTCardFragment()
        fragment.arguments = bundle
        FragmentNavigator.showFragmentIn(supportFragmentManager, fragment, R.id.ht_card_container)
        StatusBarUtil.setStatusBarTransparent(this)
        NBSAppInstrumentation.activityCreateEndIns()
    }
}
