/*
 * Shows one time type's first-day IPO ranking, with the time type read from the fragment
 * arguments. The two header columns choose the sort field and direction, and each choice calls
 * loadHotIpo on the view model. The view model's hotIpoResult fills the list adapter, and its
 * loadState switches the ProgressContent between progress, error and content. The two
 * NewStockReportSortIndicatorView states hold the current sort, and the empty and error retry
 * handlers read them back to repeat the last query. Tapping a row opens the quote detail, and the
 * see-all row opens HotSubscribeActivity for the same time type.
 */
package com.mt.trader.app.module.quote.detail.newstock.report

import android.os.Bundle
import android.view.View
import android.widget.LinearLayout
import android.widget.RelativeLayout
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.nortevio.arch.BaseVMFragment
import com.nortevio.arch.SafeObserverWrapper
import com.chad.library.adapter.base.BaseQuickAdapter
import com.lorneza.data.Stock
import com.mt.trader.app.R
import com.mt.trader.app.module.quote.detail.QuotationDetailActivity
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation
import com.networkbench.agent.impl.instrumentation.NBSInstrumented
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented
import com.sina.ggt.httpprovider.data.HotHKNewIPOResult
import com.sina.ggt.sensorsdata.SensorsDataHelper
import com.sina.ggt.widget.ProgressContent

