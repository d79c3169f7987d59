/*
 * Opens a titled screen that hosts one ColumnNewsFragment under a pull-to-refresh header. Callers
 * build the launch Intent through createIntent, which stores the title and code extras. onCreate
 * reads those extras back, sets the title bar and makes its left icon finish the screen. It then
 * installs the refresh handling and shows a fragment built from code and the fixed column key
 * "IPO_xgzx". A pull gesture asks that same fragment to reload, and the lifecycle and key
 * overrides report timing to the NBS agent around each super call without changing the default
 * behaviour.
 */
package com.mt.trader.app.module.home

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.KeyEvent
import com.nortevio.arch.BaseVMActivity
import com.nortevio.arch.LifecycleViewModel
import com.mt.trader.app.R
import com.mt.trader.app.util.FragmentNavigator
import com.mt.trader.app.module.news.ColumnNewsFragment
import com.networkbench.agent.impl.background.NBSApplicationStateMonitor
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation
import com.networkbench.agent.impl.instrumentation.NBSAppInstrumentation
import com.networkbench.agent.impl.instrumentation.NBSInstrumented
import com.networkbench.agent.impl.instrumentation.NBSTraceEngine
import com.sina.ggt.widget.HeaderRefreshView
import com.sina.ggt.widget.StandardSecondaryTitleBar
import kotlinx.android.synthetic.main.activity_ipo_infomation.*

@NBSInstrumented
class DiscoveryInformationActivity  : BaseVMActivity<LifecycleViewModel>() {

    /**
     * 栏目新闻
     */
    private var columnFragment: ColumnNewsFragment? = null

    companion object IntentFactory {
        /**
         * The extra keys "title" and "code" must match the keys onCreate reads back, and onCreate
         * requires both values to be present.
         */
        fun createIntent(context: Context, title: String, code: String): Intent {
            val intent = Intent(context, DiscoveryInformationActivity::class.java)
            intent.putExtra("title", title)
            intent.putExtra("code", code)
            return Intent(intent)
        }
    }

   override fun getLayoutResId(): Int  = R.layout.activity_ipo_infomation

    private fun setupRefresh(){
        refresh_information.setRefreshHeader(HeaderRefreshView(this))
        refresh_information.setOnRefreshListener {
            // close the header after one second and reload the column list
            refresh_information.finishRefresh(1000)
            // columnFragment is only assigned in onCreate after setupRefresh has run, so this
            // check skips the reload when a refresh fires before the fragment exists.
            if(columnFragment!=null){
                columnFragment?.reloadData()
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        // Tracing starts before super.onCreate, and activityCreateEndIns closes it after the
        // fragment is shown, so the measured span includes layout inflation and fragment setup.
        NBSTraceEngine.startTracing(DiscoveryInformationActivity::class.java.name)
        super.onCreate(savedInstanceState)
        val title = intent.getStringExtra("title")
        val code = intent.getStringExtra("code")
        // Both extras are forced with !!, so starting this screen without the extras that
        // createIntent sets makes this line or the fragment creation below throw.
        title_bar.setTitle(title!!)
        title_bar.setListener { type, _ ->
            when(type){
                StandardSecondaryTitleBar.StandardSecondaryTitleBarType.TYPE_LEFT_ICON ->{
                    finish()
                }
                else -> {}
            }
        }
        setupRefresh()
        columnFragment = ColumnNewsFragment.newInstance(code!!,"IPO_xgzx",true)
        FragmentNavigator.showFragmentInContainer(supportFragmentManager,columnFragment)
        NBSAppInstrumentation.activityCreateEndIns()
    }

    override fun onKeyDown(keyCode: Int, event: KeyEvent?): Boolean {
        // The key press is only recorded here; returning the super result keeps default handling
        // such as Back finishing the screen.
        NBSActionInstrumentation.onKeyDownAction(keyCode,DiscoveryInformationActivity::class.java.getName())
        return super.onKeyDown(keyCode, event)
    }

    override fun onRestart() {
        NBSAppInstrumentation.activityRestartBeginIns(DiscoveryInformationActivity::class.java.getName())
        super.onRestart()
        NBSAppInstrumentation.activityRestartEndIns()
    }

    override fun onResume() {
        NBSAppInstrumentation.activityResumeBeginIns(DiscoveryInformationActivity::class.java.getName())
        super.onResume()
        NBSAppInstrumentation.activityResumeEndIns()
    }

    override fun onStart() {
        NBSApplicationStateMonitor.getInstance().activityStarted(DiscoveryInformationActivity::class.java.getName())
        super.onStart()
        NBSAppInstrumentation.activityStartEndIns()
    }

    override fun onStop() {
        NBSApplicationStateMonitor.getInstance().activityStopped(DiscoveryInformationActivity::class.java.getName())
        super.onStop()
    }
}
