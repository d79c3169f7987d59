/*
 * Shows AyersCashIo cash records in a RecyclerView and lets a withdrawal row either open the
 * cash-out flow or be cancelled after a confirmation dialog, which calls
 * TradeFundDetailVM.cancelWithdraw. The isIn argument set by newInstance is read in onViewCreated
 * and handed to the view model. A global layout listener stretches one lazily built footer to fill
 * the space below the rows, never shorter than footerHeight. The footer is attached when loading
 * more ends and detached on status 3 or 4, and status 4 also shows the empty view.
 */
package com.velretro.trade.module.fund

import android.os.Bundle
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewTreeObserver
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.nortevio.arch.ListVMFragment
import com.chad.library.adapter.base.BaseQuickAdapter
import com.mt.trade.base.interceptor.AppNavigator
import com.mt.trade.base.interceptor.TradeClient
import com.mt.trade.base.data.entity.ayers.AyersCashIo
import com.velretro.trade.R
import com.velretro.trade.module.cashout.CashOutActivity
import com.sina.ggt.widget.CommonDialogBuilder
import com.sina.ggt.widget.DisplayUtils
import kotlinx.android.synthetic.main.fragment_trade_fund_detail_list.*

class TradeFundDetailListFragment : ListVMFragment<AyersCashIo, TradeFundDetailVM>() {

    private lateinit var tfdAdapter: TradeFundDetailAdapter

    // Must run before createRecyclerView, which reads the lateinit tfdAdapter. A true result sends
    // the item through TradeClient.sendWithInit with code 9 under CASH_IO_KEY; false asks for
    // confirmation first, and only the right action cancels.
    override fun createAdapter(): BaseQuickAdapter<AyersCashIo, *> {
        this.tfdAdapter = TradeFundDetailAdapter()
        tfdAdapter.repealListener = { item, result ->
            if (result) {
                TradeClient.sendWithInit(context!!, 9) {
                    putParam(CashOutActivity.CASH_IO_KEY, item)
                }
            } else {
                CommonDialogBuilder().setContentText("确定撤销该提取申请吗？一旦撤销需要重新申请")
                        .setMargins(0, DisplayUtils.dip2px(requireActivity(), 23f), 0, DisplayUtils.dip2px(requireActivity(), 24f))
                        .setContentGravity(Gravity.CENTER_HORIZONTAL.or(Gravity.CENTER_VERTICAL))
                        .setLeftAction("取消", {})
                        .setRightAction("确定", {
                            // Nothing is sent when viewModel is null.
                            viewModel?.cancelWithdraw(item)
                        })
                        .create(requireActivity()).show()
            }
        }
        return tfdAdapter
    }

    override fun createRecyclerView(): RecyclerView {
        rv.adapter = tfdAdapter
        rv.layoutManager = LinearLayoutManager(activity, RecyclerView.VERTICAL, false)
        rv.viewTreeObserver.addOnGlobalLayoutListener(
                layoutListener
        )
        return rv
    }

    // Stretches the footer over the space left below the items, but never below footerHeight.
    private val layoutListener = ViewTreeObserver.OnGlobalLayoutListener {
        if (isEmptyLayout()) return@OnGlobalLayoutListener
        // Assumes every row is as tall as the first child: 5 items at 120px give 600px, so in a
        // 1000px list the footer gets 400px, while in a 700px list the 100px left is below
        // footerHeight and the minimum is used.
        val realHeight = adapter.data.size * rv.getChildAt(0).height
        if (rv.height - realHeight < footerHeight) {
            footerView.layoutParams.height = footerHeight
        } else {
            footerView.layoutParams.height = rv.height - realHeight
        }
    }

    private fun isEmptyLayout(): Boolean {
        // Skips the pass when the fragment is hidden or there is no measured row, so getChildAt(0)
        // is only read when a child exists and a zero row height cannot stretch the footer to the
        // full list height.
        return !isVisible || adapter.data.isNullOrEmpty() || rv.childCount == 0 || rv.height == 0 || rv.getChildAt(0).height == 0
    }

    // Lazy so the same instance is passed to both setFooterView and removeFooterView.
    private val footerView by lazy {
        val root: View = LayoutInflater.from(requireActivity()).inflate(R.layout.fund_list_footer, rv, false)
        root.findViewById<View>(R.id.custom_footer).setOnClickListener {
            AppNavigator.callService(requireActivity())
        }
        root
    }

    private val footerHeight: Int by lazy {
        DisplayUtils.dip2px(requireActivity(), 109f)
    }

    companion object FACTORY {
        fun newInstance(isIn: Boolean): TradeFundDetailListFragment {
            val fragment = TradeFundDetailListFragment()
            fragment.arguments = Bundle().also {
                it.putBoolean("isIn", isIn)
            }
            return fragment
        }
    }

    // Marks the list as fully loaded, then attaches the footer that the layout listener sizes.
    override fun onLoadMoreEnd() {
        adapter.loadMoreEnd(true)
        adapter.setFooterView(footerView)
    }

    override fun onStatusChanged(status: Int) {
        super.onStatusChanged(status)
        if (status == 3) {
            adapter.removeFooterView(footerView)
        }
        if (status == 4) {
            adapter.removeFooterView(footerView)
            pc.showEmpty()
            empty_custom_footer.setOnClickListener {
                AppNavigator.callService(requireActivity())
            }
        } else {
            pc.showContent()
        }
    }

    override fun getLayoutResId(): Int {
        return R.layout.fragment_trade_fund_detail_list
    }

    override fun onDestroyView() {
        // Unregistered before super.onDestroyView() so the listener does not keep running against
        // a destroyed view.
        rv.viewTreeObserver.removeOnGlobalLayoutListener(layoutListener)
        super.onDestroyView()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // A missing argument means true; the view model reads this flag only on its first
        // user-visible call.
        viewModel?.setIn(requireArguments().getBoolean("isIn", true))
    }
}
