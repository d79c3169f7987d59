/*
 * Shows one card described by an HtNewsBean read from the "ht" argument: a blurred header image, a
 * title and introduction, up to five stocks in two horizontal lists, and a child HTNewsFragment
 * below them. Stocks flow from the bean into the shared stocks list, which both RecyclerViews read
 * through one adapter. Quote subscriptions open 200 ms after binding or after becoming visible,
 * and StockUpdateEvent messages copy new values into matching entries. Becoming invisible
 * unregisters from EventBus and cancels every subscription group, and onUserVisible reverses that.
 * Views come through getCachedView, whose cache lasts until onDestroyView.
 */
package com.mt.trader.app.module.home.htcard

import android.graphics.Bitmap
import android.os.Bundle
import android.os.Handler
import android.view.View
import android.view.ViewTreeObserver
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.nortevio.arch.BaseVMFragment
import com.nortevio.arch.LifecycleViewModel
import com.nortevio.quotedata.event.StockUpdateEvent
import com.bumptech.glide.Glide
import com.bumptech.glide.request.target.SimpleTarget
import com.bumptech.glide.request.transition.Transition
import com.lorneza.data.Stock
import com.lorneza.socketprovider.QuoteRequests
import com.lorneza.socketprovider.SubscriptionGroup
import com.mt.trader.app.R
import com.scwang.smartrefresh.layout.SmartRefreshLayout
import com.sina.ggt.httpprovider.data.HtNewsBean
import com.sina.ggt.widget.FixedNestedScrollView
import com.sina.ggt.widget.HeaderRefreshView
import com.mt.trader.app.util.FragmentNavigator

