/*
 * Shows two ranking sections, the 恒指 (HZ) one and the ETF one, stacked in one container with
 * pull-to-refresh. On first visibility it creates both RankFragment delegates, binds them into
 * ll_rank_quote_container and loads their data. Later reloads arrive as DefaultOffWrapper events
 * on the default EventBus, and the fragment subscribes to them only while it is visible. Pulling
 * the refresh header posts such an event itself, so a pull reloads both rankings through
 * onRefreshEvent.
 */
package com.nortevio.quotation.list.gm

import android.os.Bundle
import android.view.View
import com.nortevio.appframework.LazyPresenter
import com.nortevio.nbframework.SimpleNBLazyFragment
import com.nortevio.quotation.R
import com.nortevio.quotation.list.event.DefaultOffWrapper
import com.nortevio.quotation.list.model.PlateType
import com.nortevio.quotation.list.model.RankCategory
import com.nortevio.quotation.list.rank.QuoteRankActivity
import com.nortevio.quotation.list.rank.RankFragment
import com.scwang.smartrefresh.layout.SmartRefreshLayout
import com.sina.ggt.widget.HeaderRefreshView
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.jetbrains.anko.startActivity

class GZQuoteListFragment : SimpleNBLazyFragment<LazyPresenter<*, *>>() {

    private lateinit var etfRankDelegate: RankFragment
    private lateinit var hzRankDelegate: RankFragment

    /**
     * Both delegates bind to the same container, the HZ one first. Each header click opens
     * QuoteRankActivity with a title and the matching PlateType for the full ranking.
     */
    private fun initRankDelegates() {
        hzRankDelegate = RankFragment(RankCategory.HZ, true).also {
            it.bindFragment(this, requireView().findViewById(R.id.ll_rank_quote_container))
            it.headerClickListener = { _, _ ->
                requireActivity().startActivity<QuoteRankActivity>(
                    "title" to "恒指",
                    "rankPage" to PlateType.GZ_HZ
                )
            }
        }
        etfRankDelegate = RankFragment(RankCategory.ETF).also {
            it.bindFragment(this, requireView().findViewById(R.id.ll_rank_quote_container))
            it.headerClickListener = { _, _ ->
                requireActivity().startActivity<QuoteRankActivity>(
                    "title" to "ETF",
                    "rankPage" to PlateType.GZ_ETF
                )
            }
        }
    }

    private fun initRefreshLayout() {
        requireView().findViewById<SmartRefreshLayout>(R.id.refresh_layout).apply {
            setRefreshHeader(HeaderRefreshView(this@GZQuoteListFragment.context))
            setEnableLoadmore(false)
            // The listener does not reload directly. It broadcasts DefaultOffWrapper(true), so
            // every registered subscriber reloads, this fragment included while it is visible.
            setOnRefreshListener {
                EventBus.getDefault().post(DefaultOffWrapper(true))
            }
        }
    }


    private fun refreshRankData() {
        hzRankDelegate.loadData()
        etfRankDelegate.loadData()
        // The refresh header is closed as soon as both loadData calls return.
        requireView().findViewById<SmartRefreshLayout>(R.id.refresh_layout).finishRefresh()
    }

    override fun onFirstVisible() {
        // The delegates must exist before refreshRankData runs, because reading an unset lateinit
        // field throws UninitializedPropertyAccessException. requireView also needs the view to be
        // created by this point.
        initRankDelegates()
        super.onFirstVisible()
        refreshRankData()
    }

    override fun onInvisible() {
        super.onInvisible()
        // Pairs with the register in onVisible, so refresh events posted while the fragment is
        // hidden are not delivered to it.
        EventBus.getDefault().unregister(this)
    }

    override fun onVisible() {
        super.onVisible()
        EventBus.getDefault().register(this)
    }

    override fun getLayoutId(): Int {
        return R.layout.fragment_gz_quote_list
    }

    @Subscribe
    fun onRefreshEvent(wrapper: DefaultOffWrapper) {
        refreshRankData()

    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The refresh layout is set up here, when the view exists, which is before onFirstVisible
        // loads the data.
        initRefreshLayout()
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }
}
