/*
 * Opens an IPO detail screen for one IpoApply by placing IpoDetailFragment over the whole content
 * area. Callers build the launch intent with createIntent, which stores the application under
 * "ipoApply". onCreate copies that extra into the fragment's arguments. The other lifecycle
 * overrides only report begin and end points to the NBS monitoring agent around the normal
 * superclass calls. In onCreate, tracing starts before super.onCreate, and its end mark follows
 * the fragment placement.
 */
package com.velretro.trade.module.ipo

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.KeyEvent
import com.nortevio.appframework.FragmentNavigator
import com.nortevio.arch.BaseActivity
import com.mt.trade.base.data.entity.IpoApply
import com.networkbench.agent.impl.background.NBSApplicationStateMonitor
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation
import com.networkbench.agent.impl.instrumentation.NBSAppInstrumentation
import com.networkbench.agent.impl.instrumentation.NBSInstrumented
import com.networkbench.agent.impl.instrumentation.NBSTraceEngine
import org.jetbrains.anko.bundleOf

@NBSInstrumented
class IpoDetailActivity : BaseActivity() {

  companion object {

    /**
     * The IpoApply is attached as a parcelable extra under the same key that onCreate reads back.
     */
    fun createIntent(context: Context, ipoApply: IpoApply): Intent {
      return Intent(context, IpoDetailActivity::class.java).apply {
        putExtra("ipoApply", ipoApply)
      }
    }
  }

  override fun onCreate(savedInstanceState: Bundle?) {
    NBSTraceEngine.startTracing(IpoDetailActivity::class.java.name)
    super.onCreate(savedInstanceState)
    // After recreation the fragment manager already holds the tagged fragment, so skipping this
    // block avoids stacking a second copy.
    if (supportFragmentManager.findFragmentByTag(IpoDetailFragment::class.java.simpleName) == null) {
      // A missing extra yields null, which is still passed on as the fragment's argument.
      val ipoApply: IpoApply? = intent.getParcelableExtra("ipoApply")
      val frg = IpoDetailFragment().apply { arguments = bundleOf("ipoApply" to ipoApply) }
      FragmentNavigator.replaceWithOptions(
        supportFragmentManager,
        android.R.id.content,
        frg,
        IpoDetailFragment::class.java.simpleName,
        false,
        true
      )
    }
    NBSAppInstrumentation.activityCreateEndIns()
  }

  override fun onKeyDown(keyCode: Int, event: KeyEvent?): Boolean {
    NBSActionInstrumentation.onKeyDownAction(keyCode, IpoDetailActivity::class.java.name)
    return super.onKeyDown(keyCode, event)
  }

  override fun onRestart() {
    // The begin and end marks bracket super.onRestart, so the superclass work falls between them,
    // as in onResume.
    NBSAppInstrumentation.activityRestartBeginIns(IpoDetailActivity::class.java.name)
    super.onRestart()
    NBSAppInstrumentation.activityRestartEndIns()
  }

  override fun onResume() {
    NBSAppInstrumentation.activityResumeBeginIns(IpoDetailActivity::class.java.name)
    super.onResume()
    NBSAppInstrumentation.activityResumeEndIns()
  }

  override fun onStart() {
    NBSApplicationStateMonitor.getInstance().activityStarted(IpoDetailActivity::class.java.name)
    super.onStart()
    NBSAppInstrumentation.activityStartEndIns()
  }

  override fun onStop() {
    NBSApplicationStateMonitor.getInstance().activityStopped(IpoDetailActivity::class.java.name)
    super.onStop()
  }
}
