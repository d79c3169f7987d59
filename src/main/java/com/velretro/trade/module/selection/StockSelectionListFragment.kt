/*
 * Shows the records that are still unapplied in a single, non-paged list inside a ProgressContent.
 * It works alongside the shared StockSelectionViewModel. Tapping a row's choose button publishes
 * that record as selectedData. When that model fires dismissDialogEvent, this fragment calls
 * finishLoading(false) on its own list model. The title bar's right text opens the history list,
 * and its left icon only hides the keyboard.
 */
package com.velretro.trade.module.selection

import com.nortevio.arch.lifecycle.extension.viewModel
import android.os.Bundle
import android.view.View
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.nortevio.appframework.FragmentNavigator
import com.nortevio.arch.ListVMFragment
import com.chad.library.adapter.base.BaseQuickAdapter
import com.mt.trade.base.data.entity.StockSelectionData
import com.velretro.trade.R
import com.velretro.trade.actions.runIfCanTradeFragment
import com.sina.ggt.widget.DisplayUtils
import com.sina.ggt.widget.ProgressContent
import com.sina.ggt.widget.StandardSecondaryTitleBar
import kotlinx.android.synthetic.main.stock_selection_list_fragment.*

class StockSelectionListFragment : ListVMFragment<StockSelectionData, StockSelectionListViewModel>() {
    override fun getLayoutResId() = R.layout.stock_selection_list_fragment
    // Resolved lazily on first access. If viewModel() returns null, the !! throws at that point.
    private val stockSelectionViewModel by lazy {
        viewModel<StockSelectionViewModel>()!!
    }
    override fun isLoadMoreEnabled() = false

    override fun createAdapter(): BaseQuickAdapter<StockSelectionData, *> {
        val adapter = StockSelectionListAdapter()
        // The position is looked up in adapter.data when the click happens, so it reflects the
        // list contents at that moment.
        adapter.onItemChildClickListener = BaseQuickAdapter.OnItemChildClickListener { _, _, position ->
            runIfCanTradeFragment {
                // The record is published only from inside the runIfCanTradeFragment block.
                stockSelectionViewModel.selectedData.value = adapter.data[position]
            }
        }
        return adapter
    }

    override fun createRecyclerView(): RecyclerView {
        // The RecyclerView comes from the inflated layout through the synthetic rv, so this must
        // run after the view exists.
        rv.layoutManager = LinearLayoutManager(activity, RecyclerView.VERTICAL, false)
        rv.adapter = adapter
        return rv
    }

    // The status codes map as follows: 1 shows the content, 2 the error view, 3 the progress view
    // and 4 the empty view. Any other code leaves the ProgressContent as it is.
    override fun onStatusChanged(status: Int) {
        super.onStatusChanged(status)
        when (status) {
            1 -> pc.showContent()
            2 -> pc.showError()
            4 -> pc.showEmpty()
            3 -> pc.showProgress()
        }
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        // Observing with viewLifecycleOwner ties the subscription to the view, so a recreated view
        // registers again without stacking old observers.
        stockSelectionViewModel.dismissDialogEvent.observe(viewLifecycleOwner, Observer {
            viewModel!!.finishLoading(false)
        })
        // Converts 338 dp to pixels so the progress, error and empty states keep a fixed minimum
        // height.
        pc.minimumHeight = DisplayUtils.dip2px(requireActivity(), 338f)
        pc.setProgressItemClickListener(object : ProgressContent.OnProgressItemClickListener {
            override fun onErrorClick() {
                viewModel!!.finishLoading(false)
            }

            // Tapping the empty view deliberately does nothing.
            override fun onEmptyClick() {

            }

        })
    }



    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        title.setListener(object :StandardSecondaryTitleBar.StandardSecondaryTitleBarOnClickListener{
            override fun onClick(
                type: StandardSecondaryTitleBar.StandardSecondaryTitleBarType,
                pos: Int
            ) {
                if (type == StandardSecondaryTitleBar.StandardSecondaryTitleBarType.TYPE_LEFT_ICON){
                    hideSoftInput()
                }else if (type == StandardSecondaryTitleBar.StandardSecondaryTitleBarType.TYPE_RIGHT_TEXT){

                    runIfCanTradeFragment {
                        // The history list replaces whatever is in android.R.id.content and is
                        // tagged with its class's simple name.
                        FragmentNavigator.replaceWithOptions(parentFragmentManager, android.R.id.content,
                            StkSelHistoryListFragment()
                            , StkSelHistoryListFragment::class.java.simpleName, true,true)
                    }

                }
            }

        })
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }
}
