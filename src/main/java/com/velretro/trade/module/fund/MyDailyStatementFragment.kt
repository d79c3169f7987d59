/*
 * Shows a paged list of daily statements from MyDailyStatementViewModel, with an optional
 * single-month filter. Every first load, page request and retry goes through refreshFilterView.
 * That method sets the header, footer and filter label for the current filter, then asks the view
 * model for bills of selectedMonth. Two observers handle the results. The bills observer, reached
 * through DailyBillsProperty, clears or appends rows, marks month boundaries and manages the empty
 * state, while the StatusProperty observer switches the ProgressContent to loading or error. A
 * notice with a tappable call span sits in the list footer, or inside the empty view when nothing
 * loads without a filter.
 */
package com.velretro.trade.module.fund

import android.Manifest
import android.content.pm.PackageManager
import android.os.Bundle
import android.text.Spannable
import android.text.SpannableString
import android.util.TypedValue
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout

import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.alibaba.android.arouter.launcher.ARouter
import com.nortevio.arch.BaseVMFragment
import com.nortevio.nbframework.NBSubscriber
import com.nortevio.nbframework.permission.PermissionRequester
import com.mt.trade.base.interceptor.AppNavigator
import com.velretro.trade.R
import com.soltetec.superstar.routerService.AppRouterService
import com.sina.ggt.sensorsdata.SensorsDataHelper
import com.sina.ggt.widget.AutoFontTextView
import com.sina.ggt.widget.BaseClickSpan
import com.sina.ggt.widget.CommonBigAlertDialog
import com.sina.ggt.widget.DisplayUtils
import com.sina.ggt.widget.NBLoadMoreView
import com.sina.ggt.widget.ProgressContent

import org.jetbrains.anko.sdk27.coroutines.onClick
import org.jetbrains.anko.textColorResource

/**
 * 日结单
 */
class MyDailyStatementFragment : BaseVMFragment<MyDailyStatementViewModel>() {

    private lateinit var mAdapter: MyDailyStatementAdapter
    private lateinit var mFootView: AutoFontTextView
    /**
     * Null means all months; otherwise the month as digits that refreshFilterView reads as four
     * year digits followed by two month digits.
     */
    private var selectedMonth: Int? = null
    private val filterListener = object : FilterListener {
        // The analytics event is sent on every tap, but the list reloads only when a month filter
        // was actually active.
        override fun onAllSelected() {
            SensorsDataHelper.SensorsDataBuilder()
                .withEventName("click_statement_allMonth")
                .withParam("type", "day")
                .track()
            if (selectedMonth != null) {
                selectedMonth = null
                refreshFilterView()
            }
        }

        override fun onFilterConfirmed(month: Int) {
            // Confirming the month already selected does nothing, so no duplicate request is made.
            if (selectedMonth != month) {
                selectedMonth = month
                refreshFilterView()
            }
        }
    }

