/*
 * Lists the user's teachers in a RecyclerView inside a progress container, driven by
 * MyTeacherPresenter through the MyTeacherView callbacks. The presenter calls showLoading,
 * showTeachers, showEmpty, showError or hideLoading, and each switches the container state. When
 * the adapter reports a subscribe tap, it is passed to the presenter's bindTeacher, and an
 * error-view tap retries loadTeachers. The lifecycle overrides wrap the superclass calls with
 * instrumentation-agent begin and end calls named after this class.
 */
package com.mt.trader.app.module.me.myTeacher

import android.os.Bundle
import android.view.KeyEvent
import androidx.recyclerview.widget.LinearLayoutManager
import com.chad.library.adapter.base.BaseQuickAdapter
import com.mt.trader.app.R
import com.mt.trader.app.provider.framework.NBBaseActivity
import com.networkbench.agent.impl.background.NBSApplicationStateMonitor
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation
import com.networkbench.agent.impl.instrumentation.NBSAppInstrumentation
import com.networkbench.agent.impl.instrumentation.NBSInstrumented
import com.networkbench.agent.impl.instrumentation.NBSTraceEngine
import com.sina.ggt.httpprovider.data.Professor
import com.sina.ggt.widget.ProgressContent
import kotlinx.android.synthetic.main.activity_my_teacher.*

@NBSInstrumented
class MyTeacherActivity : NBBaseActivity<MyTeacherPresenter>()
        , MyTeacherView
        , BaseQuickAdapter.RequestLoadMoreListener
        , MyTeacherAdapter.OnSubscribeListener {
    // Nullable because it is created only in initViews, so the callbacks use safe calls.
    private var teacherAdapter: MyTeacherAdapter? = null

    // This must run after setContentView, because the synthetic view references need the inflated
    // layout. The adapter reports subscribe taps back to this activity through listener.
    private fun initViews() {
        teacherAdapter = MyTeacherAdapter(this)
        recycler_view.layoutManager = LinearLayoutManager(this)
        recycler_view.adapter = teacherAdapter
        teacherAdapter?.setEnableLoadMore(true)
        teacherAdapter?.setOnLoadMoreListener(this, recycler_view)
        teacherAdapter?.listener = this

        // Tapping the error view asks the presenter to load the teacher list again.
        progress_content.setProgressItemClickListener(object : ProgressContent.OnProgressItemClickListener {
            override fun onErrorClick() {
                presenter.loadTeachers()
            }

            override fun onEmptyClick() {

            }
        })
    }

    override fun createPresenter(): MyTeacherPresenter {
        return MyTeacherPresenter(this)
    }

    // Load-more requests do nothing here, because showTeachers ends load-more after each full
    // list.
    override fun onLoadMoreRequested() {

    }

    override fun isStatusBarAdjustable(): Boolean {
        return true
    }

    override fun isSkinEnabled(): Boolean {
        return true
    }

    // Replaces the whole list and marks load-more as ended, so the whole list arrives in one call.
    // Then it switches the container to content.
    override fun showTeachers(professes: List<Professor>) {
        teacherAdapter?.setNewData(professes)
        teacherAdapter?.loadMoreEnd()
        progress_content.showContent()
    }

    override fun showEmpty() {
        progress_content.showEmpty()
    }

    override fun showError() {
        progress_content.showError()
    }

    override fun showLoading() {
        progress_content.showProgress()
    }

    // Hiding the loader shows the content view and not a blank state.
    override fun hideLoading() {
        progress_content.showContent()
    }

    // Tracing starts before super.onCreate and ends after initViews, so the timed span covers
    // layout inflation and view setup.
    override fun onCreate(savedInstanceState: Bundle?) {
        NBSTraceEngine.startTracing(MyTeacherActivity::class.java.name)
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_my_teacher)
        initViews()
        NBSAppInstrumentation.activityCreateEndIns()
    }

    // Records the key press with the agent, then lets the superclass handle it and return whether
    // it was consumed.
    override fun onKeyDown(keyCode: Int, event: KeyEvent?): Boolean {
        NBSActionInstrumentation.onKeyDownAction(keyCode, MyTeacherActivity::class.java.name)
        return super.onKeyDown(keyCode, event)
    }

    // Begin and end calls bracket super.onResume so the agent times the resume.
    override fun onResume() {
        NBSAppInstrumentation.activityResumeBeginIns(MyTeacherActivity::class.java.name)
        super.onResume()
        NBSAppInstrumentation.activityResumeEndIns()
    }

    // The adapter calls this for a subscribe tap, and the presenter binds the chosen teacher.
    override fun onSubscribe(professor: Professor) {
        presenter.bindTeacher(professor)
    }

    override fun onRestart() {
        NBSAppInstrumentation.activityRestartBeginIns(MyTeacherActivity::class.java.name)
        super.onRestart()
        NBSAppInstrumentation.activityRestartEndIns()
    }

    // The state monitor hears of the start before super.onStart runs, and the end call follows it.
    override fun onStart() {
        NBSApplicationStateMonitor.getInstance().activityStarted(MyTeacherActivity::class.java.name)
        super.onStart()
        NBSAppInstrumentation.activityStartEndIns()
    }

    // The state monitor is told of the stop before super.onStop runs.
    override fun onStop() {
        NBSApplicationStateMonitor.getInstance().activityStopped(MyTeacherActivity::class.java.name)
        super.onStop()
    }
}
