/*
 * Shows a paged list of monthly statements with a hotline footer, and opens each statement as a
 * web page or a PDF. onViewCreated wires everything: the ProgressContent overlay, the load-more
 * adapter, the child-click routing and two LiveData observers, then calls loadBills for the first
 * page. Each page arriving in monthlyBills is wrapped with a flag that marks the first bill of a
 * new four-character year prefix, then appended to the adapter. Paging stops once a page holds
 * fewer than 20 bills. loadState switches the overlay to error or progress, and tapping the error
 * view reloads.
 */
package com.velretro.trade.module.fund

import android.content.pm.PackageManager
import android.os.Bundle
import android.text.SpannableString
import android.text.Spanned
import android.util.TypedValue
import android.view.View
import android.view.ViewGroup
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.LinearLayoutManager
import com.alibaba.android.arouter.launcher.ARouter
import com.nortevio.arch.BaseVMFragment
import com.nortevio.nbframework.NBSubscriber
import com.nortevio.nbframework.permission.PermissionRequester
import com.mt.trade.base.interceptor.AppNavigator
import com.velretro.trade.R
import com.soltetec.superstar.routerService.AppRouterService
import com.sina.ggt.sensorsdata.SensorsDataHelper
import com.sina.ggt.widget.AutoFontTextView
import com.sina.ggt.widget.AutoFontTextView.DefaultTypeFace.SourceHanSansCNRegular
import com.sina.ggt.widget.BaseClickSpan
import com.sina.ggt.widget.CommonBigAlertDialog
import com.sina.ggt.widget.DisplayUtils
import com.sina.ggt.widget.NBLoadMoreView
import com.sina.ggt.widget.ProgressContent
import kotlinx.android.synthetic.main.fragment_my_monthly_statement.*
import org.jetbrains.anko.setTextColorResource

class MyMonthlyStatementFragment : BaseVMFragment<MyMonthlyStatementViewModel>() {

    /**
     * Holds MonthlyBillWrapper rows; it is assigned in onViewCreated before either observer is
     * registered.
     */
    private lateinit var mAdapter: MyMonthlyStatementAdapter
    /**
     * Id of the hotline text added to the empty view; null until the first empty result, after
     * which it is used to show that view again instead of adding another.
     */
    private var mEmptyId: Int? = null