import jp.wasabeef.glide.transformations.BlurTransformation
import jp.wasabeef.glide.transformations.CropTransformation

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class HTCardFragment: BaseVMFragment<LifecycleViewModel>() {
    private var htBean: HtNewsBean? = null
    private var stockAdapter: HTStockAdapter? = null
    private var newsFragment: HTNewsFragment? = null
    /**
     * Maps view ids to found views; getCachedView creates it lazily and clearCache empties it.
     */
    private var viewCache28: HashMap<Int, View?>? = null
    /**
     * Holds one group per subscribe call; a group must be added here to be cancelled later,
     * because unsubscribeAll cancels and clears only what this list holds.
     */
    private var socketSubscriptions: MutableList<SubscriptionGroup> = mutableListOf()
    /**
     * Carries only the delayed subscribe post, so removeCallbacksAndMessages(null) can drop a
     * pending subscribe that has not run yet.
     */
    private val handler = Handler()
    /**
     * Shared list: bindHtCard fills it, onStockEvent updates its entries in place, and the one
     * adapter used by both RecyclerViews is given it.
     */
    private val stocks = arrayListOf<Stock>()

    private fun addStockSubscription(stocks: List<Stock>) {
        // An empty list creates no group, so nothing has to be cancelled for it.
        if (stocks.isNotEmpty()) {
            socketSubscriptions.add(QuoteRequests.buildSubscribeBatchForList(stocks))
        }
    }

    private fun unsubscribeAll(force: Boolean = false) {
        // Pending posts are dropped first so that a queued subscribe cannot run after the groups
        // are cancelled and leave a live group behind.
        handler.removeCallbacksAndMessages(null)
        socketSubscriptions.map {
            it.cancelAll()
        }
        socketSubscriptions.clear()
    }

    fun getNewsFragment(): HTNewsFragment? {
        return newsFragment
    }

    fun getHtBean(): HtNewsBean? {
        return htBean
    }

    fun getStocks(): ArrayList<Stock> {
        return stocks
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The arguments come from the activity's intent extras; with no "ht" parcelable, htBean
        // stays null and no news fragment is created.
        htBean = arguments?.getParcelable("ht")
        htBean?.let {
            newsFragment = HTNewsFragment.newInstance(it.code)
        }
        bindHtCard()
        loadStocksDelayed()
    }

    fun loadStocksDelayed() {
        // Subscribes 200 ms later using the bean's full stock list, not the trimmed stocks field;
        // nothing is posted when the bean or its stocks are null.
        htBean?.stocks?.let {
            handler.postDelayed( {
                addStockSubscription(getHtBean()!!.stocks)
            }, 200)
        }
    }

    fun bindHtCard() {
        // Does nothing without a bean, and needs the view to exist, because getCachedView returns
        // null until then.
        htBean?.let {
            stockAdapter = HTStockAdapter(activity as HTCardActivity)
            (getCachedView(R.id.refresh_layout) as SmartRefreshLayout).setRefreshHeader(
                    HeaderRefreshView(activity)
            )
            (getCachedView(R.id.refresh_layout) as SmartRefreshLayout).setOnRefreshListener { _ ->
                newsFragment?.let {
                    // finishRefresh runs right after reload returns, inside the same callback.
                    it.reload()
                    (getCachedView(R.id.refresh_layout) as SmartRefreshLayout).finishRefresh()
                }
            }
            if (it.stocks != null) {
                // Keeps at most five stocks: a list of 8 shows its first 5, an empty list hides
                // the inline list, and 1 to 5 stocks are copied whole. A null list leaves stocks
                // as it was.
                if (it.stocks.size > 5) {
                    stocks.clear()
                    stocks.addAll(it.stocks.subList(0, 5))
                    (getCachedView(R.id.stock_recy) as RecyclerView).visibility = View.VISIBLE
                } else if (it.stocks.size == 0) {
                    (getCachedView(R.id.stock_recy) as RecyclerView).visibility = View.GONE
                } else {
                    (getCachedView(R.id.stock_recy) as RecyclerView).visibility = View.VISIBLE
                    stocks.clear()
                    stocks.addAll(it.stocks)
                }
            }
            // Runs after trimming, so if 5 entries are kept and one has a blank symbol, 4 are
            // shown.
            stocks.removeAll { stock -> stock.symbol.isNullOrEmpty() }
            // This first load only signals that the image is available; the two loads inside it
            // fetch the image again with transforms applied.
            Glide.with(this@HTCardFragment)
                    .asBitmap()
                    .load(htBean?.backImage)
                    .into(object : SimpleTarget<Bitmap>() {
                        // Once the back image is loaded, show blurred copies in the sticky header and the background
                        override fun onResourceReady(resource: Bitmap, transition: Transition<in Bitmap>?) {
                            val blurTransformation = BlurTransformation(25, 1)
                            // Crops the top 64-pixel strip at the image's full width for the
                            // sticky header; the blur is shared by both loads.
                            val topCrop = CropTransformation(resource.getWidth(), 64, CropTransformation.CropType.TOP)
                            Glide.with(this@HTCardFragment)
                                    .asBitmap()
                                    .load(htBean?.backImage)
                                    .transform(topCrop, blurTransformation)
                                    .into(getCachedView(R.id.top_back_image_sticky) as ImageView)
                            Glide.with(this@HTCardFragment)
                                    .asBitmap()
                                    .load(htBean?.backImage)
                                    .transform(blurTransformation)
                                    .into(getCachedView(R.id.bottom_back_image) as ImageView)
                        }
                    })

            val scrollView = getCachedView(R.id.scroll_view) as FixedNestedScrollView
            scrollView.viewTreeObserver.addOnScrollChangedListener(object: ViewTreeObserver.OnScrollChangedListener {
                override fun onScrollChanged() {
                    // The thresholds apply to scrollY in pixels, and nothing toggles when there
                    // are no stocks. With 3 stocks and scrollY 100, the sticky title shows, since
                    // 100 > 64, but the inline stock list stays, since 100 <= 274.
                    if (getStocks().size > 0) {
                        if (((getCachedView(R.id.scroll_view) as FixedNestedScrollView).scrollY > 64)) {
                            (getCachedView(R.id.top_container_sticky) as RelativeLayout).visibility = View.VISIBLE
                            (getCachedView(R.id.bottom_title) as TextView).visibility = View.INVISIBLE
                        } else {
                            (getCachedView(R.id.top_container_sticky) as RelativeLayout).visibility = View.INVISIBLE
                            (getCachedView(R.id.bottom_title) as TextView).visibility = View.VISIBLE
                        }
                        if (((getCachedView(R.id.scroll_view) as FixedNestedScrollView).scrollY > 274)) {
                            (getCachedView(R.id.stock_recy_sticky) as RecyclerView).visibility = View.VISIBLE
                            (getCachedView(R.id.stock_recy) as RecyclerView).visibility = View.INVISIBLE
                        } else {
                            (getCachedView(R.id.stock_recy_sticky) as RecyclerView).visibility = View.INVISIBLE
                            (getCachedView(R.id.stock_recy) as RecyclerView).visibility = View.VISIBLE
                        }
                    }
                }
            })

            (getCachedView(R.id.bottom_title) as TextView).setText(htBean?.name)
            (getCachedView(R.id.top_title_sticky) as TextView).setText(htBean?.name)
            (getCachedView(R.id.back) as ImageView).setOnClickListener {
                activity?.finish()
            }
            (getCachedView(R.id.back_sticky) as ImageView).setOnClickListener {
                activity?.finish()
            }
            (getCachedView(R.id.bottom_content) as TextView).setText(htBean?.introduction)

            // Both RecyclerViews get this one adapter, so they always show the same data.
            stockAdapter?.setNewData(stocks)
            (getCachedView(R.id.stock_recy) as RecyclerView).adapter = stockAdapter
            (getCachedView(R.id.stock_recy_sticky) as RecyclerView).adapter = stockAdapter
            // Each RecyclerView gets its own LayoutManager, because one instance cannot be
            // attached to two RecyclerViews.
            val layoutManager = LinearLayoutManager(context)
            layoutManager.orientation = LinearLayoutManager.HORIZONTAL
            (getCachedView(R.id.stock_recy) as RecyclerView).setLayoutManager(layoutManager)
            val layoutManager2 = LinearLayoutManager(context)
            layoutManager2.orientation = LinearLayoutManager.HORIZONTAL
            (getCachedView(R.id.stock_recy_sticky) as RecyclerView).setLayoutManager(layoutManager2)

            // The child fragment manager may already hold a news fragment; reusing it avoids
            // adding a second one, and the instance made in onViewCreated is then dropped.
            val existingNews = childFragmentManager.findFragmentById(R.id.news_container) as? HTNewsFragment
            if (existingNews != null) {
                newsFragment = existingNews
            } else {
                FragmentNavigator.showFragmentIn(childFragmentManager, newsFragment,
                        R.id.news_container
                )
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onStockEvent(stockEvent: StockUpdateEvent) {
        // Runs on the main thread: each entry with the event's symbol is updated in place through
        // copy, then the adapter is given the whole list again.
        stockEvent.stock.let { stock ->
            stocks.forEach { stock_ ->
                if (stock_.symbol == stock.symbol) {
                    stock_.copy(stock)
                }
            }
            stockAdapter?.replaceData(stocks)
        }
    }

    /**
     * When hidden, quote events stop and all socket subscriptions are cancelled. onUserVisible
     * re-registers for events and subscribes again.
     */
    override fun onUserInvisible(isVisibilityToUser: Boolean) {
        super.onUserInvisible(isVisibilityToUser)
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this)
        }
        handler.removeCallbacksAndMessages(null)
        unsubscribeAll()
    }

    override fun onUserVisible(isVisibilityToUser: Boolean) {
        super.onUserVisible(isVisibilityToUser)
        // The guard prevents a second registration on repeated visibility calls, which EventBus
        // would reject.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this)
        }
        // Groups left from before are cancelled before subscribing again, so repeated visible
        // calls do not pile up duplicate groups.
        unsubscribeAll()
        loadStocksDelayed()
    }

    // Looks up views by id and caches them until the view is destroyed
    fun getCachedView(id: Int): View? {
        // Before the view exists or after it is gone, this returns null without caching anything.
        if (viewCache28 == null) {
            viewCache28 = hashMapOf()
        }
        var view = viewCache28!![id]
        // A null entry is not treated as cached, so an id that is not found runs findViewById
        // again on every call.
        if (view == null) {
            val root = this.view ?: return null
            view = root.findViewById<View>(id)
            viewCache28!![id] = view
        }
        return view
    }

    override fun clearCache() {
        // onDestroyView calls this so that views from an old hierarchy are not returned once the
        // view is recreated.
        viewCache28?.clear()
    }

    override fun getLayoutResId(): Int {
        return R.layout.fragment_ht_card
    }

    override fun onDestroyView() {
        super.onDestroyView()
        clearCache()
    }
}
