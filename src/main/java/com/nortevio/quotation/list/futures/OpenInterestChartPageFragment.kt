/*
 * Shows one product's open-interest page. It reads the FuturesProduct from its arguments and hands
 * it to the view model. It then observes two view-lifecycle LiveData streams: the open-interest
 * list feeds the line chart, and a list of axis labels fills three date views.
 */
package com.nortevio.quotation.list.futures

import android.os.Bundle
import android.view.View
import androidx.lifecycle.Observer
import com.nortevio.arch.BaseVMFragment
import com.nortevio.arch.SafeObserverWrapper
import com.nortevio.quotation.R
import com.nortevio.quotation.list.futures.combined.OpenInterestChart
import com.sina.ggt.httpprovider.data.quote.OpenInterest
import com.sina.ggt.widget.AutoFontTextView

class OpenInterestChartPageFragment : BaseVMFragment<OpenInterestChartViewModel>() {

    override fun getLayoutResId(): Int {
        return R.layout.fragment_open_interest_chart_page
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        // 获取传入的FuturesProduct
        val product = requireArguments().get("quote") as FuturesProduct
        // 设置FuturesProduct
        viewModel!!.fuQuote = product
        // 监听open interest
        try {
            // The observers are registered after the view exists, so viewLifecycleOwner is valid
            // here. If the LiveData is null, the exception is caught and printed, and that stream
            // is simply not observed.
            viewModel?.openInterestLiveData!!.observe(viewLifecycleOwner, SafeObserverWrapper.wrap(Observer<List<OpenInterest>> { it ->
                requireView().findViewById<OpenInterestChart>(R.id.line_chart).let { chart ->
                    chart.tag = product
                    // The product is stored as the chart's tag before each update.
                    chart.setOpenInterests(it)
                }
            }))
        } catch (e: Throwable) {
            e.printStackTrace()
        }

        try {
            viewModel?.xAxisLabels!!.observe(viewLifecycleOwner, SafeObserverWrapper.wrap(Observer<List<String>> { it ->
                requireView().findViewById<AutoFontTextView>(R.id.tv_start_date).text = it[0]
                requireView().findViewById<AutoFontTextView>(R.id.tv_center_date).text = it[1]
                requireView().findViewById<AutoFontTextView>(R.id.tv_end_date).text = it[2]
            }))
        } catch (e: Throwable) {
            e.printStackTrace()
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }
}
