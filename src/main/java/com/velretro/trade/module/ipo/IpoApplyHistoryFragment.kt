/*
 * Shows a paged list of IPO applications backed by IpoApplyHistoryViewModel, with pull-to-refresh
 * and load-more. Once the view exists, refresh is wired to finishLoading(false), a status
 * drop-down is built from statusItems and sends selections to onStatusSelected, and IPO details
 * from ipoList are merged into loaded rows by ipoId. After the activity is created, frozen and
 * pending capital both write to one header, and an optional ipoId argument is read.
 * onStatusChanged maps status codes to ProgressContent states, and onDataLoaded scrolls once to
 * the requested row. Each row's actions either send request 39 for that item or confirm and then
 * cancel it.
 */
package com.velretro.trade.module.ipo

import com.mt.trade.base.util.TradeUtils
import android.os.Bundle
import android.text.TextUtils
import android.view.Gravity
import android.view.View
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.nortevio.arch.ListVMFragment
import com.nortevio.arch.SafeObserverWrapper
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.mt.trade.base.data.entity.IpoApply
import com.mt.trade.base.interceptor.TradeClient
import com.velretro.trade.R
import com.scwang.smartrefresh.layout.SmartRefreshLayout
import com.sina.ggt.widget.AutoFontTextView
import com.sina.ggt.widget.CommonDialogBuilder
import com.sina.ggt.widget.DisplayUtils
import com.sina.ggt.widget.GroupSelectorView
import com.sina.ggt.widget.HeaderRefreshView
import com.sina.ggt.widget.ProgressContent

class IpoApplyHistoryFragment : ListVMFragment<IpoApply, IpoApplyHistoryViewModel>() {

    /**
     * Row to scroll to after loading. It is set from the arguments in onActivityCreated and
     * cleared in onDataLoaded, so the scroll happens at most once.
     */
    private var ipoId: String? = null

    /**
     * Only the right-hand action has a callback, so cancelIpo runs only after the user confirms.
     * The left action just closes the dialog.
     */
    private fun showCancelDialog(ipo: IpoApply) {
        val dialog =
            CommonDialogBuilder().setTitle("提示").setLayoutId(R.layout.trade_dark_dialog_layout)
                .setContentText(getString(R.string.tips_canel_ipo))
                .setLeftAction("取消")
                .setRightAction("继续撤销", {
                    viewModel!!.cancelIpo(ipo)
                }).setShowAction(true).setLineExtra(DisplayUtils.dip2px(requireActivity(), 5f).toFloat())
                .setSize(DisplayUtils.dip2px(requireActivity(), 300f), -1)
                .setShowClose(false)
                .create(requireActivity())
        dialog.show()
    }

