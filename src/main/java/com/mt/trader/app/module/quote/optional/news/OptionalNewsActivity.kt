/*
 * Shows one news screen whose content depends on an int type carried in the launch intent. start()
 * writes the NewsType value under typeNameKey, and onCreate reads it back. onCreate then sets the
 * title, adds the matching OptionalNewsAndNoticeFragment to the layout container and makes the
 * back icon finish the activity. Each lifecycle override wraps its superclass call in tracing
 * hooks.
 */
package com.mt.trader.app.module.quote.optional.news

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.KeyEvent
import android.view.View

import com.mt.trader.app.module.quote.optional.news.fragment.NewsType
import com.mt.trader.app.module.quote.optional.news.fragment.OptionalNewsAndNoticeFragment
import com.mt.trader.app.provider.framework.NBBaseActivity
import com.mt.trader.app.provider.framework.NBMvpPresenter
import com.networkbench.agent.impl.background.NBSApplicationStateMonitor
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation
import com.networkbench.agent.impl.instrumentation.NBSAppInstrumentation
import com.networkbench.agent.impl.instrumentation.NBSInstrumented
import com.networkbench.agent.impl.instrumentation.NBSTraceEngine
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented

import kotlinx.android.synthetic.main.activity_optional_news.*

@NBSInstrumented
class OptionalNewsActivity : NBBaseActivity<NBMvpPresenter<*, *>>() {

    private var newsFragment: OptionalNewsAndNoticeFragment? = null
    // Holds the raw value read from the intent, where -1 means the extra was absent.
    private var newsType = -1

    override fun onCreate(savedInstanceState: Bundle?) {
        NBSTraceEngine.startTracing(OptionalNewsActivity::class.java.name)//埋点统计代码 不删除
        super.onCreate(savedInstanceState)
        setContentView(com.mt.trader.app.R.layout.activity_optional_news)
        // These calls come after setContentView, so the title view and fragment container exist.
        // readIntentExtras must run before addNewsFragment, because the fragment choice reads
        // newsType.
        readIntentExtras()
        addNewsFragment()
        initBackButton()
        NBSAppInstrumentation.activityCreateEndIns()
    }

    private fun initBackButton() {
        iv_back.setOnClickListener(object : View.OnClickListener {
            @SensorsDataInstrumented
            override fun onClick(view: View) {
                // The tracing enter and exit hooks bracket both finish() and the click tracking
                // call.
                NBSActionInstrumentation.onClickEventEnter(view, this)
                finish()
                SensorsDataAutoTrackHelper.trackViewOnClick(view)
                NBSActionInstrumentation.onClickEventExit()
            }
        })
    }

    private fun addNewsFragment() {
        // newsType is a non-null Int, so this block always runs. Only an exact match with
        // ONLY_OPTIONAL_NOTICE's value gives the notice-only list. Every other value, including
        // the -1 default, gives combined news and notices.
        newsType?.let {
            if (it == NewsType.ONLY_OPTIONAL_NOTICE.value) {
                tv_title.text="自选-公告"
                newsFragment = OptionalNewsAndNoticeFragment.newInstance(NewsType.ONLY_OPTIONAL_NOTICE)
            } else {
                tv_title.text="自选-资讯"
                newsFragment = OptionalNewsAndNoticeFragment.newInstance(NewsType.OPTIONAL_NEWS_AND_NOTICE)
            }
            // The chosen fragment goes into the fl_optional_news_and_notice container of the
            // inflated layout.
            supportFragmentManager
                .beginTransaction()
                .add(com.mt.trader.app.R.id.fl_optional_news_and_notice, newsFragment!!)
                .commit()
        }
    }

    private fun readIntentExtras() {
        newsType = intent.getIntExtra(OptionalNewsActivity.typeNameKey, -1)
    }

    companion object {

        /**
         * The same key is written by start() and read by readIntentExtras().
         */
        val typeNameKey = "TYPE_NAME"

        /**
         * Only the enum's int value travels in the intent, and it is turned back into a choice by
         * comparison in addNewsFragment.
         */
        fun start(context: Context, optionalNewsType: NewsType) {
            val intent = Intent(context, OptionalNewsActivity::class.java)
            intent.putExtra(typeNameKey, optionalNewsType.value)
            context.startActivity(intent)
        }
    }

    override fun onResume() {
        // The begin and end instrumentation calls sit on either side of the superclass call here
        // and in the other lifecycle overrides.
        NBSAppInstrumentation.activityResumeBeginIns(OptionalNewsActivity::class.java.name)//埋点统计代码 不删除
        super.onResume()
        NBSAppInstrumentation.activityResumeEndIns()
    }

    override fun onKeyDown(keyCode: Int, event: KeyEvent?): Boolean {
        NBSActionInstrumentation.onKeyDownAction(keyCode, OptionalNewsActivity::class.java.name)//埋点统计代码 不删除
        return super.onKeyDown(keyCode, event)
    }

    override fun onRestart() {
        NBSAppInstrumentation.activityRestartBeginIns(OptionalNewsActivity::class.java.name)//埋点统计代码 不删除
        super.onRestart()
        NBSAppInstrumentation.activityRestartEndIns()
    }

    override fun onStart() {
        NBSApplicationStateMonitor.getInstance().activityStarted(OptionalNewsActivity::class.java.name)//埋点统计代码 不删除
        super.onStart()
        NBSAppInstrumentation.activityStartEndIns()
    }

    override fun onStop() {
        NBSApplicationStateMonitor.getInstance().activityStopped(OptionalNewsActivity::class.java.name)//埋点统计代码 不删除
        super.onStop()
    }
}
