package com.mt.trader.app.module.stockpicker

import android.graphics.drawable.Drawable
import android.os.Bundle
import android.view.View
import android.widget.FrameLayout
import android.widget.LinearLayout
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.login.freelogin.FreeLoginManager
import com.nortevio.arch.ListVMFragment
import com.nortevio.arch.SafeObserverWrapper
import com.chad.library.adapter.base.BaseQuickAdapter
import com.lorneza.data.Stock
import com.mt.trader.app.R
import com.mt.trader.app.module.me.UserManager
import com.mt.trader.app.module.quote.detail.QuotationDetailActivity
import com.sina.ggt.httpprovider.data.StockChooseInfo
import com.sina.ggt.httpprovider.data.StockPickerDetailBean
import com.sina.ggt.widget.AutoFontTextView
import com.sina.ggt.widget.ProgressContent
import com.sina.ggt.widget.StandardSecondaryTitleBar
import com.sina.ggt.widget.ToastUtils

/**
 * Fragment for a list of picked stocks, with a list screen whose header, add bar and progress view
 * follow the load status. It has an edit mode in which rows show check boxes and the checked
 * stocks can be added. The view model supplies the detail, the sort state, the total count and the
 * checked count.
 */
class StockPickResultListFragment : ListVMFragment<StockChooseInfo, StockPickResultListViewModel>() {

    /**
     * Set only in createAdapter. The checked-count observer and both edit-mode helpers use it, so
     * createAdapter must run before any of them.
     */
    private lateinit var optAdapter: StockPickResultListAdapter

    override fun createAdapter(): BaseQuickAdapter<StockChooseInfo, *> {
        optAdapter = StockPickResultListAdapter()
        // A row tap builds a Stock from that row's name, symbol and market and opens the quotation
        // detail screen. When the fragment is detached, context is null and nothing starts.
        optAdapter.setOnItemClickListener { adapter, _, position ->
            val stock = Stock().apply {
                name = (adapter.data[position] as StockChooseInfo).instName
                symbol = (adapter.data[position] as StockChooseInfo).symbol
                market = (adapter.data[position] as StockChooseInfo).market
            }
            context?.startActivity(QuotationDetailActivity.createIntent(context, stock, ""))
        }
        // A row tap feeds the checked count, so the add button and the select-all label follow the rows.
        optAdapter.onSelectionChangedListener = { dataList ->
            viewModel?.checkedCountLiveData?.value = dataList.size
        }
        return optAdapter
    }

    override fun createRecyclerView(): RecyclerView {
        // The view must already exist here, since requireView throws otherwise.
        val rv = requireView().findViewById<RecyclerView>(R.id.rv)
        rv.layoutManager = LinearLayoutManager(activity, RecyclerView.VERTICAL, false)
        rv.adapter = adapter
        return rv
    }

    override fun getLayoutResId(): Int {
        return R.layout.stock_pick_result_list_fragment
    }

