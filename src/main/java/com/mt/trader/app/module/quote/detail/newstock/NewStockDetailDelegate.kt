/*
 * Shows the distribution list in a vertical RecyclerView backed by a NewStockDetailAdapter filled
 * with the stored distributions. It registers the layout's own scroll view with the adapter, so
 * that view scrolls in step with every row.
 */
package com.mt.trader.app.module.quote.detail.newstock

import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.nortevio.arch.LifecycleViewModel
import com.nortevio.arch.lifecycle.ViewVMDelegate
import com.mt.trader.app.R
import com.sina.ggt.httpprovider.data.quote.Distribution
import com.sina.ggt.widget.NewHorizontalScrollView

class NewStockDetailDelegate : ViewVMDelegate<LifecycleViewModel>() {
  override fun getLayoutId() = R.layout.delegate_new_stock_detail
  private var distributions: ArrayList<Distribution> = ArrayList()
  lateinit var recyclerView: RecyclerView
  lateinit var scrollView: NewHorizontalScrollView

  override fun onViewCreated(view: View) {
    super.onViewCreated(view)
    bindViews(view)
  }

  /**
   * The distributions reach the adapter only here, so setDistributions has to run before the view
   * is created, and rootView must be non-null by then.
   */
  fun bindViews(view: View) {
    recyclerView = view.findViewById(R.id.recy)
    scrollView = view.findViewById(R.id.scroll_view)
    val adapter = NewStockDetailAdapter().apply {
      replaceData(distributions)
      subscribeScrollView(scrollView)
    }
    recyclerView.layoutManager = LinearLayoutManager(rootView!!.context, RecyclerView.VERTICAL, false)
    recyclerView.adapter = adapter
  }

  /**
   * Replaces the field only and triggers no adapter update.
   */
  fun setDistributions(distributions: ArrayList<Distribution>) {
    this.distributions = distributions
  }
}
