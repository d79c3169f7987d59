/*
 * Hosts one list screen chosen by the "function" intent extra. start() puts the key in the extra
 * and onCreate reads it back. onCreate then builds a key-to-title map, lets initView fill the
 * title bar, and lets initFragment pick and install the fragment. The map must be built before
 * initView reads it. initView must run before initFragment, because initFragment changes the title
 * bar and right icon that initView looks up. The other lifecycle overrides only wrap the super
 * calls with NBS tracing hooks.
 */
package com.nortevio.quotation.list.gm.function

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.KeyEvent
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import com.nortevio.arch.BaseFragment
import com.nortevio.arch.BaseVMActivity
import com.nortevio.arch.LifecycleViewModel
import com.nortevio.nbframework.StatusBarUtils
import com.nortevio.quotation.R
import com.nortevio.quotation.chart.RouterNavigator
import com.nortevio.quotation.list.calendar.InvestCalendarListFragment
import com.nortevio.quotation.list.gm.function.order.AHListFragment
import com.nortevio.quotation.list.gm.function.hsgt.HSGTListFragment
import com.networkbench.agent.impl.background.NBSApplicationStateMonitor
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation
import com.networkbench.agent.impl.instrumentation.NBSAppInstrumentation
import com.networkbench.agent.impl.instrumentation.NBSInstrumented
import com.networkbench.agent.impl.instrumentation.NBSTraceEngine
import com.soltetec.android.kotlin.ext.color
import com.soltetec.android.kotlin.ext.gone
import org.jetbrains.anko.sdk27.coroutines.onClick

@NBSInstrumented
class FunctionsListActivity : BaseVMActivity<LifecycleViewModel>() {

    companion object {
        /**
         * If context is null, nothing is started; a null key reaches onCreate as an empty key.
         */
        fun start(context: Context?, key: String?) {
            context?.startActivity(Intent(context, FunctionsListActivity::class.java).putExtra("function", key))
        }
    }
    //标题
    private var titleBar: ConstraintLayout? = null
    private var centerTitle: TextView? = null
    private var backIcon: ImageView? = null
    private var rightIcon: ImageView? = null

    /**
     * This stays empty when the extra is missing, and an empty key falls through to the default
     * fragment.
     */
    private var functionKey: String = ""

    /**
     * Callers of start() must pass exactly these strings; any other key gets the default fragment.
     */
    private val keyHsgt = "hsgt"
    private val keyAh = "ah"
    private val keyEtf = "etf"
    private val keyCalendar = "rl"
    /**
     * This is filled in onCreate before initView reads it; reading it earlier throws.
     */
    private lateinit var map: HashMap<String, String>

    override fun getLayoutResId(): Int {
        return R.layout.activity_quote_function_list
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        NBSTraceEngine.startTracing(this::class.java.name)
        super.onCreate(savedInstanceState)
        StatusBarUtils.setStatusBarDarkIcon(false, this)
        setStatusBarColor(resources.getColor(R.color.common_background))
        StatusBarUtils.clearStatusBarFlags(this)

        map = HashMap<String, String>().apply {
            put(keyHsgt, "沪深港通")
            put(keyAh, "AH股")
            put(keyEtf, "ETF")
            put(keyCalendar, "投资日历")
        }

        functionKey = intent.getStringExtra("function") ?: ""

        initView()
        initFragment()
        NBSAppInstrumentation.activityCreateEndIns()
    }

    private fun initFragment() {
        // The etf key and unknown keys also get HSGTListFragment; only the title differs, for
        // example "ETF" for etf and no text for an unknown key.
        val fragment: BaseFragment =
                when {
                    functionKey == keyHsgt -> {
                        HSGTListFragment()
                    }
                    functionKey == keyAh -> {
                        AHListFragment()
                    }
                    functionKey == keyEtf -> {
                        HSGTListFragment()
                    }
                    functionKey == keyCalendar -> {
                        InvestCalendarListFragment()
                    }
                    else ->
                        HSGTListFragment()
                }

        // The calendar screen hides the whole title bar, so it shows no back or right button.
        if (functionKey == keyCalendar) {
            titleBar?.gone()
        }

        // For hsgt, the right icon keeps the search click handler that initView set.
        if (functionKey == keyHsgt) {
            rightIcon?.visibility = View.VISIBLE
        }

        if (functionKey == keyAh) {
            rightIcon?.visibility = View.VISIBLE
            rightIcon?.setImageResource(R.mipmap.icon_refresh)
            // For ah, this listener replaces the search handler from initView. The cast holds
            // because the when above chose AHListFragment for this key.
            rightIcon?.setOnClickListener {
                rightIcon?.setImageResource(R.mipmap.refresh_loading)
                (fragment as AHListFragment).refresh()
                // The refresh icon is restored after a fixed 1000 ms, whether or not the refresh
                // has finished.
                backIcon?.postDelayed({
                    rightIcon?.setImageResource(R.mipmap.icon_refresh)
                }, 1000)
            }
        }

        // Replace swaps out whatever is in fl_container. commitAllowingStateLoss lets the commit
        // go through even after the state has been saved.
        supportFragmentManager.beginTransaction()
                .replace(R.id.fl_container, fragment)
                .commitAllowingStateLoss()
    }

    private fun initView() {
        backIcon = findViewById(R.id.iv_back_icon)
        titleBar = findViewById(R.id.cl_title_bar)
        centerTitle = findViewById(R.id.tv_center_title)
        rightIcon = findViewById(R.id.iv_right_icon)

        titleBar?.setBackgroundColor(color(R.color.common_background))
        // For a key the map lacks, the title is left empty.
        centerTitle?.text = map[functionKey]
        backIcon?.onClick { finish() }
        rightIcon?.onClick { RouterNavigator.jumpToSearch2(this@FunctionsListActivity) }
    }

    /**
     * This only records the key press for NBS before the default handling runs.
     */
    override fun onKeyDown(keyCode: Int, event: KeyEvent?): Boolean {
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