    /**
     * Status values other than 1, 2, 3 and 4 leave the header and add bar as they were.
     */
    override fun onStatusChanged(status: Int) {
        super.onStatusChanged(status)
        // 1: content, 2: first page failed, 3: loading, 4: empty
        when (status) {
            // Status 1 is the only case that shows the header and the add bar. Each of the other
            // three cases hides both, so a failed or empty list offers no sorting or adding.
            1 -> {
                requireView().findViewById<LinearLayout>(R.id.ll_header).visibility = View.VISIBLE
                requireView().findViewById<FrameLayout>(R.id.fl_add_optional).visibility =
                    View.VISIBLE
                requireView().findViewById<ProgressContent>(R.id.pc).showContent()
            }
            3 -> {
                requireView().findViewById<LinearLayout>(R.id.ll_header).visibility = View.GONE
                requireView().findViewById<FrameLayout>(R.id.fl_add_optional).visibility = View.GONE
                requireView().findViewById<ProgressContent>(R.id.pc).showProgress()
            }
            4 -> {
                requireView().findViewById<LinearLayout>(R.id.ll_header).visibility = View.GONE
                requireView().findViewById<FrameLayout>(R.id.fl_add_optional).visibility = View.GONE
                requireView().findViewById<ProgressContent>(R.id.pc).showEmpty()
            }
            2 -> {
                requireView().findViewById<LinearLayout>(R.id.ll_header).visibility = View.GONE
                requireView().findViewById<FrameLayout>(R.id.fl_add_optional).visibility = View.GONE
                requireView().findViewById<ProgressContent>(R.id.pc).showError()
            }
        }
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        // requireArguments throws when the fragment has no arguments. A missing "key_detail" entry
        // fails the non-null cast, so the detail must be supplied before this runs.
        viewModel!!.setupDetail(
            requireArguments().getSerializable(
                "key_detail"
            ) as StockPickerDetailBean
        )
        // The two sort labels pass "LastPrice" and "Change" to toggleSort. updateSortIndicators
        // treats any type other than "Change" as the price column.
        requireView().findViewById<AutoFontTextView>(R.id.tv_price_sort)
            .setOnClickListener {
                viewModel!!.toggleSort("LastPrice")
            }
        requireView().findViewById<AutoFontTextView>(R.id.tv_change_sort)
            .setOnClickListener {
                viewModel!!.toggleSort("Change")
            }
        // The right text starts hidden (see below) and is shown only in edit mode. There, a tap on
        // it leaves edit mode, while the left icon closes the whole activity.
        requireView().findViewById<StandardSecondaryTitleBar>(R.id.title_bar).setRightText("取消")
        requireView().findViewById<StandardSecondaryTitleBar>(R.id.title_bar)
            .setRightTextColor(resources.getColor(R.color.common_text_1))
        requireView().findViewById<StandardSecondaryTitleBar>(R.id.title_bar)
            .setListener { type, _ ->
                if (type == StandardSecondaryTitleBar.StandardSecondaryTitleBarType.TYPE_LEFT_ICON) {
                    requireActivity().finish()
                } else if (type == StandardSecondaryTitleBar.StandardSecondaryTitleBarType.TYPE_RIGHT_TEXT) {
                    //切换到不可编辑模式
                    exitEditMode()
                }
            }
        requireView().findViewById<StandardSecondaryTitleBar>(R.id.title_bar)
            .setRightTextVisiable(false)
        // A guest starts the login flow and gets a toast, and the handler returns before edit mode
        // is entered. The list therefore stays without check boxes until a logged-in user taps
        // again.
        requireView().findViewById<AutoFontTextView>(R.id.tv_add_opt).setOnClickListener {
            //是否登录
            if (!UserManager.getInstance().isLoggedIn) {
                FreeLoginManager.getInstance().startLoginFlow(activity, "")
                ToastUtils.show("请先登录")
                return@setOnClickListener
            }
            enterEditMode()
        }
        // The view model flips between checking every row and none. The label then changes through
        // the checked-count observer below, not here.
        requireView().findViewById<AutoFontTextView>(R.id.tv_total).setOnClickListener {
            viewModel!!.toggleCheckAll()
        }
        // The checked stocks are sent first, then edit mode is left and a toast confirms the add.
        requireView().findViewById<AutoFontTextView>(R.id.tv_add).setOnClickListener {
            viewModel!!.sendCheckedStocks()
            exitEditMode()
            ToastUtils.show("已添加")

        }
        //总数
        val totalNumObserver = Observer<Int> { integer ->
            requireView().findViewById<AutoFontTextView>(R.id.tv_total_count)
                .text = "$integer" + "个搜索结果"
        }

        // The non-null assertion throws when the view model or its LiveData is null. The catch
        // keeps that from ending onActivityCreated, so the later observers are still registered.
        // Observing with viewLifecycleOwner ties each observer to this view's lifetime.
        try {
            val totalNumBean = viewModel?.totalNumLiveData
            totalNumBean!!.observe(
                viewLifecycleOwner,
                SafeObserverWrapper.wrap(totalNumObserver)
            )
        } catch (e: Throwable) {
            e.printStackTrace()
        }

        // Each change to the sort state redraws both sort icons.
        val sortObserver = Observer<StockPickerDetailBean.SortBean> {
            updateSortIndicators(it)
        }

        try {
            viewModel?.sortLiveData!!.observe(
                viewLifecycleOwner,
                SafeObserverWrapper.wrap(sortObserver)
            )
        } catch (e: Throwable) {
            e.printStackTrace()
        }
        // The label reads "取消全选" only when the count is above zero and equals the row count. For
        // example, 5 rows with 5 checked shows it. With 0 rows and 0 checked, the label stays
        // "全选", because the zero test fails first.
        val checkedObserver = Observer<Int> { integer ->
            if (integer > 0 && integer == viewModel!!.stockInfos.size) {
                //全选状态
                requireView().findViewById<AutoFontTextView>(R.id.tv_total).text = "取消全选"
            } else {
                requireView().findViewById<AutoFontTextView>(R.id.tv_total).text = "全选"
            }
            // The same count drives the add button, so the button, the label and the check boxes
            // stay in step.
            updateAddButton(integer)
            // Redraws every row so that the check boxes show the new selection.
            optAdapter.notifyDataSetChanged()

        }

        try {
            viewModel?.checkedCountLiveData!!.observe(
                viewLifecycleOwner,
                SafeObserverWrapper.wrap(checkedObserver)
            )
        } catch (e: Throwable) {
            e.printStackTrace()
        }
    }

