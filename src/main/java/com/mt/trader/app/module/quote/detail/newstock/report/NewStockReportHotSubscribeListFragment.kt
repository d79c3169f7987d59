/*
 * Shows one tab of hot IPO subscriptions for a single time type and lets the user sort it by
 * fundraise or by the multiple column. onViewCreated reads the time type and wires the header
 * clicks, the list adapter and the retry handlers. It then observes the view model's result and
 * load state, and clicks the fundraise header to start the first load. Each header click advances
 * that header's indicator state, calls loadHotIpo with its sort field and flag, and resets the
 * other header to unsorted. Tapping a row opens quote detail, and the see-all row opens the full
 * list.
 */
package com.mt.trader.app.module.quote.detail.newstock.report

import android.os.Bundle
import android.view.View
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.LinearLayoutManager
import com.nortevio.arch.BaseVMFragment
import com.nortevio.arch.SafeObserverWrapper
import com.chad.library.adapter.base.BaseQuickAdapter
import com.lorneza.data.Stock
import com.mt.trader.app.R
import com.mt.trader.app.module.quote.detail.QuotationDetailActivity
import com.sina.ggt.httpprovider.data.HotHKNewIPOResult
import com.sina.ggt.sensorsdata.SensorsDataHelper
import com.sina.ggt.widget.ProgressContent
import kotlinx.android.synthetic.main.fragment_new_stock_report_hot_subscribe_list.*

class NewStockReportHotSubscribeListFragment : BaseVMFragment<NewStockReportHotSubscribeListViewModel>(), View.OnClickListener, BaseQuickAdapter.OnItemClickListener {
    private lateinit var adapter: HotSubscribeAdapter
    // Time type from the arguments; it is -1 until read, and any value of 0 or less stops setup in
    // onViewCreated.
    private var timeType = -1

    override fun onItemClick(adapter: BaseQuickAdapter<*, *>?, view: View?, position: Int) {
        // Reads from the adapter field rather than the callback argument; a null item makes the
        // click do nothing.
        val item = this.adapter.getItem(position)
        if (item != null) {
            val stock = Stock()
            stock.name = item.stockName
            stock.symbol = item.stockCode
            // The one stockMarket value fills both the exchange and the market of the Stock handed
            // to quote detail.
            stock.exchange = item.stockMarket
            stock.market = item.stockMarket
            activity?.startActivity(QuotationDetailActivity.createIntent(context, stock, ""))
        }
    }