    override fun getLayoutResId() = R.layout.ipo_apply_history_fragment

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)


        requireView().findViewById<SmartRefreshLayout>(R.id.refresh_layout).apply {
            setRefreshHeader(HeaderRefreshView(activity, true))
            setEnableOverScrollBounce(false)
            // The refresh spinner is not stopped here but in onStatusChanged, which calls
            // finishRefresh for every status.
            setOnRefreshListener {
                viewModel!!.finishLoading(false)
            }
        }

        // 给状态选择器绑定数据
        val statusListener = Observer<List<GroupSelectorView.SelectItem>> {
            // Every emission of statusItems builds a new group and attaches it to ll_selector
            // again.
            val itemGroup = GroupSelectorView.SelectItemGroup(it, 0)
            val itemGroupParams = GroupSelectorView.SelectItemGroup.Params().apply {
                arrowImageResources = arrayOf(
                        R.drawable.td_arrow_down,
                        R.drawable.td_arrow_up
                    )
                width = DisplayUtils.dip2px(requireActivity(), 106f)
                popWinMode = GroupSelectorView.DropDownPopWinMode.WRAP_CONTENT_WRAP_WIDTH
                gravity = Gravity.RIGHT
                popTriangleGravity = Gravity.CENTER
                xOff = DisplayUtils.dip2px(requireActivity(), 34f)
                // Keeps the arrow icon in step with the popup, showing the second icon while it is
                // open.
                showListener = object : GroupSelectorView.ShowListener {
                    override fun show() {
                        itemGroup.setIvSelectIcon(true)
                    }

                    override fun dismiss() {
                        itemGroup.setIvSelectIcon(false)
                    }
                }
            }
            itemGroup.attachView(
                requireView().findViewById<View>(R.id.ll_selector), itemGroupParams
            )
            // Only the selected index is forwarded. The second callback argument is ignored.
            itemGroup.selectChangeListener = { index, _ ->
                viewModel!!.onStatusSelected(index)
            }
        }
        // If viewModel or statusItems is null, the !! throws. The throwable is caught and printed,
        // and the selector stays unbound.
        try {
            viewModel?.statusItems!!.observe(viewLifecycleOwner, SafeObserverWrapper.wrap(statusListener))
        } catch (e: Throwable) {
            e.printStackTrace()
        }

        // ipo详情列表
        observeLiveData(IpoDetailListGetter) { itipoList ->

            for (i in itipoList.indices) {
                // Null entries in the detail list are skipped.
                itipoList[i] ?: continue
                // Each non-null detail is attached to the loaded row with the same ipoId; it is
                // skipped when none matches.
                adapter.data.firstOrNull {
                    it.ipoId == itipoList[i]?.ipoId
                }?.apply {
                    ipoDetail = itipoList[i]
                }
            }
            // Any row may have gained a detail, so the whole list is rebound.
            adapter.notifyDataSetChanged()
        }
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)

        // 冻结资金,在途资金金额
        observeLiveData(FrozenCapitalGetter) {
            requireView().findViewById<AutoFontTextView>(R.id.title1).text = "IPO冻结资金"
            requireView().findViewById<AutoFontTextView>(R.id.tvFrozenCaptical).text =
                TradeUtils.formatGrouped(it, 2) + "港元"
        }
        observeLiveData(PendingCapitalGetter) {
            requireView().findViewById<AutoFontTextView>(R.id.title1).text = "IPO在途资金"
            requireView().findViewById<AutoFontTextView>(R.id.tvFrozenCaptical).text =
                TradeUtils.formatGrouped(it, 2) + "港元"
        }

        // The argument is optional, since getString returns null when the key is absent. A missing
        // ipoId leaves onDataLoaded without a scroll.
        ipoId = requireArguments().getString("ipoId")
    }

    /**
     * 是否开启加载更多
     */
    override fun isLoadMoreEnabled() = true

    /**
     * Uses a vertical LinearLayoutManager and the fragment's adapter. It keeps up to 20 off-screen
     * item views before they are recycled.
     */
    override fun createRecyclerView(): RecyclerView {
        requireView().findViewById<RecyclerView>(R.id.rv).layoutManager =
            LinearLayoutManager(activity, RecyclerView.VERTICAL, false)
        return requireView().findViewById<RecyclerView>(R.id.rv).apply {
            adapter = this@IpoApplyHistoryFragment.adapter
            setItemViewCacheSize(20)
        }
    }

    override fun createAdapter(): BaseQuickAdapter<IpoApply, out BaseViewHolder> {
        setLoadMoreSize(2)
        return IpoApplyHistoryAdapter().apply {
            listener = object : IpoApplyHistoryAdapter.ActionListener {
                override fun onDetailClick(item: IpoApply) {
                    // The filler puts the clicked item into request 39 under "ipoApply".
                    TradeClient.sendWithInit(
                        requireActivity(),
                        39,
                        IpoApplyArgsFiller(item)
                    )
                }

                override fun onCancelClick(item: IpoApply) {
                    showCancelDialog(item)
                }
            }
        }
    }

    /**
     * The refresh is finished for every status first. Status 3 shows progress only while there are
     * no rows, so a reload with 10 rows already loaded keeps the list visible. Codes other than 1
     * to 4 leave the view unchanged.
     */
    override fun onStatusChanged(status: Int) {
        super.onStatusChanged(status)
        requireView().findViewById<SmartRefreshLayout>(R.id.refresh_layout).finishRefresh()
        when (status) {
            2 -> {
                requireView().findViewById<ProgressContent>(R.id.pc).showError()
            }
            4 -> {
                requireView().findViewById<ProgressContent>(R.id.pc).showEmpty()
            }
            3 -> {
                if (adapter.data.isEmpty()) {
                    requireView().findViewById<ProgressContent>(R.id.pc).showProgress()
                }
            }
            1 -> {
                requireView().findViewById<ProgressContent>(R.id.pc).showContent()
            }
            else -> {
            }
        }
    }

    /**
     * firstOrNull returns null when no row has the requested ipoId, so indexOf gives -1 in that
     * case. ipoId is cleared whether or not a row matched, so later pages never scroll.
     */
    override fun onDataLoaded() {
        super.onDataLoaded()
        if (!TextUtils.isEmpty(ipoId)) {
            val index = adapter.data.indexOf(adapter.data.firstOrNull { item ->
                ipoId == item.ipoId
            })
            requireView().findViewById<RecyclerView>(R.id.rv).layoutManager?.scrollToPosition(index)
            ipoId = null
        }
    }

}
