/*
 * Hosts MyStatementFragment as the activity's whole content and wraps lifecycle callbacks with NBS
 * tracing and state-monitor calls. Most overrides place a begin call before super and an end call
 * after it, so the superclass work falls inside the measured span. onStop only reports the stop
 * before super.
 */
package com.velretro.trade.module.fund

import android.os.Bundle
import android.view.KeyEvent
import com.nortevio.appframework.FragmentNavigator
import com.nortevio.arch.BaseVMActivity
import com.nortevio.arch.LifecycleViewModel
import com.networkbench.agent.impl.background.NBSApplicationStateMonitor
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation
import com.networkbench.agent.impl.instrumentation.NBSAppInstrumentation
import com.networkbench.agent.impl.instrumentation.NBSInstrumented
import com.networkbench.agent.impl.instrumentation.NBSTraceEngine

@NBSInstrumented
class MyStatementActivity: BaseVMActivity<LifecycleViewModel>() {

    override fun onCreate(savedInstanceState: Bundle?) {
        // Tracing starts before super.onCreate so that base-class setup and fragment placement are
        // measured.
        NBSTraceEngine.startTracing(MyStatementActivity::class.java.name)
        super.onCreate(savedInstanceState)
        // The fragment fills android.R.id.content and is tagged with its simple class name.
        FragmentNavigator.replaceWithOptions(supportFragmentManager, android.R.id.content, MyStatementFragment(), MyStatementFragment::class.java.simpleName, true, true)
        NBSAppInstrumentation.activityCreateEndIns()
    }

    /**
     * Super is not called here, so a back press only hides the soft keyboard and does not run the
     * default finish behaviour.
     */
    override fun onBackPressed() {
        hideSoftInput()
    }
 override fun onKeyDown(keyCode: Int, event: KeyEvent?): Boolean {
        NBSActionInstrumentation.onKeyDownAction(keyCode,this.javaClass.name);
        return super.onKeyDown(keyCode, event)
    }


    
 override fun onRestart() {
        NBSAppInstrumentation.activityRestartBeginIns(this.javaClass.name);
        super.onRestart()
        NBSAppInstrumentation.activityRestartEndIns();
    }


    override fun onResume() {
        NBSAppInstrumentation.activityResumeBeginIns(this.javaClass.name);
        super.onResume()
        NBSAppInstrumentation.activityResumeEndIns();
    }

 override fun onStart() {
        NBSApplicationStateMonitor.getInstance().activityStarted(this.javaClass.name);
        super.onStart()
        NBSAppInstrumentation.activityStartEndIns();
    }

    
 override fun onStop() {
        NBSApplicationStateMonitor.getInstance().activityStopped(this.javaClass.name);
        super.onStop()
    }
    
}
