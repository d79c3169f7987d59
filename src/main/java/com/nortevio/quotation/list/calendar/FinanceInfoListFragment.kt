/*
 * Shows calendar list items in a RecyclerView, with a TabLayout whose tabs mirror the sections
 * published by InvestCalendarListViewModel. When the view is created, it wires the back button and
 * title, passes the "data" and "filter" arguments to the view model, and then observes two
 * LiveData streams. A sections emission rebuilds every tab, and a list of positions refreshes only
 * those rows. Tab selection flows back to the view model as a section index, so the tabs and the
 * list stay driven by one shared view model.
 */
package com.nortevio.quotation.list.calendar

import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.nortevio.arch.ListVMFragment
import com.nortevio.arch.SafeObserverWrapper
import com.nortevio.quotation.R
import com.chad.library.adapter.base.BaseQuickAdapter
import com.google.android.material.tabs.TabLayout
import com.soltetec.android.kotlin.ext.click
import com.sina.ggt.httpprovider.data.CalendarModel
import com.sina.ggt.widget.AutoFontTextView
import com.sina.ggt.widget.WidgetUtils
import kotlinx.android.synthetic.main.finance_info_list_fragment.*

/** 权息列表页面，使用RecyclerView展示 并使用TabLayout分组 */
class FinanceInfoListFragment : ListVMFragment<CalendarListItem, InvestCalendarListViewModel>() {
    override fun getLayoutResId(): Int = R.layout.finance_info_list_fragment

    override fun createAdapter(): BaseQuickAdapter<CalendarListItem, *> {
        return InvestCalendarListAdapter()
    }

    override fun createRecyclerView(): RecyclerView {
        // Vertical, non-reversed layout; the same synthetic view is configured and returned so the
        // base class drives the list through it.
        rv.layoutManager = LinearLayoutManager(activity, LinearLayoutManager.VERTICAL, false)
        rv.adapter = adapter
        return rv
    }

    // The base class handles the status first; 1, 4 and 2 then call pc.showContent, pc.showEmpty
    // and pc.showError, and any other code leaves pc untouched.
    override fun onStatusChanged(status: Int) {
        super.onStatusChanged(status)
        when (status) {
            1 -> pc.showContent()
            4 -> pc.showEmpty()
            2 -> pc.showError()
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val ivBack = view.findViewById<ImageView>(R.id.iv_back_icon)
        val titleBar = view.findViewById<TextView>(R.id.tv_center_title)

        ivBack.click {
            activity?.finish()
        }
        titleBar.text = "权息"

        // Only onTabSelected acts, so tapping the already active tab does not ask the view model
        // for the section again.
        tab_layout.addOnTabSelectedListener(object : TabLayout.OnTabSelectedListener {
            override fun onTabReselected(tab: TabLayout.Tab?) {
            }

            override fun onTabUnselected(tab: TabLayout.Tab?) {
            }

            override fun onTabSelected(tab: TabLayout.Tab) {
                viewModel!!.selectSection(tab.position)
            }
        })

        //数据初始化
        viewModel!!.setCalendarData(
            requireArguments().getParcelable<CalendarModel>("data")!!,
            requireArguments().getParcelable<CalendarFilter>("filter")!!
        )

        try {
            // Bound to viewLifecycleOwner so the observer stops with the view; if sectionsLiveData
            // is null, the !! throws inside the try, the error is printed and tabs are never
            // built.
            viewModel?.sectionsLiveData!!.observe(viewLifecycleOwner, SafeObserverWrapper.wrap(Observer<List<CalendarListItem>> {
                //分组发生变化后 TabLayout分组更新
                tab_layout.removeAllTabs()
                // Tabs are cleared and recreated on every emission, one per section header in list
                // order. Adding the first tab to an empty TabLayout selects it, so each rebuild
                // fires onTabSelected with position 0.
                it.forEach {
                    tab_layout.addTab(tab_layout.newTab().setText(it.header))
                }
                // Reapplied after each rebuild because the new tab views do not carry the font set
                // on the old ones.
                WidgetUtils.setTypeFaceForTabLayout(AutoFontTextView.DefaultTypeFace.SourceHanSansCNMedium, tab_layout)
            }))
        } catch (e: Throwable) {
            e.printStackTrace()
        }

        try {
            // Each emitted value is treated as an adapter position, so [3, 7] calls
            // notifyItemChanged(3) and notifyItemChanged(7) and redraws only those rows rather
            // than the whole list.
            viewModel?.quoteLiveData!!.observe(viewLifecycleOwner, SafeObserverWrapper.wrap(Observer<List<Int>> {
                //刷新发生变化的列表项
                val size = it.size
                for (index in 0 until size) {
                    val data = it[index]
                    adapter.notifyItemChanged(data)
                }
            }))
        } catch (e: Throwable) {
            e.printStackTrace()
        }
    }

    // Only delegates to the base class; no extra cleanup is done here.
    override fun onDestroyView() {
        super.onDestroyView()
    }

}
