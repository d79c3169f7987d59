/*
 * Shows a refreshable list of previous videos for one room and drives it through
 * PreviousVideoListPresenter, which reaches the screen via the PreviousVideoView members: refresh
 * layout, list and progress states. Room, period, teacher flag, author and company id come from
 * the creation arguments or, after recreation, from saved state. restoreArguments fills them in
 * onCreate, and createPresenter copies them into the presenter. Pull-to-refresh and the error view
 * both call presenter.refresh(), and most lifecycle callbacks also report begin and end points to
 * a fragment tracing session.
 */
package com.mt.trader.app.module.newlive.previous

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.nortevio.appframework.LazyFragment
import com.mt.trader.app.R
import com.networkbench.agent.impl.instrumentation.NBSFragmentSession
import com.networkbench.agent.impl.instrumentation.NBSInstrumented
import com.networkbench.agent.impl.instrumentation.NBSTraceEngine
import com.scwang.smartrefresh.layout.SmartRefreshLayout
import com.scwang.smartrefresh.layout.api.RefreshLayout
import com.scwang.smartrefresh.layout.listener.OnRefreshListener
import com.sina.ggt.httpprovider.data.RecommendAuthor
import com.sina.ggt.widget.HeaderRefreshView
import com.sina.ggt.widget.ProgressContent

@NBSInstrumented
class PreviousVideoFragment : LazyFragment<PreviousVideoListPresenter>(), PreviousVideoView {

    /**
     * These defaults stay in force when neither saved state nor arguments carry the key, although
     * roomId and periodNo are always overwritten and fall back to an empty string when missing.
     */
    private var roomId = ""
    private var periodNo = ""
    private var teacherPeriodNo = ""
    private var formTeacher = false
    /**
     * Stays null unless a bundle holds KEY_AUTHOR; onSaveInstanceState writes that key only for a
     * non-null author, so the null case survives recreation unchanged.
     */
    private var recommendAuthor: RecommendAuthor? = null
    private var companyId = 0

    /**
     * Looks the view up on every access, and the !! throws a NullPointerException when the
     * fragment has no view, so callers may use it only between onCreateView and onDestroyView.
     */
    override val refreshLayout: com.scwang.smartrefresh.layout.SmartRefreshLayout
        get() = view?.findViewById(R.id.refresh_layout)!!


    override fun onInvisible() {
        super.onInvisible()
    }

    override fun onVisible() {
        super.onVisible()
    }

    /**
     * Hands the presenter the current field values, so the fields must already be filled by
     * restoreArguments; reassigning a field afterwards does not reach the presenter.
     */
    override fun createPresenter(): PreviousVideoListPresenter {
        return PreviousVideoListPresenter(
            this,
            requireActivity(),
            roomId,
            periodNo,
            formTeacher,
            recommendAuthor,
            companyId,
            teacherPeriodNo
        )
    }

    /**
     * Same lookup rule as refreshLayout: valid only while the view exists.
     */
    override val recyclerView: RecyclerView
        get() = view?.findViewById(R.id.recycler_view)!!

    /**
     * Each of the four state methods switches the single ProgressContent view, and requireView
     * throws IllegalStateException if one is called when there is no view.
     */
    override fun showContent() {
        requireView().findViewById<com.sina.ggt.widget.ProgressContent>(R.id.progress_content).showContent()
    }

    override fun showProgress() {
        requireView().findViewById<com.sina.ggt.widget.ProgressContent>(R.id.progress_content).showProgress()
    }

    companion object {

        /**
         * One set of keys serves both the creation arguments and the saved state bundle, so
         * restoreArguments can read either with the same names.
         */
        private val KEY_ROOM_ID = "key_room_id"
        private val KEY_PERIOD_NO = "key_period_no"
        private val KEY_TEACHER_PERIOD_NO = "key_teacher_period_no"
        private val KEY_FORM_TEACHER = "key_form_teacher"
        private val KEY_AUTHOR = "key_auher"
        private val KEY_COMPANY_ID = "key_company_id"
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        NBSTraceEngine.startTracingInFragment(PreviousVideoFragment::class.java.name)
        // Runs before super.onCreate, so the fields already hold their values during the base
        // class's creation step and any createPresenter call it makes.
        restoreArguments(savedInstanceState)
        super.onCreate(savedInstanceState)
        NBSFragmentSession.fragmentOnCreateEnd(PreviousVideoFragment::class.java.name)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // The tracing begin and end calls bracket the inflation, so the recorded span covers only
        // creating the view.
        NBSFragmentSession.fragmentOnCreateViewBegin(PreviousVideoFragment::class.java.name, "com.mt.trader.app.module.newlive.previous.PreviousVideoFragment", container)
        val createView = inflater.inflate(R.layout.fragment_previous_video, container, false)
        NBSFragmentSession.fragmentOnCreateViewEnd(PreviousVideoFragment::class.java.name, "com.mt.trader.app.module.newlive.previous.PreviousVideoFragment")
        return createView
    }

    /**
     * Writes each field under the same key restoreArguments reads, so a recreated fragment
     * rebuilds its presenter with the same room and period.
     */
    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        outState.putString(KEY_ROOM_ID, roomId)
        outState.putString(KEY_PERIOD_NO, periodNo)
        outState.putBoolean(KEY_FORM_TEACHER, formTeacher)