@NBSInstrumented
class NewStockReportFirstDayPayListFragment : BaseVMFragment<NewStockReportFirstDayPayListViewModel>(),
    View.OnClickListener,
    BaseQuickAdapter.OnItemClickListener {
    private lateinit var listAdapter: FirstDayPayAdapter
    /**
     * Stays -1 until onViewCreated reads the argument, and stays non-positive when no positive
     * value was passed.
     */
    private var timeType = -1

    override fun getLayoutResId(): Int {
        return R.layout.fragment_new_stock_report_first_day_pay_list
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        timeType = requireArguments().getInt(TIME_TYPE_KEY, -1)
        // With a missing key or a value of 0 or below, no listeners, observers or adapter are set
        // up, and listAdapter stays uninitialized.
        if (timeType <= 0) {
            return
        }

        view.findViewById<LinearLayout>(R.id.ll_pay).setOnClickListener(this)
        view.findViewById<LinearLayout>(R.id.ll_price_variation).setOnClickListener(this)
        view.findViewById<RelativeLayout>(R.id.rl_see_all).setOnClickListener(this)
        // Shows the spinner ahead of the first load, which is triggered by the simulated click at
        // the end of this method.
        view.findViewById<ProgressContent>(R.id.progressContent).showProgress()
        view.findViewById<RecyclerView>(R.id.recycler_view).layoutManager = LinearLayoutManager(
            context,
            RecyclerView.VERTICAL,
            false
        )
        listAdapter = FirstDayPayAdapter()
        view.findViewById<RecyclerView>(R.id.recycler_view).adapter =
            listAdapter
        listAdapter.setOnItemClickListener(this)

        view.findViewById<ProgressContent>(R.id.progressContent)
            .setProgressItemClickListener(object : ProgressContent.OnProgressItemClickListener {
                // Repeats the active query from the indicators' states. indicator_price_variation
                // at state 1 means the pay column is active, because onClick resets the other
                // column to 1, so "reward" is used with the pay indicator's direction. Otherwise
                // "closepx" is used with the price indicator's direction. State 2 maps to "1" and
                // any other state to "0".
                override fun onEmptyClick() {
                    if (view.findViewById<NewStockReportSortIndicatorView>(R.id.indicator_price_variation)
                            .state == 1
                    ) {
                        viewModel?.loadHotIpo(
                            "reward",
                            if (view.findViewById<NewStockReportSortIndicatorView>(R.id.indicator_pay).state != 2) "0" else "1",
                            timeType
                        )
                    } else {
                        viewModel?.loadHotIpo(
                            "closepx",
                            if (view.findViewById<NewStockReportSortIndicatorView>(R.id.indicator_price_variation).state != 2) "0" else "1",
                            timeType
                        )
                    }
                }

                // Issues the same query as onEmptyClick.
                override fun onErrorClick() {
                    if (view.findViewById<NewStockReportSortIndicatorView>(R.id.indicator_price_variation)
                            .state == 1
                    ) {
                        viewModel?.loadHotIpo(
                            "reward",
                            if (view.findViewById<NewStockReportSortIndicatorView>(R.id.indicator_pay).state != 2) "0" else "1",
                            timeType
                        )
                    } else {
                        viewModel?.loadHotIpo(
                            "closepx",
                            if (view.findViewById<NewStockReportSortIndicatorView>(R.id.indicator_price_variation).state != 2) "0" else "1",
                            timeType
                        )
                    }
                }
            })

        // If viewModel is null, the !! throws and the catch only prints the exception, so no list
        // updates are observed.
        try {
            // Bound to viewLifecycleOwner, so the observer is removed when this view is destroyed
            // even though the pager may keep the fragment itself.
            viewModel?.hotIpoResult!!.observe(viewLifecycleOwner, SafeObserverWrapper.wrap(object : Observer<HotHKNewIPOResult> {
                override fun onChanged(hotHKNewIPOResult: HotHKNewIPOResult) {
                    // setNewData replaces the whole list with the result's data.
                    listAdapter.setNewData(hotHKNewIPOResult.data)
                }
            }))
        } catch (e: Throwable) {
            e.printStackTrace()
        }

        try {
            viewModel?.loadState!!.observe(viewLifecycleOwner, SafeObserverWrapper.wrap(object : Observer<Int?> {
                override fun onChanged(state: Int?) {
                    // State 2 shows the spinner, 1 the error view and 0 the list, while null or
                    // any other value leaves the view unchanged.
                    if (state != null) {
                        if (state == 2) {
                            view.findViewById<ProgressContent>(R.id.progressContent).showProgress()
                        } else if (state == 1) {
                            view.findViewById<ProgressContent>(R.id.progressContent).showError()
                        } else if (state == 0) {
                            view.findViewById<ProgressContent>(R.id.progressContent).showContent()
                        }
                    }
                }
            }))
        } catch (e: Throwable) {
            e.printStackTrace()
        }

        // Unless the price indicator already starts at state 3, onClick moves it to 3 and resets
        // the pay indicator to 1. The first load is then "closepx" with "0".
        view.findViewById<LinearLayout>(R.id.ll_price_variation).performClick()
    }

    @SensorsDataInstrumented
    override fun onClick(v: View?) {
        // Every path below reaches onClickEventExit, including the early return for rl_see_all, so
        // enter and exit stay paired.
        NBSActionInstrumentation.onClickEventEnter(v, this)
        // Both stay null for any other view id, and then no load is made.
        var sortType: String? = null
        var sortBy: String? = null
        // State 3 switches to 2 and sorts with "1"; any other state switches to 3 and sorts with "0"
        when (v?.id) {
            R.id.ll_price_variation -> {
                sortType = "closepx"
                when (requireView().findViewById<NewStockReportSortIndicatorView>(R.id.indicator_price_variation).state) {
                    1 -> {
                        requireView().findViewById<NewStockReportSortIndicatorView>(R.id.indicator_price_variation).state = 3
                        sortBy = "0"
                    }
                    2 -> {
                        requireView().findViewById<NewStockReportSortIndicatorView>(R.id.indicator_price_variation).state = 3
                        sortBy = "0"
                    }
                    3 -> {
                        requireView().findViewById<NewStockReportSortIndicatorView>(R.id.indicator_price_variation).state = 2
                        sortBy = "1"
                    }
                    else -> {
                        requireView().findViewById<NewStockReportSortIndicatorView>(R.id.indicator_price_variation).state = 3
                        sortBy = "0"
                    }
                }
                // Only one column sorts at a time. Resetting the pay indicator to 1 marks price as
                // the active column, which the retry handlers depend on.
                requireView().findViewById<NewStockReportSortIndicatorView>(R.id.indicator_pay).state = 1
            }
            R.id.ll_pay -> {
                sortType = "reward"
                when (requireView().findViewById<NewStockReportSortIndicatorView>(R.id.indicator_pay).state) {
                    1 -> {
                        requireView().findViewById<NewStockReportSortIndicatorView>(R.id.indicator_pay).state = 3
                        sortBy = "0"
                    }
                    2 -> {
                        requireView().findViewById<NewStockReportSortIndicatorView>(R.id.indicator_pay).state = 3
                        sortBy = "0"
                    }
                    3 -> {
                        requireView().findViewById<NewStockReportSortIndicatorView>(R.id.indicator_pay).state = 2
                        sortBy = "1"
                    }
                    else -> {
                        requireView().findViewById<NewStockReportSortIndicatorView>(R.id.indicator_pay).state = 3
                        sortBy = "0"
                    }
                }
                // Resetting the price indicator to 1 marks pay as the active column for the retry
                // handlers.
                requireView().findViewById<NewStockReportSortIndicatorView>(R.id.indicator_price_variation).state = 1
            }
            // Opens the full list for this time type and tracks the tap. It returns early because
            // the list needs no reload, so it closes the click tracking itself.
            R.id.rl_see_all -> {
                val activity = activity
                activity?.startActivity(
                    HotSubscribeActivity.createIntent(
                        requireContext(),
                        2,
                        timeType
                    )
                )
                SensorsDataHelper.SensorsDataBuilder()
                    .withEventName("click_IPObg_srhb_allbutton")
                    .track()
                SensorsDataAutoTrackHelper.trackViewOnClick(v)
                NBSActionInstrumentation.onClickEventExit()
                return
            }
        }

        if (sortType != null && sortBy != null) {
            viewModel?.loadHotIpo(sortType, sortBy, timeType)
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(v)
        NBSActionInstrumentation.onClickEventExit()
    }

    override fun onItemClick(adapter: BaseQuickAdapter<*, *>?, view: View?, position: Int) {
        // A position outside the adapter's data yields null and ends the click.
        val item = listAdapter.getItem(position) ?: return
        val stock = Stock()
        stock.name = item.stockName
        stock.symbol = item.stockCode
        // stockMarket fills both exchange and market of the Stock handed to
        // QuotationDetailActivity.
        stock.exchange = item.stockMarket
        stock.market = item.stockMarket
        activity?.startActivity(QuotationDetailActivity.createIntent(context, stock, ""))
    }

    companion object {
        const val TIME_TYPE_KEY = "time_type"

        /**
         * The time type is stored under TIME_TYPE_KEY, and onViewCreated leaves the page unwired
         * for values of 0 or below.
         */
        fun newInstance(timeType: Int): NewStockReportFirstDayPayListFragment {
            val fragment = NewStockReportFirstDayPayListFragment()
            val bundle = Bundle()
            bundle.putInt(TIME_TYPE_KEY, timeType)
            fragment.arguments = bundle
            return fragment
        }
    }
}
