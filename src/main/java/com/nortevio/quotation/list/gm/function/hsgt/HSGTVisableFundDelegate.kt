/*
 * Shows fund entries for four channels in a two-column grid, with a progress/empty/error state
 * view and an update-time label. Data comes from the view model's fundList, observed with the
 * owner's lifecycle, and goes to the adapter after the entries are picked by name and put in a
 * fixed order. Each dispatchUserVisible call sets up observation and requests a reload through
 * loadFundList; the error view's retry also reloads. The delegate is registered on EventBus from
 * onCreate to onDestory and shows the error state when an ErrorPageEventHolder carries
 * PageEvent.NBX.
 */
package com.nortevio.quotation.list.gm.function.hsgt

import android.view.View
import android.widget.TextView
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.GridLayoutManager
import com.nortevio.arch.lifecycle.ViewVMDelegate
import com.nortevio.logutil.LogUtil
import com.nortevio.quotation.R
import com.nortevio.quotation.list.gm.function.adapter.HSGTViseableFundAdapter
import com.nortevio.quotation.list.gm.function.event.ErrorPageEventHolder
import com.nortevio.quotation.list.gm.function.event.PageEvent
import com.mt.trader.app.module.quote.quote.quotelist.widget.ItemDecorationAlbumColumns
import com.sina.ggt.httpprovider.data.quote.HSGTVisableFundModel
import com.sina.ggt.widget.DisplayUtils
import com.sina.ggt.widget.FixedRecycleView
import com.sina.ggt.widget.ProgressContent
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe

open class HSGTVisableFundDelegate : ViewVMDelegate<HSGTVisableFundVM>() {
    private var recyclerView: FixedRecycleView? = null
    private var adapter: HSGTViseableFundAdapter? = null
    private var refreshTimeView: TextView? = null
    /**
     * Moves between progress, empty, error and content states; initViews starts it in progress.
     */
    private var progressContent: ProgressContent? = null

    /**
     * Reads from rootView, so it runs from onViewCreated.
     */
    private fun initViews() {
        progressContent=rootView?.findViewById(R.id.pc)
        progressContent?.showProgress()
        progressContent?.setProgressItemClickListener(object : ProgressContent.OnProgressItemClickListener {
            override fun onEmptyClick() {
                LogUtil.log("", "")
            }

            override fun onErrorClick() {
                refreshData()
            }
        })

        refreshTimeView = rootView?.findViewById<TextView>(R.id.tv_refresh_time)
        adapter = HSGTViseableFundAdapter()
        recyclerView = rootView?.findViewById<FixedRecycleView>(R.id.recycler_view)

        recyclerView?.adapter = adapter
        // With no item animator, replaceData updates items without change animations.
        recyclerView?.itemAnimator = null
        recyclerView?.layoutManager = GridLayoutManager(rootView?.context, 2)
        // 9 dp spacing is converted to pixels; the column count 2 matches the GridLayoutManager
        // span count.
        recyclerView?.addItemDecoration(ItemDecorationAlbumColumns(DisplayUtils.dip2px(rootView?.context, 9f), 2))

    }

    private fun observeData() {
        // A null list is ignored; an empty list shows the empty state and leaves the adapter as it
        // was.
        viewModel?.fundList?.observe(requireOwner(), Observer { sourceList ->
            if (sourceList != null) {
                if (sourceList.isEmpty()) {
                    progressContent?.showEmpty()
                    return@Observer
                }
                progressContent?.showContent()

                val list = ArrayList<HSGTVisableFundModel>()
                // Each slot starts as a blank model, so a channel missing from the source still
                // takes its position as an empty entry.
                var stModel = HSGTVisableFundModel()
                var ntModel = HSGTVisableFundModel()
                var nbTModel = HSGTVisableFundModel()
                var sbTModel = HSGTVisableFundModel()
                // Pick the four channels by name, unifying the southbound names
                for (model in sourceList) {
                    // A later model with the same name overwrites an earlier one, and unmatched
                    // names are dropped; both "港股通(沪)" and "港沪通" end up in ntModel named "港沪通",
                    // and both "港股通(深)" and "港深通" end up in nbTModel named "港深通".
                    when (model.name) {
                        "沪股通" -> stModel = model
                        "港沪通" -> {
                            model.name = "港沪通"
                            ntModel = model
                        }
                        "港深通" -> {
                            model.name = "港深通"
                            nbTModel = model
                        }
                        "深股通" -> sbTModel = model
                        "港股通(沪)" -> {
                            model.name = "港沪通"
                            ntModel = model
                        }
                        "港股通(深)" -> {
                            model.name = "港深通"
                            nbTModel = model
                        }
                    }
                }
                // The order is fixed as 沪股通, 港沪通, 深股通, 港深通; for example, a source of [深股通, 沪股通]
                // gives [沪股通, blank, 深股通, blank].
                list.add(stModel)
                list.add(ntModel)
                list.add(sbTModel)
                list.add(nbTModel)
                adapter?.replaceData(list)

                // Stays empty unless some model has type "stsh"; if several do, the last one wins.
                var updateTime = ""
                for (model in sourceList) {
                    when (model.type) {
                        "ntsh" -> {
                        }
                        "stsh" -> updateTime = model.update_time
                    }
                }

                refreshTimeView?.let {
                    // With no "stsh" model, the label shows only the prefix.
                    val updateText=String.format("更新于%s", updateTime)
                    it.text =updateText
                }

            }
        })
    }

    override fun getLayoutId(): Int {
        return R.layout.delegate_hsgt_visable_fund
    }

    override fun onCreate() {
        super.onCreate()
        EventBus.getDefault().register(this)
    }

    override fun onDestory() {
        super.onDestory()
        EventBus.getDefault().unregister(this)
    }

    override fun onViewCreated(view: View) {
        super.onViewCreated(view)
        initViews()
    }


    override fun dispatchUserVisible(userVisible: Boolean) {
        super.dispatchUserVisible(userVisible)
        // Observation is set up before the reload is requested.
        observeData()
        refreshData()
    }

    @Subscribe
    fun showErrorPage(errorPageEvent: ErrorPageEventHolder) {
        // Any other PageEvent value leaves the view unchanged.
        if (errorPageEvent.errorPageEvent == PageEvent.NBX) {
            progressContent?.showError()
        }

    }

    /**
     * Open for subclasses; it is also called by the error-state retry and by the fragment when
     * onUserVisible gets false.
     */
    open fun refreshData() {
        viewModel?.loadFundList()
    }


}
