/*
 * Runs a history screen with a start and end date and a two-page pager of history lists. Each
 * picked date is capped at today, then written both to its text view and to the ViewModel's
 * fromDate or toDate. The search button and tab selection both check the range with
 * DateRangeChecker, and only a passing range posts the selected tab index to refreshEvent. A
 * separate refreshing flag shows or dismisses the shared loading dialog.
 */
package com.velretro.trade.module.order.history

import android.os.Bundle

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentPagerAdapter

import com.nortevio.arch.BaseVMActivity
import com.nortevio.arch.lifecycle.ViewModelLookup
import com.google.android.material.tabs.TabLayout
import com.mt.trade.base.util.DateUtils2
import com.mt.trade.base.component.currentProvider
import com.velretro.trade.R
import com.velretro.trade.support.widget.RefreshViewModel
import com.sina.ggt.widget.AutoFontTextView
import com.sina.ggt.widget.DateTimePicker
import com.sina.ggt.widget.LoadingDialog
import kotlinx.android.synthetic.main.activity_trade_history.*

/**
 * 历史查询页面
 */

class TradeHistoryActivity : BaseVMActivity<TradeHisotryVM>() {
    // Index of the current page, posted as the refreshEvent value; it starts at 0 to match the
    // first page and changes only in onTabSelected.
    var selectedTab: Int = 0
    // The adapter's page count is this list's size, so the two titles added in initTabs decide how
    // many pages exist.
    val titles = ArrayList<String>()

    // One dialog shared by the search click and the refreshing observer, created on first use.
    private val loadingDialog by lazy {
        LoadingDialog(this)
    }

    override fun getLayoutResId(): Int = R.layout.activity_trade_history

    override fun useTint(): Boolean = true

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Must run before any search or tab click, because those read fromDate and toDate with
        // non-null assertions.
        initDatePickers()
        initTabs()

        btn_search.setOnClickListener {
            if (DateRangeChecker.checkDateRange(viewModel?.fromDate!!.value!!, viewModel?.toDate!!.value!!).isSuccess()) {
                // The isShowing check avoids a second show; the refreshing observer dismisses the
                // dialog later.
                if (!loadingDialog.isShowing) loadingDialog.show()
                viewModel?.refreshEvent?.value = selectedTab
            }
        }
        ViewModelLookup.createViewModel(this, RefreshViewModel::class.java)?.refreshing?.observe(this, { refreshing ->
            if (refreshing!! && (loadingDialog.isShowing.not())) {
                loadingDialog.show()
            } else {
                loadingDialog.dismiss()
            }
        })
    }

    private fun initDatePickers() {
        // With defaultDays of 30, the range runs from today minus 30 days to today;
        // DateRangeChecker rejects a start earlier than two months back.
        val from = currentProvider.getMenuModule().defaultDays
        val fromStr = DateUtils2.addDays(DateUtils2.today(), -from)
        val toStr = DateUtils2.today()

        //set ui
        tv_from_date.text = fromStr
        tv_to_date.text = toStr

        //set model
        viewModel?.fromDate?.value = DateUtils2.parseDate(fromStr!!)
        viewModel?.toDate?.value = DateUtils2.parseDate(toStr!!)

        ll_from_date.setOnClickListener {
            val activity = this
            DateTimePicker.setDate(this, true, tv_from_date.text.toString(), object : DateTimePicker.OnDateSetListener {
                override fun OnDateSet(date: String?) {
                    var lastValidDateStr = date
                    var lastValidDate = DateUtils2.parseDate(lastValidDateStr!!)

                    // a date after today is replaced by today
                    if (lastValidDate!!.after(DateUtils2.parseDate(DateUtils2.today()))) {
                        lastValidDateStr = DateUtils2.today()
                        lastValidDate = DateUtils2.parseDate(lastValidDateStr)
                    }

                    tv_from_date.text = lastValidDateStr
                    activity.viewModel?.fromDate?.value = lastValidDate
                }
            })
        }
        ll_to_date.setOnClickListener {
            val activity = this
            DateTimePicker.setDate(this, true, tv_to_date.text.toString(), object : DateTimePicker.OnDateSetListener {
                override fun OnDateSet(date: String?) {
                    var resultDate = date
                    var lastValidDate = DateUtils2.parseDate(resultDate!!)

                    // a date after today is replaced by today
                    if (lastValidDate!!.after(DateUtils2.parseDate(DateUtils2.today()))) {
                        resultDate = DateUtils2.today()
                        lastValidDate = DateUtils2.parseDate(resultDate)
                    }

                    tv_to_date.text = resultDate
                    activity.viewModel?.toDate?.value = lastValidDate
                }
            })
        }
    }

    private fun initTabs() {
        titles.add("历史委托")
        titles.add("历史成交")

        title_bar.hideRefresh()
        // Position 0 gives the commission list and 1 the deal list; any other position falls back
        // to the commission list.
        viewPager.adapter = object : FragmentPagerAdapter(supportFragmentManager) {
            override fun getItem(position: Int): Fragment {
                return when (position) {
                    0 -> HistoryCommissionFragment()
                    1 -> HistoryDealFragment()
                    else -> HistoryCommissionFragment()
                }
            }

            override fun getPageTitle(position: Int): CharSequence? {
                return titles.get(position)
            }

            override fun getCount(): Int {
                return titles.size
            }
        }
        title_bar.setupWithViewPager(viewPager)
        title_bar.applyTypeface(AutoFontTextView.DefaultTypeFace.SourceHanSansCNMedium)

        title_bar.setTabListener(object : TabLayout.OnTabSelectedListener {
            override fun onTabSelected(tab: TabLayout.Tab?) {
                selectedTab = tab!!.position
                // Repeats the search button's range check but shows no loading dialog; a failing
                // range leaves refreshEvent unchanged, and the checker shows its own toast.
                if (DateRangeChecker.checkDateRange(viewModel?.fromDate!!.value!!, viewModel?.toDate!!.value!!).isSuccess()) {
                    viewModel?.refreshEvent?.value = selectedTab
                }
            }

            override fun onTabUnselected(tab: TabLayout.Tab?) {
            }

            override fun onTabReselected(tab: TabLayout.Tab?) {
            }
        })
    }
}