    override fun getLayoutResId(): Int {
        return R.layout.fragment_new_stock_report_hot_subscribe_list
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        timeType = requireArguments().getInt("time_type", -1)
        // Without a positive time_type no listener, adapter or observer is set up, so the view
        // stays as inflated.
        if (timeType <= 0) {
            return
        }
        ll_fundraise.setOnClickListener(this)
        ll_multiple.setOnClickListener(this)
        rl_see_all.setOnClickListener(this)
        progressContent.showProgress()
        recycler_view.layoutManager = LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false)
        adapter = HotSubscribeAdapter()
        recycler_view.adapter = adapter
        adapter.setOnItemClickListener(this)
        progressContent.setProgressItemClickListener(object : ProgressContent.OnProgressItemClickListener {
            // Reloads with the current sort: fundraise unsorted (state 1) means the multiple column is active
            override fun onErrorClick() {
                if (indicator_fundraise.state == 1) {
                    // The flag follows the active indicator: state 2 sends "1" and any other state
                    // sends "0"; for example, multiple at state 3 reloads overAllotApplMul with
                    // "0".
                    viewModel?.loadHotIpo("overAllotApplMul", if (indicator_multiple.state == 2) "1" else "0", timeType)
                } else {
                    viewModel?.loadHotIpo("totalproceeds", if (indicator_fundraise.state == 2) "1" else "0", timeType)
                }
            }

            // An empty result offers the same reload as an error.
            override fun onEmptyClick() {
                if (indicator_fundraise.state == 1) {
                    viewModel?.loadHotIpo("overAllotApplMul", if (indicator_multiple.state == 2) "1" else "0", timeType)
                } else {
                    viewModel?.loadHotIpo("totalproceeds", if (indicator_fundraise.state == 2) "1" else "0", timeType)
                }
            }

        })
        try {
            // If the view model is null the !! throws; the catch prints it and setup continues
            // without this observer.
            viewModel?.hotIpoResult!!.observe(this.viewLifecycleOwner, SafeObserverWrapper.wrap(Observer<HotHKNewIPOResult> { result ->
                adapter.setNewData(result.data)
            }))
        } catch (e: Throwable) {
            e.printStackTrace()
        }
        try {
            // Values other than 0, 1 and 2 change nothing on screen.
            viewModel?.loadState!!.observe(this.viewLifecycleOwner, SafeObserverWrapper.wrap(Observer<Int> {
                // 2 loading, 1 failed, 0 loaded
                when (it) {
                    1 -> {
                        progressContent.showError()
                    }
                    2 -> progressContent.showProgress()
                    0 -> progressContent.showContent()
                }
            }))
        } catch (e: Throwable) {
            e.printStackTrace()
        }
        // Runs onClick for the fundraise header after both observers are attached, so the first
        // request's loading and result states reach the screen; from state 1 it becomes 3 and
        // loads totalproceeds with flag "0".
        ll_fundraise.performClick()
    }

    companion object {
        /**
         * The type is stored under time_type, the key that onViewCreated reads back.
         */
        fun newInstance(type: Int): NewStockReportHotSubscribeListFragment {
            val fragment = NewStockReportHotSubscribeListFragment()
            val bundle = Bundle()
            bundle.putInt("time_type", type)
            fragment.arguments = bundle
            return fragment
        }
    }

    // Indicator states: 1 unsorted, 2 sorted with flag "1", 3 sorted with flag "0"
    override fun onClick(v: View?) {
        if (v?.id == ll_fundraise.id) {
            // States 1, 2 and any unknown state all go to 3 with flag "0", and only 3 goes to 2
            // with flag "1", so repeated clicks alternate between 3 and 2.
            when (indicator_fundraise.state) {
                1 -> {
                    indicator_fundraise.state = 3
                    viewModel?.loadHotIpo("totalproceeds", "0", timeType)
                }
                2 -> {
                    indicator_fundraise.state = 3
                    viewModel?.loadHotIpo("totalproceeds", "0", timeType)
                }
                3 -> {
                    indicator_fundraise.state = 2
                    viewModel?.loadHotIpo("totalproceeds", "1", timeType)
                }
                else -> {
                    indicator_fundraise.state = 3
                    viewModel?.loadHotIpo("totalproceeds", "0", timeType)
                }
            }
            // Only one header shows as sorted; the retry handlers rely on fundraise state 1
            // meaning the multiple column is active.
            indicator_multiple.state = 1
            return
        }
        if (v?.id == ll_multiple.id) {
            // Same cycle as the fundraise header, with overAllotApplMul as the sort field.
            when (indicator_multiple.state) {
                1 -> {
                    indicator_multiple.state = 3
                    viewModel?.loadHotIpo("overAllotApplMul", "0", timeType)
                }
                2 -> {
                    indicator_multiple.state = 3
                    viewModel?.loadHotIpo("overAllotApplMul", "0", timeType)
                }
                3 -> {
                    indicator_multiple.state = 2
                    viewModel?.loadHotIpo("overAllotApplMul", "1", timeType)
                }
                else -> {
                    indicator_multiple.state = 3
                    viewModel?.loadHotIpo("overAllotApplMul", "0", timeType)
                }
            }
            indicator_fundraise.state = 1
            return
        }
        if (v?.id == rl_see_all.id) {
            // Opens the full list for this tab's time type, then records a click event; context!!
            // throws if the fragment is detached.
            activity?.startActivity(HotSubscribeActivity.createIntent(context!!, 1, timeType))
            SensorsDataHelper.SensorsDataBuilder()
                    .withEventName("click_IPObg_rgrm_allbutton")
                    .track()
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }
}
