/*
 * Shows a paged list of Placeholder items in a vertical RecyclerView by supplying a
 * FinanceStockAdapter and FinanceStockListVM to the ListVMFragment base. createRecyclerView reads
 * the adapter that createAdapter stores, so the base must call createAdapter first.
 */
package com.nortevio.quotation.list.gm.function.finance

import android.os.Bundle
import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.nortevio.arch.ListVMFragment
import com.nortevio.quotation.R
import com.nortevio.quotation.list.gm.function.adapter.FinanceStockAdapter
import com.nortevio.quotation.list.model.Placeholder
import com.chad.library.adapter.base.BaseQuickAdapter
import kotlinx.android.synthetic.main.fragment_quote_finance_stock.*

class FinanceStockListFragment :
    ListVMFragment<Placeholder, FinanceStockListVM>() {
    // Set only in createAdapter; reading it before then throws
    // UninitializedPropertyAccessException.
    private lateinit var adapterFinance: FinanceStockAdapter

    override fun getLayoutResId(): Int {
        return R.layout.fragment_quote_finance_stock
    }

    override fun createAdapter(): BaseQuickAdapter<Placeholder, *> {
        adapterFinance = FinanceStockAdapter()
        return adapterFinance
    }

    override fun createRecyclerView(): RecyclerView {
        // recyclerview is the synthetic lookup into fragment_quote_finance_stock, so it resolves
        // only once the fragment's view exists.
        recyclerview.adapter = adapterFinance
        recyclerview.layoutManager = LinearLayoutManager(context)
        return recyclerview
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
    }
}
