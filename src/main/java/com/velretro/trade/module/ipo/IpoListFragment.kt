/*
 * Shows the IPO list in a single vertical RecyclerView backed by IpoListViewModel, with loading
 * more turned off. Status changes from the base class switch the ProgressContent view between
 * empty, error, progress and content states.
 */
package com.velretro.trade.module.ipo

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.nortevio.arch.ListVMFragment
import com.chad.library.adapter.base.BaseQuickAdapter
import com.mt.trade.base.data.entity.Ipo
import com.velretro.trade.R
import com.sina.ggt.widget.ProgressContent

class IpoListFragment : ListVMFragment<Ipo, IpoListViewModel>() {

    override fun isLoadMoreEnabled(): Boolean {
        return false
    }

    override fun getLayoutResId(): Int {
        return R.layout.ipo_list_fragment
    }

    override fun createAdapter(): BaseQuickAdapter<Ipo, *> {
        return IpoListAdapter()
    }

    override fun createRecyclerView(): RecyclerView {
        // Calls requireView(), so it must run only after the fragment's view exists, or it throws.
        val rv = requireView().findViewById<RecyclerView>(R.id.rv)
        // The adapter comes from createAdapter through the base class.
        rv.layoutManager = LinearLayoutManager(activity, RecyclerView.VERTICAL, false)
        rv.adapter = adapter
        return rv
    }

    /**
     * The base handling runs first. Status 4 shows the empty message, 2 the error view, 3 the
     * progress view and 1 the content. Any other value gets only the base handling.
     */
    override fun onStatusChanged(status: Int) {
        super.onStatusChanged(status)
        when (status) {
            4 -> requireView().findViewById<ProgressContent>(R.id.pc).showEmpty("暂无新股可以认购")
            2 -> requireView().findViewById<ProgressContent>(R.id.pc).showError()
            3 -> requireView().findViewById<ProgressContent>(R.id.pc).showProgress()
            1 -> requireView().findViewById<ProgressContent>(R.id.pc).showContent()
        }
    }
}
