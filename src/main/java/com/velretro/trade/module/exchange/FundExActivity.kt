/*
 * Hosts the fund exchange screen. It reads the target currency from the launching intent and hands
 * it to the view model, then shows FundExFragment as the whole window content. It also observes
 * the view model's exchangeSucceeded stream and opens FundExFinishActivity when it emits. The
 * remaining lifecycle overrides wrap each super call in NBS instrumentation calls and do nothing
 * else.
 */
package com.velretro.trade.module.exchange

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.KeyEvent
import androidx.lifecycle.Observer
import com.nortevio.appframework.FragmentNavigator
import com.nortevio.arch.BaseVMActivity
import com.nortevio.arch.SafeObserverWrapper
import com.mt.trade.base.data.entity.TradeCurrency
import com.networkbench.agent.impl.background.NBSApplicationStateMonitor
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation
import com.networkbench.agent.impl.instrumentation.NBSAppInstrumentation
import com.networkbench.agent.impl.instrumentation.NBSInstrumented
import com.networkbench.agent.impl.instrumentation.NBSTraceEngine

@NBSInstrumented
class FundExActivity : BaseVMActivity<FundExViewModel>() {

    override fun onCreate(savedInstanceState: Bundle?) {
        NBSTraceEngine.startTracing(FundExActivity::class.java.name)
        super.onCreate(savedInstanceState)
        intent?.let {
            // The key "ccy" must match the one written by createIntent; a missing extra falls back
            // to the HKD type string.
            val toCNY = it.getStringExtra("ccy") ?: TradeCurrency.HKD.type
            // viewModel is nullable, so if it is null the currency is silently never set.
            viewModel?.initWithCurrency(toCNY)
        }

        // No layout of this activity's own is used; the fragment fills android.R.id.content.
        FragmentNavigator.replace(supportFragmentManager, android.R.id.content, FundExFragment())

        try {
            // The Boolean value is not checked, so every emission, true or false, starts a new
            // FundExFinishActivity. Any Throwable thrown while registering is only printed, and
            // onCreate goes on without the observer.
            viewModel?.exchangeSucceeded?.observe(this, SafeObserverWrapper.wrap(Observer<Boolean> {
                startActivity(Intent(this, FundExFinishActivity::class.java))
            }))
        } catch (e : Throwable) {
            e.printStackTrace()
        }
        NBSAppInstrumentation.activityCreateEndIns()
    }

    /**
     * The key event is reported to the agent first, and the result still comes from super, so key
     * handling is unchanged.
     */
    override fun onKeyDown(keyCode: Int, event: KeyEvent?): Boolean {
        NBSActionInstrumentation.onKeyDownAction(keyCode, FundExActivity::class.java.name)
        return super.onKeyDown(keyCode, event)
    }

    override fun onRestart() {
        // Each Begin/End pair brackets the super call so the agent can time the framework
        // callback; keep super between them.
        NBSAppInstrumentation.activityRestartBeginIns(FundExActivity::class.java.name)
        super.onRestart()
        NBSAppInstrumentation.activityRestartEndIns()
    }

    override fun onResume() {
        NBSAppInstrumentation.activityResumeBeginIns(FundExActivity::class.java.name)
        super.onResume()
        NBSAppInstrumentation.activityResumeEndIns()
    }

    override fun onStart() {
        NBSApplicationStateMonitor.getInstance().activityStarted(FundExActivity::class.java.name)
        super.onStart()
        NBSAppInstrumentation.activityStartEndIns()
    }

    override fun onStop() {
        NBSApplicationStateMonitor.getInstance().activityStopped(FundExActivity::class.java.name)
        super.onStop()
    }

    companion object{
        /**
         * Builds the only intent shape onCreate reads: toCcy goes under "ccy", e.g.
         * createIntent(ctx, "USD") makes the exchange start with "USD".
         */
        fun createIntent(context: Context, toCcy: String): Intent {
            return Intent(context, FundExActivity::class.java).apply {
                putExtra("ccy", toCcy)
            }
        }
    }
}