    override fun getLayoutResId(): Int {
        return R.layout.fragment_my_daily_statement
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        requireView().findViewById<LinearLayout>(R.id.ll_filter).onClick {
            val dialog = FilterDialog(context!!, selectedMonth)
            // The arrow icon stays rotated while the dialog is open and is reset by the dismiss
            // listener however the dialog closes.
            requireView().findViewById<ImageView>(R.id.iv_filter).rotation = 180f
            dialog.setOnDismissListener {
                requireView().findViewById<ImageView>(R.id.iv_filter).rotation = 0f
            }
            dialog.setListener(filterListener)
            dialog.show()
        }

        // Loading is shown before the first request; the observers later replace it with content,
        // empty or error.
        requireView().findViewById<ProgressContent>(R.id.progress).showProgress()
        requireView()
            .findViewById<ProgressContent>(R.id.progress)
            .setProgressItemClickListener(object :
                ProgressContent.OnProgressItemClickListener {
                override fun onEmptyClick() {
                }

                override fun onErrorClick() {
                    // Retry reuses the normal load path, so it keeps the current month filter.
                    refreshFilterView()
                }
            })

        mAdapter = MyDailyStatementAdapter()
        // The page size of 20 here must match the check in the bills observer, which treats any
        // other batch size as the last page.
        mAdapter.setLoadMoreView(NBLoadMoreView(20, "没有更多了"))
        mAdapter.setEnableLoadMore(true)
        // Paging calls the same refreshFilterView as a fresh load, so the observer tells a reset
        // from an appended page only by the pair's Boolean.
        mAdapter.setOnLoadMoreListener({
            refreshFilterView()
        }, requireView().findViewById<RecyclerView>(R.id.recycler_view))

        mFootView = AutoFontTextView(context!!).apply {
            setTypeface(AutoFontTextView.DefaultTypeFace.SourceHanSansCNRegular)
            includeFontPadding = false
            val padding = DisplayUtils.dip2px(context, 16f)
            setPadding(padding, padding, padding, padding)
            textColorResource = R.color.common_text_3
            val spannableString =
                SpannableString("仅支持查看2021年4月19日之后的结单，如需查看之前的结单，请联系客服00852-12345678")
            // The clickable range is fixed by character offsets 36 to 50, so changing the message
            // text requires changing these offsets too.
            spannableString.setSpan(
                BaseClickSpan(View.OnClickListener {
                    // The dialer is opened right away if CALL_PHONE is already granted; otherwise
                    // it opens only after the permission request reports true, and a denial does
                    // nothing.
                    if (ContextCompat.checkSelfPermission(
                            context,
                            Manifest.permission.CALL_PHONE
                        ) != PackageManager.PERMISSION_GRANTED
                    ) {
                        PermissionRequester.with(context)
                            .request(Manifest.permission.CALL_PHONE)
                            .subscribe(object : NBSubscriber<Boolean>() {
                                override fun onNext(t: Boolean?) {
                                    if (t == true) {
                                        dialCustomerService()
                                    }
                                }
                            })
                    } else {
                        dialCustomerService()
                    }
                }, resources.getColor(R.color.common_text_5)),
                36,
                50,
                Spannable.SPAN_INCLUSIVE_INCLUSIVE
            )
            text = spannableString
            movementMethod = CommonBigAlertDialog.CustomMovementMethod.getInstance()
            setTextSize(TypedValue.COMPLEX_UNIT_DIP, 12f)
            setLineSpacing(DisplayUtils.dip2px(context, 6f).toFloat(), 1f)
        }
        mAdapter.addFooterView(mFootView)
        // Items are read as DailyBillWrapper by position, so the adapter data must hold only
        // wrappers.
        mAdapter.setOnItemChildClickListener { adapter, view, position ->
            SensorsDataHelper.SensorsDataBuilder()
                .withEventName("click_statement_data")
                .withParam("type", "day")
                .track()
            ARouter.getInstance().build("/appModule/service/appService")
                .navigation().let {
                    // If the router returns no AppRouterService, the tap is ignored.
                    if (it is AppRouterService) {
                        val fileUrl =
                            (mAdapter.data[position] as DailyBillWrapper).dailyBill.fileUrl ?: ""
                        val sendMonth =
                            (mAdapter.data[position] as DailyBillWrapper).dailyBill.sendMonthDaily
                        // The checks are case-sensitive and cover only all-lower and all-upper
                        // forms, so a name like ".Html" or a null URL (turned into an empty
                        // string) goes to the PDF viewer instead of the web view.
                        if (fileUrl.endsWith(".html", false) || fileUrl.endsWith(".HTML", false) || fileUrl.endsWith(".htm", false) || fileUrl.endsWith(".HTM", false)) {
                            it.jumpToWebView(
                                requireActivity(),
                                fileUrl,
                                "${sendMonth}日结单",
                                false,
                                false,
                                false,
                                false,
                                false,
                                false
                            )
                        } else {
                            it.viewPdf(requireActivity(), fileUrl, "", "${sendMonth}日结单")
                        }
                    }
                }
        }
        requireView().findViewById<RecyclerView>(R.id.recycler_view).adapter = mAdapter
        requireView().findViewById<RecyclerView>(R.id.recycler_view).layoutManager =
            LinearLayoutManager(context)
        observeLiveData(DailyBillsProperty) {
            // A true flag means the batch replaces the list, so old rows are dropped before the
            // empty check and the boundary marking below.
            if (it.second) {
                mAdapter.data.clear()
            }
            // The list counts as empty only when no rows remain and the batch is empty as well.
            if (mAdapter.data.size + it.first.size <= 0) {
                requireView().findViewById<ProgressContent>(R.id.progress).showEmpty()
                // The contact notice belongs in the empty view only when no month is selected; a
                // filtered empty result hides it.
                if (selectedMonth == null) {
                    // The notice view is built once and found again by its stored id, so repeated
                    // empty states do not add duplicates.
                    if (mEmptyId != null) {
                        requireView().findViewById<ProgressContent>(R.id.progress).emptyView.findViewById<View>(
                            mEmptyId!!
                        ).visibility = View.VISIBLE
                    } else {
                        val emptyView = AutoFontTextView(context!!).apply {
                            setTypeface(AutoFontTextView.DefaultTypeFace.SourceHanSansCNRegular)
                            includeFontPadding = false
                            val padding = DisplayUtils.dip2px(context, 16f)
                            setPadding(padding, padding, padding, padding)
                            textColorResource = R.color.common_text_3
                            val spannableString =
                                SpannableString("仅支持查看2021年4月19日之后的结单，如需查看之前的结单，请联系客服00852-12345678")
                            spannableString.setSpan(
                                BaseClickSpan(View.OnClickListener {
                                    if (ContextCompat.checkSelfPermission(
                                            context,
                                            Manifest.permission.CALL_PHONE
                                        ) != PackageManager.PERMISSION_GRANTED
                                    ) {
                                        PermissionRequester.with(context)
                                            .request(Manifest.permission.CALL_PHONE)
                                            .subscribe(object : NBSubscriber<Boolean>() {
                                                override fun onNext(t: Boolean?) {
                                                    if (t == true) {
                                                        dialCustomerService()
                                                    }
                                                }
                                            })
                                    } else {
                                        dialCustomerService()
                                    }
                                }, resources.getColor(R.color.common_text_5)),
                                36,
                                50,
                                Spannable.SPAN_INCLUSIVE_INCLUSIVE
                            )
                            text = spannableString
                            movementMethod =
                                CommonBigAlertDialog.CustomMovementMethod.getInstance()
                            setTextSize(TypedValue.COMPLEX_UNIT_DIP, 12f)
                            setLineSpacing(DisplayUtils.dip2px(context, 6f).toFloat(), 1f)
                        }
                        emptyView.layoutParams =
                            RelativeLayout.LayoutParams(
                                RelativeLayout.LayoutParams.MATCH_PARENT,
                                RelativeLayout.LayoutParams.WRAP_CONTENT
                            ).apply {
                                val margin = DisplayUtils.dip2px(context, 16f)
                                marginStart = margin
                                marginEnd = margin
                                topMargin = margin
                                // The notice is placed below the empty view's tv_empty view, which
                                // assumes the empty view is a RelativeLayout containing that id.
                                addRule(RelativeLayout.BELOW, R.id.tv_empty)
                            }
                        // The generated id is saved in mEmptyId so later empty states can show or
                        // hide this same view.
                        mEmptyId = View.generateViewId()
                        emptyView.id = mEmptyId!!
                        requireView().findViewById<ProgressContent>(R.id.progress).emptyView.run {
                            (this as ViewGroup).addView(emptyView)
                        }
                    }
                } else {
                    if (mEmptyId != null) {
                        requireView().findViewById<ProgressContent>(R.id.progress).emptyView.findViewById<View>(
                            mEmptyId!!
                        ).visibility = View.GONE
                    }
                }
            } else {
                requireView().findViewById<ProgressContent>(R.id.progress).showContent()
            }
            val data = mutableListOf<DailyBillWrapper>()
            // The previous last row is read after any clearing, so after a reset the first new
            // bill always starts a month section.
            val first = mAdapter.data.lastOrNull()
            // Each bill is flagged true when it starts a new sendMonth. For example, if the list
            // ends in 202105 and the batch is [202105, 202104, 202104], the flags are false, true,
            // false. Any exception while comparing yields false.
            it.first.forEachIndexed { index, dailyBill ->
                data.add(DailyBillWrapper(
                    dailyBill,
                    runCatching {
                        if (index == 0) {
                            first == null || first.dailyBill.sendMonth != dailyBill.sendMonth
                        } else {
                            dailyBill.sendMonth != it.first[index - 1].sendMonth
                        }
                    }.getOrDefault(false)
                ))
            }
            // setNewData is used for an empty list and addData otherwise, so a reset replaces the
            // rows and a page appends to them.
            if (mAdapter.data.isEmpty()) {
                mAdapter.setNewData(data)
            } else {
                mAdapter.addData(data)
            }
            // A batch of exactly 20 allows another page; any other count, such as 13 or 0, ends
            // paging.
            if (data.size != 20) {
                mAdapter.loadMoreEnd()
            } else {
                mAdapter.loadMoreComplete()
            }
        }
        observeLiveData(StatusProperty) {
            // Only codes 2 (loading) and 1 (error) change the progress view; other values are
            // ignored here, and content or empty is decided by the bills observer.
            when (it) {
                2 -> {
                    requireView().findViewById<ProgressContent>(R.id.progress).showProgress()
                }
                1 -> {
                    requireView().findViewById<ProgressContent>(R.id.progress).showError()
                }
            }
        }
        refreshFilterView()
    }

