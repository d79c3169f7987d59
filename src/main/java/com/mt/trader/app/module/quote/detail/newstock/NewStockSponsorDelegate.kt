/*
 * Shows a new stock's sponsor list in a vertical RecyclerView. The host calls setStockInfo, and
 * when the delegate's view is created, setupRecycler turns stockInfo.agentName into
 * NewStockSponsorItem rows and hands them to NewsStockSponsorAdapter. The data must be set before
 * the view is created, because the items are built only once, in onViewCreated.
 */
package com.mt.trader.app.module.quote.detail.newstock

import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.nortevio.arch.LifecycleViewModel
import com.nortevio.arch.lifecycle.ViewVMDelegate
import com.mt.trader.app.R
import com.sina.ggt.httpprovider.data.quote.NewStockInfo

class NewStockSponsorDelegate : ViewVMDelegate<LifecycleViewModel>() {

    private var stockInfo: NewStockInfo? = null

    lateinit var recyclerView: RecyclerView

    override fun onViewCreated(view: View) {
        super.onViewCreated(view)
        setupRecycler(view)
    }

    fun buildItems(): ArrayList<NewStockSponsorItem> {
        val list = ArrayList<NewStockSponsorItem>()
        stockInfo?.apply {
            // A null stockInfo or a null or empty agentName list returns an empty list, so the
            // recycler shows no rows.
            if (agentName != null && agentName!!.size > 0) {
                agentName!!.forEach {
                    // Null or empty text fields become "- -" so each row shows a placeholder;
                    // agentCode is passed on unchanged, null included.
                    val agentName = if (!it.agentName.isNullOrEmpty()) it.agentName!! else "- -"
                    val firstRatio = if (!it.firstRatio.isNullOrEmpty()) it.firstRatio!! else "- -"
                    val avgRatio = if (!it.avgRatio.isNullOrEmpty()) it.avgRatio!! else "- -"
                    val agentCode = it.agentCode
                    val item = NewStockSponsorItem(agentName, firstRatio, avgRatio, agentCode)
                    list.add(item)
                }
            }
        }
        return list
    }

    fun setupRecycler(view: View) {
        recyclerView = view.findViewById(R.id.recy)
        val adapter = NewsStockSponsorAdapter().apply {
            replaceData(buildItems())
        }
        recyclerView.apply {
            // The context comes from the delegate's rootView, which must be non-null here or the
            // !! throws.
            val context = this@NewStockSponsorDelegate.rootView!!.context
            layoutManager = LinearLayoutManager(context, RecyclerView.VERTICAL, false)
            this.adapter = adapter
        }
    }

    fun setStockInfo(stockInfo: NewStockInfo?) {
        this.stockInfo = stockInfo
    }

    override fun getLayoutId(): Int {
        return R.layout.delegate_new_stock_sponsor
    }

}
