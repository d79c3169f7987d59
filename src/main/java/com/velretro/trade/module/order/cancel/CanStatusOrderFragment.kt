/*
 * Lists AyersOrder rows from CancelOrderViewModel, with the "type" argument deciding whether a
 * date bar and a footer appear and what status filter the view model gets. onActivityCreated seeds
 * a default date range, observes single-row updates and, when one is reachable, wires a
 * RefreshViewModel to reload through the view model. The date pickers change only the local
 * fromDate and toDate, which reach the view model only when the search button passes
 * DateRangeChecker. onStatusChanged reacts to list status codes by adding or removing the footer,
 * stopping the refresh indicator and switching ProgressContent between content and empty.
 */
package com.velretro.trade.module.order.cancel

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.widget.LinearLayout
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.nortevio.arch.ListVMFragment
import com.nortevio.arch.SafeObserverWrapper
import com.nortevio.arch.lifecycle.ViewModelLookup
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.mt.trade.base.interceptor.TradeClient
import com.mt.trade.base.data.entity.ayers.AyersOrder
import com.mt.trade.base.component.currentProvider
import com.mt.trade.base.util.DateUtils2
import com.velretro.trade.R
import com.velretro.trade.module.order.history.DateRangeChecker
import com.velretro.trade.support.widget.RefreshViewModel
import com.sina.ggt.widget.AutoFontTextView
import com.sina.ggt.widget.DateTimePicker
import com.sina.ggt.widget.ProgressContent
import java.util.Date

class CanStatusOrderFragment : ListVMFragment<AyersOrder, CancelOrderViewModel>() {
    private var type: Int = 0

    private lateinit var cancelAdapter: CancelOrderAdpter

    /**
     * Lazy because createFooterView needs requireView, which only works once the fragment's view
     * exists.
     */
    private val footerView by lazy { createFooterView() }

    private fun createFooterView(): View {
        val view = LayoutInflater.from(activity)
                .inflate(R.layout.layout_more_history_comission, requireView().findViewById<RecyclerView>(R.id.rv), false)
        view.setOnClickListener {
            TradeClient.send(requireActivity(), 12)
        }
        return view
    }


    override fun createAdapter(): BaseQuickAdapter<AyersOrder, out BaseViewHolder> {
        // The typed reference is kept so createRecyclerView attaches this same adapter instance.
        cancelAdapter = CancelOrderAdpter(type)
        return cancelAdapter
    }

    override fun createRecyclerView(): RecyclerView {
        requireView().findViewById<RecyclerView>(R.id.rv).apply {
            adapter = cancelAdapter

            layoutManager = LinearLayoutManager(activity, RecyclerView.VERTICAL, false)

            // With no animator, the notifyItemChanged calls from updated positions redraw a row
            // without a change animation.
            itemAnimator = null
        }
        return requireView().findViewById<RecyclerView>(R.id.rv)
    }

    override fun onStatusChanged(status: Int) {
        super.onStatusChanged(status)
        // For type 1 the footer is added on status 1 and left in place on other statuses. For
        // every other type, all footers are removed on each status change.
        if (type == 1) {
            if (status == 1) {
                adapter.setFooterView(footerView)
            }
        } else {
            adapter.removeAllFooterView()
        }
        // Statuses 3 and 6 leave the refresh indicator running, and every other status stops it.
        // Any Throwable from the lookup is treated as having no refresh model, so nothing is
        // stopped.
        if (status != 3 && status != 6) {
            val refreshModel = try {
                ViewModelLookup.findFragmentViewModel(this, RefreshViewModel::class.java)
            } catch (th: Throwable) {
                null
            }
            refreshModel?.refreshing?.value = false
        }
        // Status 1 shows the content and 4 shows the empty view. Other statuses leave
        // ProgressContent unchanged.
        if (status == 1) {
            requireView().findViewById<ProgressContent>(R.id.pc).showContent()
        } else if (status == 4) {
            requireView().findViewById<ProgressContent>(R.id.pc).showEmpty()
        }
    }

    override fun getLayoutResId(): Int {
        return R.layout.fragment_can_cancel_order
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        viewModel?.setOrderStatusFilter(type)

        initDateFields()

        val observer = Observer<Int> { position ->
            adapter.notifyItemChanged(position!!)
        }
        // The !! throws when viewModel or its position LiveData is null. The catch only logs it,
        // so single-row updates are then not observed.
        try {
            viewModel?.getUpdatedPosition()!!.observe(viewLifecycleOwner, SafeObserverWrapper.wrap(observer))
        } catch (th: Throwable) {
            th.printStackTrace()
        }

        val refreshModel = try {
            ViewModelLookup.findFragmentViewModel(this, RefreshViewModel::class.java)
        } catch (th: Throwable) {
            null
        }
        if (refreshModel != null) {
            refreshModel.refreshEvent
                    .observe(viewLifecycleOwner, RefreshObserver(refreshModel, this))
        }

    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // getInt yields 0 when the key is absent, so a missing "type" behaves as type 0.
        // requireArguments throws if the fragment has no arguments at all.
        this.type = requireArguments().getInt("type")
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Only type 0 hides the date bar. Every other type shows it.
        if (type == 0) {
            requireView().findViewById<View>(R.id.layout_date).visibility = View.GONE
        } else {
            requireView().findViewById<View>(R.id.layout_date).visibility = View.VISIBLE
        }
    }