    /**
     * Null until the first unfiltered empty state creates the notice view; after that it holds
     * that view's id.
     */
    private var mEmptyId: Int? = null

    private fun dialCustomerService() {
        AppNavigator.callHkService(requireActivity())
    }

    private fun refreshFilterView() {
        // Paging, the adapter header and the footer notice are turned on only for the all-months
        // view; a single month is loaded without paging.
        if (selectedMonth == null) {
            mAdapter.setEnableLoadMore(true)
            mAdapter.headerVisible = true
            mFootView.visibility = View.VISIBLE
            requireView().findViewById<AutoFontTextView>(R.id.tv_filter).text = "全部月份"
        } else {
            mAdapter.setEnableLoadMore(false)
            mAdapter.headerVisible = false
            mFootView.visibility = View.GONE
            // For example, 202104 gives "2021年04月"; a value with fewer than six digits makes
            // substring throw, and the label becomes empty.
            requireView().findViewById<AutoFontTextView>(R.id.tv_filter).text = kotlin.runCatching {
                "${this.selectedMonth.toString().substring(0, 4)}年${
                    this.selectedMonth.toString().substring(4, 6)
                }月"
            }.getOrDefault("")
        }
        // The request is skipped if the view model is not available.
        viewModel?.loadDailyBills(selectedMonth)
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

}
