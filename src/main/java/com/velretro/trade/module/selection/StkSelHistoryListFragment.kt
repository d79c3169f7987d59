/*
 * Shows a filterable list of StockSelectionData records and links each row to the shared
 * StockSelectionViewModel. The filter bar is rebuilt from the list view model's selectItems, and
 * each choice reloads the list for the new status. A row's modify button puts the record into the
 * shared model's selectedData, which the host activity turns into an edit dialog. A row's check
 * button opens a detail screen for that record. When the shared model emits dismissDialogEvent,
 * this list reloads.
 */
package com.velretro.trade.module.selection

import android.os.Bundle
import android.view.Gravity
import android.view.View
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.nortevio.appframework.FragmentNavigator
import com.nortevio.arch.LifecycleViewModel
import com.nortevio.arch.ListVMFragment
import com.nortevio.arch.SafeObserverWrapper
import com.nortevio.arch.lifecycle.ViewModelLookup
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.mt.trade.base.data.entity.StockSelectionData
import com.velretro.trade.R
import com.velretro.trade.actions.runIfCanTradeFragment
import com.sina.ggt.widget.DisplayUtils
import com.sina.ggt.widget.GroupSelectorView
import com.sina.ggt.widget.ProgressContent
import com.sina.ggt.widget.StandardSecondaryTitleBar
import kotlinx.android.synthetic.main.stk_sel_history_list_fragment.*
import org.jetbrains.anko.bundleOf

class StkSelHistoryListFragment : ListVMFragment<StockSelectionData, StkSelHistoryListViewModel>() {

    /**
     * Resolved lazily on first read; the first read is the dismissDialogEvent observation in
     * onActivityCreated, so the lookup, and any crash from it, happens there.
     */
    private val selectionViewModel by lazy {
        var model: LifecycleViewModel? = null
        // Lookup failures are ignored here; a missing model fails on the null check below
        try {
            model = ViewModelLookup.findFragmentViewModel(this, StockSelectionViewModel::class.java)
        } catch (e: Throwable) {
        }
        model!! as StockSelectionViewModel
    }

    override fun getLayoutResId(): Int = R.layout.stk_sel_history_list_fragment

    override fun createAdapter(): BaseQuickAdapter<StockSelectionData, *> {
        val adapter = StkSelHistoryListAdapter()
        // The listener keeps the concrete adapter, to read typed items, and the fragment, to reach
        // its private selectionViewModel.
        adapter.onItemChildClickListener = ItemChildClickListener(adapter, this@StkSelHistoryListFragment)
        return adapter
    }

    override fun createRecyclerView(): RecyclerView {
        // rv is the view from the inflated layout, so this only works once the fragment's view
        // exists; adapter here is the fragment's adapter from createAdapter.
        return rv.apply {
            layoutManager = LinearLayoutManager(activity, RecyclerView.VERTICAL, false)
            adapter = this@StkSelHistoryListFragment.adapter
        }
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        // Setting needFirstLoad makes the view model's next onUserVisible load the list even if it
        // reports not visible.
        viewModel!!.needFirstLoad = true
        // Any title bar click only hides the soft keyboard.
        title.setListener(object : StandardSecondaryTitleBar.StandardSecondaryTitleBarOnClickListener {
            override fun onClick(type: StandardSecondaryTitleBar.StandardSecondaryTitleBarType, position: Int) {
                hideSoftInput()
            }
        })

        pc.setProgressItemClickListener(object : ProgressContent.OnProgressItemClickListener {
            override fun onEmptyClick() {
            }

            // The error view acts as a retry, using the same finishLoading(false) call the view
            // model uses to start a load.
            override fun onErrorClick() {
                viewModel!!.finishLoading(false)
            }
        })

        // If registering this observer throws, the exception is printed and the filter bar is
        // never built, but the rest of setup continues.
        try {
            viewModel?.selectItems!!.observe(viewLifecycleOwner, SafeObserverWrapper {
                val params = GroupSelectorView.SelectItemGroup.Params().apply {
                    popWinMode = GroupSelectorView.DropDownPopWinMode.WRAP_CONTENT_WRAP_WIDTH
                    popTriangleGravity = Gravity.CENTER
                    popTriangleAlignArrow = true
                    // Both sizes are given in dp and converted to pixels: a 10 dp drop-down offset
                    // and an 84 dp width.
                    yOff = DisplayUtils.dip2px(context, 10f)
                    width = DisplayUtils.dip2px(context, 84f)
                }
                // Index 0 starts selected, which matches the view model setting curStatus from
                // items[0] in its onCreate.
                val group = GroupSelectorView.SelectItemGroup(it, 0)
                group.attachView(ll_selector, params)

                // The picked position goes to onSelectItem, which switches the status and reloads.
                group.selectChangeListener = { pos, _ ->
                    viewModel!!.onSelectItem(pos)
                }
            })
        } catch (e: Throwable) {
            e.printStackTrace()
        }
        // After the edit dialog is dismissed, the list is fetched again.
        selectionViewModel.dismissDialogEvent.observe(viewLifecycleOwner, Observer {
            viewModel!!.finishLoading(false)
        })
    }

    override fun onStatusChanged(status: Int) {
        super.onStatusChanged(status)
        // Status 3 shows progress, 2 shows the error view, 4 shows the empty view and 1 shows
        // content; any other value leaves the container as it is.
        when (status) {
            3 -> pc.showProgress()
            2 -> pc.showError()
            4 -> pc.showEmpty()
            1 -> pc.showContent()
        }
    }

    /**
     * A nested rather than inner class, so the fragment has to be passed in explicitly.
     */
    class ItemChildClickListener(private val listAdapter: StkSelHistoryListAdapter,
                                 private val fragment: StkSelHistoryListFragment) : BaseQuickAdapter.OnItemChildClickListener {
        override fun onItemChildClick(adapter: BaseQuickAdapter<*, BaseViewHolder>, childView: View, position: Int) {
            // All handling is passed as a block to runIfCanTradeFragment.
            fragment.runIfCanTradeFragment {
                // BaseQuickAdapter.getItem gives null for an out-of-range position, and the !!
                // then throws.
                val item = listAdapter.getItem(position)!!
                val view = childView.id
                when (view) {
                    R.id.tv_modify -> {
                        // The host activity observes selectedData and opens the edit dialog for
                        // this record.
                        fragment.selectionViewModel.selectedData.value = item
                    }
                    R.id.tv_check -> {
                        StkSelDetailFragment().apply {
                            // recordId must not be null; it reaches the detail screen under the
                            // key "record_id".
                            arguments = bundleOf("record_id" to item.recordId!!)
                        }.run {
                            // The detail fragment replaces whatever fills android.R.id.content in
                            // the parent fragment manager, tagged with its simple class name.
                            FragmentNavigator.replaceWithOptions(fragment.parentFragmentManager,
                                    android.R.id.content, this, StkSelDetailFragment::class.java.simpleName, true, true)
                        }
                    }
                }
            }
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }
}