    private lateinit var fromDate: Date
    private lateinit var toDate: Date

    private fun initDateFields() {
        val dateUtils = DateUtils2
        // With defaultDays = 30, the start label is the date 30 days before today and the end
        // label is today.
        val fromDateStr = dateUtils.addDays(dateUtils.today(), -1 * currentProvider.getMenuModule().defaultDays)
        val toDateStr = dateUtils.today()

        requireView().findViewById<AutoFontTextView>(R.id.tv_from_date).text = fromDateStr
        requireView().findViewById<AutoFontTextView>(R.id.tv_to_date).text = toDateStr

        // Both !! rely on parseDate accepting the strings that today and addDays produce.
        fromDate = dateUtils.parseDate(fromDateStr!!)!!
        toDate = dateUtils.parseDate(toDateStr!!)!!
        // Seeds the ViewModel with the default range.
        viewModel?.getFromDate()?.value = fromDate
        viewModel?.getToDate()?.value = toDate

        requireView().findViewById<LinearLayout>(R.id.ll_from_date).setOnClickListener {
            DateTimePicker.setDate(activity, true, requireView().findViewById<AutoFontTextView>(R.id.tv_from_date).text.toString(), DateTimePicker.OnDateSetListener { yymmdd ->
                var dateStr = yymmdd
                var tmpDate = dateUtils.parseDate(dateStr)
                // A picked date later than today is clamped to today, so choosing tomorrow sets
                // both the label and the date to today. The pickers do not check order between the
                // two ends; that is left to DateRangeChecker at search time.
                if (tmpDate!!.after(dateUtils.parseDate(dateUtils.today()))) {
                    dateStr = dateUtils.today()
                    tmpDate = dateUtils.parseDate(dateStr)
                }
                requireView().findViewById<AutoFontTextView>(R.id.tv_from_date).text = dateStr
                // Only the local field changes, and the view model keeps its range until search
                // succeeds.
                fromDate = tmpDate!!
            })
        }


        requireView().findViewById<LinearLayout>(R.id.ll_to_date).setOnClickListener {
            DateTimePicker.setDate(activity, true, requireView().findViewById<AutoFontTextView>(R.id.tv_to_date).text.toString(), DateTimePicker.OnDateSetListener { yymmdd ->
                var dateStr = yymmdd
                var tmpDate = dateUtils.parseDate(dateStr)
                if (tmpDate!!.after(dateUtils.parseDate(dateUtils.today()))) {
                    dateStr = dateUtils.today()
                    tmpDate = dateUtils.parseDate(dateStr)
                }
                requireView().findViewById<AutoFontTextView>(R.id.tv_to_date).text = dateStr
                toDate = tmpDate!!
            })
        }

        requireView().findViewById<AutoFontTextView>(R.id.btn_search).setOnClickListener {
            // When the check fails, setDateRange is not called and the view model keeps its
            // previous range.
            val checkResult = DateRangeChecker.checkDateRange(fromDate, toDate)
            if (checkResult.isSuccess()) {
                viewModel?.setDateRange(fromDate, toDate)
            }
        }
    }

    override fun onUserVisible(visible: Boolean) {
        super.onUserVisible(visible)
        if (visible) {
            // Each time the page becomes visible, it makes the same finishLoading(false) call that
            // a refresh event makes after its delay.
            viewModel?.finishLoading(false)
        }
    }

    /**
     * Any refresh event, whatever its Boolean, turns the indicator on and schedules
     * finishLoading(false) 200 ms later. The indicator is turned off again by onStatusChanged once
     * a status other than 3 or 6 arrives.
     */
    private class RefreshObserver constructor(refreshModel: RefreshViewModel, fragment: CanStatusOrderFragment) : Observer<Boolean> {
        private val fragment: CanStatusOrderFragment
        private val refreshModel: RefreshViewModel

        init {
            this.refreshModel = refreshModel
            this.fragment = fragment
        }

        override fun onChanged(aBoolean: Boolean?) {
            refreshModel.refreshing.value = true
            // If the view model or its uiHandler is null, no reload is posted and the indicator
            // stays on.
            fragment.viewModel?.uiHandler?.postDelayed(
                    {
                        fragment.viewModel?.finishLoading(false)
                    }, 200)
        }

    }

}
