/*
 * Shows a vertical list of investor rows built from the cStone entries of the stored NewStockInfo.
 * The list is built only once, when the view is created, so setStockInfo must be called before
 * onViewCreated. Later calls to setStockInfo do not refresh the adapter.
 */
package com.mt.trader.app.module.quote.detail.newstock

import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.nortevio.arch.LifecycleViewModel
import com.nortevio.arch.lifecycle.ViewVMDelegate
import com.mt.trader.app.R
import com.sina.ggt.httpprovider.data.quote.NewStockInfo

class NewStockInvestorDelegate : ViewVMDelegate<LifecycleViewModel>() {

    lateinit var recy: RecyclerView

    private var stockInfo: NewStockInfo? = null

    override fun onViewCreated(view: View) {
        super.onViewCreated(view)
        initRecycler(view)
    }

    fun initRecycler(view: View) {
        recy = view.findViewById(R.id.recy)
        // Relies on rootView being set by the time the view is created.
        recy.layoutManager = LinearLayoutManager(rootView!!.context, LinearLayoutManager.VERTICAL, false)
        recy.adapter = (NewsStockInvestorAdapter().apply {
            replaceData(buildInvestorList())
        })
    }

    override fun getLayoutId(): Int = R.layout.delegate_new_stock_investor


    /**
     * Returns an empty list when stockInfo or its cStone list is null or empty. Any null or empty
     * field in a row shows "- -".
     */
    fun buildInvestorList(): ArrayList<NewStockInvestorItem> {
        val items = ArrayList<NewStockInvestorItem>()

        stockInfo?.cStone?.takeIf { it.isNotEmpty() }?.forEach {
            items.add(
                NewStockInvestorItem(

                    it.cStoneInvName?.takeIf { value -> value.isNotEmpty() } ?: "- -",
                    it.totalNumSubMedian?.takeIf { value -> value.isNotEmpty() } ?: "- -",
                    it.ratioPlanned?.takeIf { value -> value.isNotEmpty() } ?: "- -",
                    it.totalNumSubActual?.takeIf { value -> value.isNotEmpty() } ?: "- -",
                    it.globalSalesRatio?.takeIf { value -> value.isNotEmpty() } ?: "- -",

                )
            )
        }
        return items
    }

    fun setStockInfo(stockInfo: NewStockInfo?) {
        this.stockInfo = stockInfo
    }
}