        recommendAuthor?.let { outState.putParcelable(KEY_AUTHOR, it) }
        outState.putString(KEY_TEACHER_PERIOD_NO, teacherPeriodNo)
        outState.putInt(KEY_COMPANY_ID, companyId)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        initRefreshLayout()
    }


    private fun initRefreshLayout() {
        requireView().findViewById<com.scwang.smartrefresh.layout.SmartRefreshLayout>(R.id.refresh_layout).let { refreshLayout ->
            refreshLayout.setRefreshHeader(HeaderRefreshView(context))
            // Only pull-down refresh is used; with load-more off, this layout never triggers
            // loading a further page.
            refreshLayout.setEnableLoadmore(false)
            // A pull hands control to presenter.refresh(), the same entry point the error view
            // uses.
            refreshLayout.setOnRefreshListener(object : OnRefreshListener {
                override fun onRefresh(refreshLayout: RefreshLayout) {
                    presenter.refresh()
                }
            })
        }
        requireView().findViewById<com.sina.ggt.widget.ProgressContent>(R.id.progress_content).let { progressContent ->
            progressContent.setProgressItemClickListener(object : com.sina.ggt.widget.ProgressContent.OnProgressItemClickListener {
                override fun onErrorClick() {
                    presenter.refresh()
                }

                // Tapping the empty state does nothing, unlike the error state, which retries.
                override fun onEmptyClick() {
                }
            })
        }
    }

    override fun showError() {
        requireView().findViewById<com.sina.ggt.widget.ProgressContent>(R.id.progress_content).showError()
    }

    override fun showEmpty() {
        requireView().findViewById<com.sina.ggt.widget.ProgressContent>(R.id.progress_content).showEmpty()
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }


    private fun restoreArguments(savedInstanceState: Bundle?) {
        // Saved state takes precedence: once it exists, the arguments are not read at all.
        if (savedInstanceState != null) {
            roomId = savedInstanceState.getString(KEY_ROOM_ID, "")
            this.periodNo = savedInstanceState.getString(KEY_PERIOD_NO, "")
            // Read without a containsKey check, so a missing key yields false.
            this.formTeacher = savedInstanceState.getBoolean(KEY_FORM_TEACHER)

            if (savedInstanceState.containsKey(KEY_AUTHOR)) {
                recommendAuthor = savedInstanceState.getParcelable(KEY_AUTHOR)
            }
            if (savedInstanceState.containsKey(KEY_COMPANY_ID)) {
                companyId = savedInstanceState.getInt(KEY_COMPANY_ID)
            }
            if (savedInstanceState.containsKey(KEY_TEACHER_PERIOD_NO)) {
                teacherPeriodNo = savedInstanceState.getString(KEY_TEACHER_PERIOD_NO, "")
            }
        } else {
            // requireArguments throws IllegalStateException when the fragment was created without
            // an arguments bundle, so arguments are required on first creation.
            roomId = requireArguments().getString(KEY_ROOM_ID, "")
            periodNo = requireArguments().getString(KEY_PERIOD_NO, "")

            // Optional keys are checked first, so a missing entry keeps the field's default; for
            // example, no KEY_COMPANY_ID leaves companyId at 0.
            if (requireArguments().containsKey(KEY_FORM_TEACHER)) {
                formTeacher = requireArguments().getBoolean(KEY_FORM_TEACHER)
            }

            if (requireArguments().containsKey(KEY_AUTHOR)) {
                recommendAuthor = requireArguments().getParcelable(KEY_AUTHOR)
            }
            if (requireArguments().containsKey(KEY_COMPANY_ID)) {
                companyId = requireArguments().getInt(KEY_COMPANY_ID)
            }
            if (requireArguments().containsKey(KEY_TEACHER_PERIOD_NO)) {
                teacherPeriodNo = requireArguments().getString(KEY_TEACHER_PERIOD_NO, "")
            }
        }
    }

    override fun onPause() {
        // The tracing session is told about the pause before the base class pauses, along with
        // whether the fragment is still visible.
        NBSFragmentSession.getInstance().fragmentSessionPause(PreviousVideoFragment::class.java.name, isVisible)
        super.onPause()
    }

    override fun onResume() {
        // Resume and start wrap their super calls in begin and end markers, the same way
        // onCreateView does.
        NBSFragmentSession.fragmentSessionResumeBegin(PreviousVideoFragment::class.java.name, "com.mt.trader.app.module.newlive.previous.PreviousVideoFragment")
        super.onResume()
        NBSFragmentSession.fragmentSessionResumeEnd(PreviousVideoFragment::class.java.name, "com.mt.trader.app.module.newlive.previous.PreviousVideoFragment")
    }

    override fun onStart() {
        NBSFragmentSession.getInstance().fragmentSessionStarted(PreviousVideoFragment::class.java.name, "com.mt.trader.app.module.newlive.previous.PreviousVideoFragment")
        super.onStart()
        NBSFragmentSession.fragmentStartEnd(PreviousVideoFragment::class.java.name, "com.mt.trader.app.module.newlive.previous.PreviousVideoFragment")
    }

    /**
     * Forwards visibility changes to the tracing session before the base class handles them.
     */
    override fun setUserVisibleHint(visible: Boolean) {
        NBSFragmentSession.setUserVisibleHint(visible, PreviousVideoFragment::class.java.name)
        super.setUserVisibleHint(visible)
    }
}
