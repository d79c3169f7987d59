/*
 * Lists a room's previous videos in a paged RecyclerView inside a ProgressContent that switches
 * between loading, empty, error and content states for the presenter. The first page loads once
 * the view is created. Later pages load when the adapter's load-more listener fires. Tapping a
 * video hands its room and period numbers to the hosting PopularLiveRoomActivity. The lifecycle
 * overrides wrap the framework calls with NetworkBench session markers.
 */
package com.soltetec.newstar.liveroom.livemain

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.LinearLayoutManager
import com.nortevio.appframework.LazyFragment
import com.chad.library.adapter.base.BaseQuickAdapter
import com.networkbench.agent.impl.instrumentation.NBSFragmentSession
import com.networkbench.agent.impl.instrumentation.NBSInstrumented
import com.networkbench.agent.impl.instrumentation.NBSTraceEngine
import com.soltetec.newstar.liveroom.PopularLiveRoomActivity
import com.soltetec.newstar.liveroom.R
import com.soltetec.newstar.liveroom.adapter.PreviousVideoAdapter
import com.mt.trader.app.module.support.http.data.NewPreviousVideo
import com.sina.ggt.widget.NBLoadMoreView
import com.sina.ggt.widget.ProgressContent
import kotlinx.android.synthetic.main.fragment_previous_video.*

/**
 * 往期视频[Fragment]
 */
@NBSInstrumented
class PreviousVideoFragment : LazyFragment<PreviousVideoPresenter>(), PreviousVideoView, BaseQuickAdapter.RequestLoadMoreListener {


    private var roomId: String? = null
    // Page number of the last requested batch, starting at 1; it is never reset, so it only grows.
    private var page: Int = 1

    // Assigned in initViews; touching it earlier throws because it is lateinit.
    override lateinit var adapter: PreviousVideoAdapter

    override fun createPresenter(): PreviousVideoPresenter {
        return PreviousVideoPresenter(this)
    }

    override fun showEmptyView() {
        progress_content.showEmpty()
    }

    override fun showErrorView() {
        progress_content.showError()
    }

    override fun showContent10() {
        progress_content.showContent()
    }

    override fun showLoading() {
        progress_content.showProgress()
    }

    // Bumps page before requesting it, so the first load-more after the initial load asks for page
    // 2, passing false where the first load passes true.
    override fun onLoadMoreRequested() {
        page++
        presenter.loadPreviousVideos(roomId!!, page, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // roomId comes only from the fragment arguments, so every roomId!! below throws if the
        // roomId key is missing.
        roomId = arguments?.getString("roomId")
        initViews()
        // initViews runs first so the adapter and listeners exist before any result arrives.
        presenter.loadPreviousVideos(roomId!!, page, true)
    }

    private fun initViews() {
        // Pull-to-refresh and the layout's own load-more are both switched off, so paging is
        // driven only by the adapter's load-more listener.
        refresh_layout?.setEnableRefresh(false)
        refresh_layout?.setEnableLoadmore(false)
        val layoutManager = LinearLayoutManager(activity?.applicationContext)
        rv_previous?.layoutManager = layoutManager
        adapter = PreviousVideoAdapter()
        adapter.setEnableLoadMore(true)
        adapter.setLoadMoreView(NBLoadMoreView(10))
        rv_previous?.adapter = adapter
        adapter.setOnLoadMoreListener(this, rv_previous)
        // Reads roomNo and periodNo from the clicked item and asks the host to load that room; the
        // cast throws unless the host is a PopularLiveRoomActivity.
        adapter.onItemClickListener = BaseQuickAdapter.OnItemClickListener { _, _, position ->
            val roomNo = (adapter.data[position] as NewPreviousVideo).roomNo
            val periodNo = (adapter.data[position] as NewPreviousVideo).periodNo
            val activity = activity as PopularLiveRoomActivity
            activity.loadRoom(roomNo, periodNo, false)
        }
        // Both retry paths repeat the load with the current page and true, so after a failed
        // load-more they request that later page, not page 1.
        progress_content.setProgressItemClickListener(object : ProgressContent.OnProgressItemClickListener {
            override fun onErrorClick() {
                presenter.loadPreviousVideos(roomId!!, page, true)
            }

            override fun onEmptyClick() {
                presenter.loadPreviousVideos(roomId!!, page, true)
            }
        })
    }

    // The view is inflated between the begin and end markers so the agent times the inflation; the
    // other lifecycle overrides likewise place the super call between NBS markers.
    public override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        NBSFragmentSession.fragmentOnCreateViewBegin(PreviousVideoFragment::class.java.name, "com.soltetec.newstar.liveroom.livemain.PreviousVideoFragment", container)
        val view = inflater.inflate(R.layout.fragment_previous_video, container, false)
        NBSFragmentSession.fragmentOnCreateViewEnd(PreviousVideoFragment::class.java.name, "com.soltetec.newstar.liveroom.livemain.PreviousVideoFragment")
        return view
    }

    override fun onResume() {
        NBSFragmentSession.fragmentSessionResumeBegin(PreviousVideoFragment::class.java.name, "com.soltetec.newstar.liveroom.livemain.PreviousVideoFragment")
        super.onResume()
        NBSFragmentSession.fragmentSessionResumeEnd(PreviousVideoFragment::class.java.name, "com.soltetec.newstar.liveroom.livemain.PreviousVideoFragment")
    }

    override fun setUserVisibleHint(isVisibleToUser: Boolean) {
        NBSFragmentSession.setUserVisibleHint(isVisibleToUser, PreviousVideoFragment::class.java.name)
        super.setUserVisibleHint(isVisibleToUser)
    }

    override fun onStart() {
        NBSFragmentSession.getInstance().fragmentSessionStarted(PreviousVideoFragment::class.java.name, "com.soltetec.newstar.liveroom.livemain.PreviousVideoFragment")
        super.onStart()
        NBSFragmentSession.fragmentStartEnd(PreviousVideoFragment::class.java.name, "com.soltetec.newstar.liveroom.livemain.PreviousVideoFragment")
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        NBSTraceEngine.startTracingInFragment(PreviousVideoFragment::class.java.name)
        super.onCreate(savedInstanceState)
        NBSFragmentSession.fragmentOnCreateEnd(PreviousVideoFragment::class.java.name)
    }

    override fun onPause() {
        // Pause reports a single marker together with whether the fragment is currently visible.
        NBSFragmentSession.getInstance().fragmentSessionPause(PreviousVideoFragment::class.java.name, isVisible)
        super.onPause()
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }
}
