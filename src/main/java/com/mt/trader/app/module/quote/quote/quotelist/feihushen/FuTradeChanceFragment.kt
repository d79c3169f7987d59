/*
 * Shows a list of calendar entries from FuTradeVm in a recycler, with a ProgressContent widget for
 * the loading, empty and content states. The adapter and the LiveData observer are set up once in
 * onViewCreated, but data is fetched each time the fragment becomes visible to the user. If an
 * HSGTViewModel can be found, its refreshEvent triggers further reloads. Tapping an entry may open
 * the calendar detail screen.
 */
package com.mt.trader.app.module.quote.quote.quotelist.feihushen

import android.os.Bundle
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.LinearLayoutManager
import com.nortevio.arch.BaseVMFragment
import com.nortevio.arch.lifecycle.ViewModelLookup
import com.nortevio.quotation.list.gm.function.hsgt.HSGTViewModel
import com.nortevio.ytxinformation.calendar.CalendarListPlateAdapter
import com.nortevio.ytxinformation.calendar.detail.CalendarDataDetailActivity
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.mt.trader.app.R
import com.sina.ggt.httpprovider.data.CalendarDataBean
import com.sina.ggt.widget.FixedRecycleView
import com.sina.ggt.widget.ProgressContent

class FuTradeChanceFragment : BaseVMFragment<FuTradeVm>(){
    private lateinit var adapter: CalendarListPlateAdapter

    override fun getLayoutResId(): Int {
        return R.layout.fragment_fu_chance
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        initViews()
        observeData()
    }

    override fun onUserVisible(userVisible: Boolean) {
        super.onUserVisible(userVisible)
        if (userVisible) {
            requireView().findViewById<ProgressContent>(R.id.chance_pc).showProgress()
            loadData()
            // The lookup is allowed to fail: any Throwable turns into null, and then no refresh
            // observer is attached.
            val vm =  try {
                ViewModelLookup.findFragmentViewModel(this, HSGTViewModel::class.java)
            }catch (e:Throwable){
                null
            } as HSGTViewModel?
            vm?.refreshEvent?.observe(this, Observer<Boolean> {
                // Reloads only while the fragment is still attached to its host.
                if (isAdded){
                    loadData()
                }
            })
        }
    }
    fun observeData() {
        // A null or empty list switches to the empty state and leaves the adapter's current data
        // untouched; otherwise the content state is shown and the list replaces the adapter data.
        viewModel?.calendarLiveData?.observe(this, Observer { list ->
            if (list.isNullOrEmpty()) {
                requireView().findViewById<ProgressContent>(R.id.chance_pc).showEmpty()
            } else {
                requireView().findViewById<ProgressContent>(R.id.chance_pc).showContent()
                adapter.setNewData(list)
            }
        })
    }

    private fun loadData() {
        viewModel?.loadCalendar()
    }

    fun initViews() {
        adapter = CalendarListPlateAdapter(context!!)
        adapter.setOnItemClickListener(DetailClickListener)
        // The footer is inflated without a parent and stays below the list rows.
        adapter.addFooterView(LayoutInflater.from(context).inflate(R.layout.item_simple_foot_view, null))

        requireView().findViewById<FixedRecycleView>(R.id.chance_recycler_view).apply {
            adapter = this@FuTradeChanceFragment.adapter
            layoutManager = LinearLayoutManager(this@FuTradeChanceFragment.context)
        }
    }

    /**
     * Single shared listener instance. It opens the detail screen only when eventContent is null
     * or empty, and does nothing for entries that have content.
     */
    object DetailClickListener : BaseQuickAdapter.OnItemClickListener {
        override fun onItemClick(adapter: BaseQuickAdapter<Any, BaseViewHolder>, view: View, position: Int) {
            val data = adapter.getItem(position) as CalendarDataBean
            data ?: return
            if (TextUtils.isEmpty(data.eventContent)) {
                CalendarDataDetailActivity.start(
                    view.context,
                    adapter.getItem(position) as CalendarDataBean
                )
            }
        }
    }
}