    override fun getLayoutResId(): Int {
        return R.layout.fragment_my_monthly_statement
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        progress.showProgress()
        progress.setProgressItemClickListener(object : ProgressContent.OnProgressItemClickListener {
            override fun onErrorClick() {
                // Retries the load from the error state.
                viewModel?.loadBills()
            }

            override fun onEmptyClick() {
            }

        })
        mAdapter = MyMonthlyStatementAdapter()
        // 20 matches the page size checked in the monthlyBills observer, where any shorter page
        // calls loadMoreEnd.
        mAdapter.setLoadMoreView(NBLoadMoreView(20, "没有更多了"))
        mAdapter.setEnableLoadMore(true)
        // Each scroll to the bottom asks the view model for more bills; the result comes back
        // through the monthlyBills observer, not here.
        mAdapter.setOnLoadMoreListener({
            viewModel?.loadBills()
        }, recycler_view)
        // Builds the footer under the list: 12dp text with 16dp padding and 6dp extra line
        // spacing, whose span dials the hotline.
        val servicePhoneView: TextView = AutoFontTextView(context!!).apply {
            setTypeface(SourceHanSansCNRegular)
            includeFontPadding = false
            val padding = DisplayUtils.dip2px(context, 16f)
            setPadding(padding, padding, padding, padding)
            setTextColorResource(R.color.common_text_3)
            val serviceString = "仅支持查看2021年4月19日之后的结单，如需查看之前的结单，请联系客服00852-00000000"
            val string = SpannableString(serviceString)
            // the clickable span covers the phone number at the end of the text
            string.setSpan(BaseClickSpan(
                View.OnClickListener {
                    val context = this@MyMonthlyStatementFragment.context!!
                    // Dials straight away when CALL_PHONE is already held; otherwise it requests
                    // the permission and dials only if the result is true, so a denial or a null
                    // result does nothing.
                    if (ContextCompat.checkSelfPermission(context, android.Manifest.permission.CALL_PHONE) != PackageManager.PERMISSION_GRANTED) {
                        PermissionRequester.with(context)
                            .request(android.Manifest.permission.CALL_PHONE)
                            .subscribe(object : NBSubscriber<Boolean>() {
                                override fun onNext(granted: Boolean?) {
                                    if (granted == true) {
                                        dialServiceHotline()
                                    }
                                }
                            })
                    } else {
                        dialServiceHotline()
                    }
                },
                resources.getColor(R.color.common_text_5)
            ), 36, 50, Spanned.SPAN_INCLUSIVE_INCLUSIVE)
            text = string
            movementMethod = CommonBigAlertDialog.CustomMovementMethod.getInstance()
            setTextSize(TypedValue.COMPLEX_UNIT_DIP, 12f)
            setLineSpacing(DisplayUtils.dip2px(getContext(), 6f).toFloat(), 1f)
        }
        mAdapter.addFooterView(servicePhoneView)
        // The tracking event fires on every child click, even when the router lookup below does
        // not return an AppRouterService and nothing opens.
        mAdapter.setOnItemChildClickListener { _, _, position ->
            SensorsDataHelper.SensorsDataBuilder().withEventName("click_statement_data")
                .withParam("type", "month")
                .track()
            val router =
                ARouter.getInstance().build("/appModule/service/appService").navigation()
            if (router is AppRouterService) {
                // A null fileUrl becomes empty, which matches no HTML suffix and so goes to
                // viewPdf.
                val url = mAdapter.data[position].monthlyBill.fileUrl ?: ""
                val name = mAdapter.data[position].monthlyBill.sendMonth
                // Only all-lowercase or all-uppercase .html and .htm suffixes open the web view; a
                // mixed case such as .Html falls through to the PDF viewer.
                if (url.endsWith(".html") || url.endsWith(".HTML") || url.endsWith(".htm") || url.endsWith(
                        ".HTM"
                    )
                ) {
                    router.jumpToWebView(
                        requireActivity(),
                        url,
                        "${name}月结单",
                        false,
                        false,
                        false,
                        false,
                        false,
                        false
                    )
                } else {
                    router.viewPdf(
                        requireActivity(),
                        url, "", "${name}月结单"
                    )
                }
            }
        }
        recycler_view.adapter = mAdapter
        recycler_view.layoutManager = LinearLayoutManager(context)
        observeLiveData({ it.monthlyBills }) {
            // Counts the rows already shown plus the new page, so an empty later page keeps the
            // list visible and only an empty first result shows the empty state.
            if (mAdapter.data.size + it.size > 0) {
                progress.showContent()
            } else {
                progress.showEmpty()
                // The hotline text is attached to the empty view once; later empty results make it
                // visible again by its stored id.
                if (mEmptyId != null) {
                    progress.emptyView.findViewById<View>(mEmptyId!!).visibility = View.VISIBLE
                } else {
                    val servicePhoneView: TextView = AutoFontTextView(context!!).apply {
                        setTypeface(SourceHanSansCNRegular)
                        includeFontPadding = false
                        val padding = DisplayUtils.dip2px(context, 16f)
                        setPadding(padding, padding, padding, padding)
                        setTextColorResource(R.color.common_text_3)
                        val serviceString = "仅支持查看2021年4月19日之后的结单，如需查看之前的结单，请联系客服00852-00000000"
                        val string = SpannableString(serviceString)
                        // the clickable span covers the phone number at the end of the text
                        string.setSpan(BaseClickSpan(
                            View.OnClickListener {
                                val context = this@MyMonthlyStatementFragment.context!!
                                if (ContextCompat.checkSelfPermission(context, android.Manifest.permission.CALL_PHONE) != PackageManager.PERMISSION_GRANTED) {
                                    PermissionRequester.with(context)
                                        .request(android.Manifest.permission.CALL_PHONE)
                                        .subscribe(object : NBSubscriber<Boolean>() {
                                            override fun onNext(granted: Boolean?) {
                                                if (granted == true) {
                                                    dialServiceHotline()
                                                }
                                            }
                                        })
                                } else {
                                    dialServiceHotline()
                                }
                            },
                            resources.getColor(R.color.common_text_5)
                        ), 36, 50, Spanned.SPAN_INCLUSIVE_INCLUSIVE)
                        text = string
                        movementMethod = CommonBigAlertDialog.CustomMovementMethod.getInstance()
                        setTextSize(TypedValue.COMPLEX_UNIT_DIP, 12f)
                        setLineSpacing(DisplayUtils.dip2px(getContext(), 6f).toFloat(), 1f)
                    }
                    val layoutParams = RelativeLayout.LayoutParams(
                        RelativeLayout.LayoutParams.MATCH_PARENT,
                        RelativeLayout.LayoutParams.WRAP_CONTENT
                    )
                    val margin =
                        DisplayUtils.dip2px(context, 16f)
                    layoutParams.marginStart = margin
                    layoutParams.marginEnd = margin
                    layoutParams.topMargin = margin
                    // The empty view must be a ViewGroup for the cast below, and this rule places
                    // the text under its tv_empty child.
                    layoutParams.addRule(RelativeLayout.BELOW, R.id.tv_empty)
                    // The id is generated at runtime so it cannot clash with layout ids and can be
                    // found again with findViewById.
                    mEmptyId = View.generateViewId()
                    servicePhoneView.id = mEmptyId!!
                    (progress.emptyView as ViewGroup).addView(servicePhoneView, layoutParams)
                }
            }
            // An empty page also runs through here, so setNewData or addData receives an empty
            // list and the size check ends load-more.
            val bills = ArrayList<MonthlyBillWrapper>()
            // The last row already in the adapter lets the first bill of a new page compare
            // against the previous page, so a year that continues across pages is not flagged
            // twice.
            val last = mAdapter.data.lastOrNull()
            it.forEachIndexed { index, bill ->
                var isFirst = false
                try {
                    // For example, sendMonth 202101 after 202012 gives 2021 against 2020, so that
                    // bill is flagged first; 202102 after 202101 is not.
                    val startYear = bill.sendMonth.toString().substring(0, 4)
                    if (index == 0) {
                        if (last != null) {
                            val endYear = last.monthlyBill.sendMonth.toString().substring(0, 4)
                            if (startYear != endYear) {
                                isFirst = true
                            }
                        } else {
                            isFirst = true
                        }
                    } else {
                        val endYear = it[index - 1].sendMonth.toString().substring(0, 4)
                        if (startYear != endYear) {
                            isFirst = true
                        }
                    }
                } catch (e: Exception) {
                    // a malformed month is not treated as the first of its year
                }
                bills.add(MonthlyBillWrapper(bill, isFirst))
            }
            // setNewData fills an empty adapter with the first page; addData appends each later
            // page.
            if (mAdapter.data.isEmpty()) {
                mAdapter.setNewData(bills)
            } else {
                mAdapter.addData(bills)
            }
            // A full page of 20 allows another load; anything shorter, including 0, stops
            // load-more.
            if (bills.size != 20) {
                mAdapter.loadMoreEnd()
            } else {
                mAdapter.loadMoreComplete()
            }
        }
        observeLiveData({ it.loadState }) {
            // Only 1 and 2 change the overlay; other values leave it as the monthlyBills observer
            // set it.
            when (it) {
                1 -> progress.showError()
                2 -> progress.showProgress()
            }
        }
        // Requests the first page once the adapter and both observers are in place; the overlay
        // already shows progress from the start of this method.
        viewModel?.loadBills()
    }


    /**
     * Reached only from the span's click listener, after CALL_PHONE is already held or has just
     * been granted.
     */
    private fun dialServiceHotline() {
        AppNavigator.callHkService(requireActivity())
    }


    override fun onDestroyView() {
        super.onDestroyView()
    }
}