    /**
     * A count of 3 gives "添加(3)" and an enabled button. A count of zero or less gives plain "添加"
     * and a disabled button, so nothing can be added with no rows checked.
     */
    private fun updateAddButton(size: Int) {
        if (size > 0) {
            requireView().findViewById<AutoFontTextView>(R.id.tv_add).text = "添加(" + size + ")"
            requireView().findViewById<AutoFontTextView>(R.id.tv_add).isEnabled = true
        } else {
            requireView().findViewById<AutoFontTextView>(R.id.tv_add).text = "添加"
            //设为禁用
            requireView().findViewById<AutoFontTextView>(R.id.tv_add).isEnabled = false

        }
    }

    /**
     * Exactly one column gets the up or down icon, and the other gets the default icon.
     */
    private fun updateSortIndicators(bean: StockPickerDetailBean.SortBean) {
        //刷新排序icon
        val drawable: Drawable = resources.getDrawable(R.mipmap.icon_sort_up)
        // setCompoundDrawables draws a drawable at its own bounds. Without these setBounds calls
        // the icons would have zero size.
        drawable.setBounds(0, 0, drawable.intrinsicWidth, drawable.intrinsicHeight)
        val drawableDown: Drawable = resources.getDrawable(R.mipmap.icon_sort_down)
        drawableDown.setBounds(0, 0, drawableDown.intrinsicWidth, drawableDown.intrinsicHeight)
        val drawableNormal: Drawable = resources.getDrawable(R.mipmap.icon_sort_default)
        drawableNormal.setBounds(0, 0, drawableNormal.intrinsicWidth, drawableNormal.intrinsicHeight)
        // Only the exact direction "ASC" gives the up icon. Any other direction, including an
        // unexpected value, gives the down icon.
        if (bean.sortDirection == "ASC") {
            if (bean.sortType == "Change") {
                requireView().findViewById<AutoFontTextView>(R.id.tv_price_sort)
                    .setCompoundDrawables(null, null, drawableNormal, null)
                requireView().findViewById<AutoFontTextView>(R.id.tv_change_sort)
                    .setCompoundDrawables(null, null, drawable, null)
            } else {
                requireView().findViewById<AutoFontTextView>(R.id.tv_change_sort)
                    .setCompoundDrawables(null, null, drawableNormal, null)
                requireView().findViewById<AutoFontTextView>(R.id.tv_price_sort)
                    .setCompoundDrawables(null, null, drawable, null)
            }
        } else {
            // Example: sortType "Change" with direction "DESC" puts the default icon on the price
            // column and the down icon on the change column.
            if (bean.sortType == "Change") {
                requireView().findViewById<AutoFontTextView>(R.id.tv_price_sort)
                    .setCompoundDrawables(null, null, drawableNormal, null)
                requireView().findViewById<AutoFontTextView>(R.id.tv_change_sort)
                    .setCompoundDrawables(null, null, drawableDown, null)
            } else {
                requireView().findViewById<AutoFontTextView>(R.id.tv_change_sort)
                    .setCompoundDrawables(null, null, drawableNormal, null)
                requireView().findViewById<AutoFontTextView>(R.id.tv_price_sort)
                    .setCompoundDrawables(null, null, drawableDown, null)

            }
        }
    }


    override fun onDestroyView() {
        super.onDestroyView()
    }

    /**
     * Swaps the add-to-watchlist label for the add bar, turns on the row check boxes and shows the
     * title bar's right text. exitEditMode undoes each of these steps.
     */
    private fun enterEditMode() {
        requireView().findViewById<AutoFontTextView>(R.id.tv_add_opt).visibility = View.GONE
        requireView().findViewById<LinearLayout>(R.id.ll_add).visibility = View.VISIBLE
        optAdapter.showCheckBox = true
        requireView().findViewById<StandardSecondaryTitleBar>(R.id.title_bar).setRightTextVisiable(true)

    }

    /**
     * Only the view changes here. The checked count in the view model is left as it is.
     */
    private fun exitEditMode() {
        requireView().findViewById<AutoFontTextView>(R.id.tv_add_opt).visibility = View.VISIBLE
        requireView().findViewById<LinearLayout>(R.id.ll_add).visibility = View.GONE
        optAdapter.showCheckBox = false
        requireView().findViewById<StandardSecondaryTitleBar>(R.id.title_bar)
            .setRightTextVisiable(false)
    }
}
