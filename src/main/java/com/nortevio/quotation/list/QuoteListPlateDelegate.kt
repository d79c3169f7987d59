/*
 * Abstract base for a titled section that shows items in a three-column grid. Subclasses supply
 * the item Observable and the adapter. initViews wires the header, the optional arrow and the
 * grid. loadData subscribes on the main thread and replaces the adapter's data with each emitted
 * list, and onDestroy cancels the pending load. loadData needs initViews to have run, and
 * headerClickListener must be set before the header is tapped, because both are lateinit.
 */
package com.nortevio.quotation.list

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.nortevio.mvp.framework.delegate.ViewDelegate
import com.nortevio.mvp.framework.presenter.SimplePresenter
import com.nortevio.nbframework.NBSubscriber
import com.nortevio.quotation.R
import com.mt.trader.app.support.widget.recyclerview.RecyclerGridDecoration
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.soltetec.android.kotlin.ext.click
import com.sina.ggt.widget.NBLoadMoreView
import rx.Observable
import rx.Subscription
import rx.android.schedulers.AndroidSchedulers

/**
 * 版块的封装类
 */
abstract class QuoteListPlateDelegate<T>(val title: String,
                                         private val hideArrow: Boolean = false)
  : ViewDelegate<SimplePresenter<*, *>>() {

  /**
   * Holds the most recent load. loadData cancels it before starting another, so only the newest
   * result reaches the adapter.
   */
  private var subscription: Subscription? = null

  private lateinit var headerView: RelativeLayout
  private lateinit var titleView: TextView
  private lateinit var arrow: ImageView

  private lateinit var recyclerView: RecyclerView

  override fun createView(inflater: LayoutInflater, container: ViewGroup,
                          bundle: Bundle?): View {
    return inflater.inflate(R.layout.delegate_quote_list_plate, container, false)
  }

  override fun onViewCreated(rootView: View, bundle: Bundle?) {
    super.onViewCreated(rootView, bundle)
    initViews()
  }

  override fun onDestroy() {
    cancelSubscription(subscription)
    super.onDestroy()
  }

  abstract fun createDataObservable(): Observable<List<T>>

  abstract fun createAdapter(): BaseQuickAdapter<T, BaseViewHolder>

  open fun loadData() {
    cancelSubscription(subscription)
    subscription = createDataObservable().observeOn(AndroidSchedulers.mainThread()).subscribe(object : NBSubscriber<List<T>>() {
      override fun onNext(result: List<T>) {
        // Each emission replaces the whole list with a mutable copy rather than appending to it.
        adapter.setNewData(result.toMutableList())
      }
    })
  }

  /**
   * Does nothing when the subscription is null or already unsubscribed, so repeated calls are
   * harmless.
   */
  open fun cancelSubscription(subscription: Subscription?) {
    if (subscription != null && !subscription.isUnsubscribed) {
      subscription.unsubscribe()
    }
  }

  open fun initViews() {
    headerView = rootView.findViewById(R.id.rl_rank_header) as RelativeLayout
    titleView = rootView.findViewById(R.id.tv_rank_header) as TextView

    recyclerView = rootView.findViewById(R.id.recycler_view) as RecyclerView
    arrow = rootView.findViewById(R.id.iv_arrow) as ImageView
    if (hideArrow) {
      // INVISIBLE keeps the arrow's space in the header, so the layout does not shift.
      arrow.visibility = View.INVISIBLE
    }

    titleView.text = title

    // The lambda reads headerClickListener only when the header is tapped. It may therefore be
    // assigned after initViews, but a tap before assignment throws.
    headerView.click {
      headerClickListener()
    }

    recyclerView.itemAnimator = null

    adapter = createAdapter()
    adapter.setLoadMoreView(NBLoadMoreView(20))
    // Three columns per row.
    val gridLayoutManager = GridLayoutManager(context, 3)
    recyclerView.layoutManager = gridLayoutManager
    recyclerView.addItemDecoration(RecyclerGridDecoration(context))
    recyclerView.adapter = adapter
  }

  /**
   * Set in initViews from createAdapter, so it must not be read before onViewCreated.
   */
  lateinit var adapter: BaseQuickAdapter<T, BaseViewHolder>

  lateinit var headerClickListener: () -> Unit

}
