/*
 * Shows sector fund-flow rankings as a horizontal pager, with a row of indicator dots and a header
 * title that follow the visible page. onViewCreated runs initViews, which wires the views, the
 * adapter, the snap helper and three dots. loadData must run only after that, because it uses the
 * lateinit adapter and progressContent. loadData fetches the ranking over HTTP through a JsonCache
 * and hands the list to the adapter on the main thread. The single subscription field lets a
 * reload or onDestroy cancel the previous request.
 */
package com.nortevio.quotation.list.bk

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.PagerSnapHelper
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.SnapHelper
import com.nortevio.mvp.framework.delegate.ViewDelegate
import com.nortevio.mvp.framework.presenter.SimplePresenter
import com.nortevio.nbframework.ApiException
import com.nortevio.nbframework.NBSubscriber
import com.nortevio.nbframework.extensions.Cacheable
import com.nortevio.nbframework.extensions.JsonCache
import com.nortevio.quotation.R
import com.google.gson.reflect.TypeToken
import com.soltetec.android.kotlin.ext.click
import com.sina.ggt.httpprovider.HttpApiFactory
import com.sina.ggt.httpprovider.data.BKFinanceRequest
import com.sina.ggt.httpprovider.data.BKFinanceResult
import com.sina.ggt.httpprovider.data.Result
import com.sina.ggt.sensorsdata.SensorsDataHelper
import com.sina.ggt.widget.ProgressContent
import org.jetbrains.anko.dip
import rx.Observable
import rx.Subscription
import rx.android.schedulers.AndroidSchedulers
import rx.schedulers.Schedulers

class BKQuoteListFinanceDelegate : ViewDelegate<SimplePresenter<*, *>>() {
    private lateinit var headerLayout : RelativeLayout
    private lateinit var recyclerView: RecyclerView //现金净流入资金
    private lateinit var indicatorView : LinearLayout
    private lateinit var title : TextView
    private lateinit var adapter : BKFinanceAdapter
    private lateinit var progressContent: ProgressContent
    private var subscription: Subscription? = null
    /**
     * Must be assigned before any header or item click, since both handlers call it with the first
     * two characters of the page title and the page index.
     */
    lateinit var headerClickListener : (rankType : String, index:Int) -> Unit

    /**
     * Indexed by page position: the header click, the item click and the scroll listener all look
     * titles up by adapter position, so this order must match the adapter's pages.
     */
    private val titles = arrayOf("行业主力净流入(亿)","概念主力净流入(亿)","地区主力净流入(亿)")

    /**
     * Passed to JsonCache on each load; its useCache decides whether a cached copy is emitted
     * before the network result.
     */
    private var firstLoad = true

    private fun initViews() {
        headerLayout  = contentView.findViewById<RelativeLayout>(R.id.rl_rank_header)
        recyclerView = contentView.findViewById<RecyclerView>(R.id.recycler_view)
        indicatorView = contentView.findViewById<LinearLayout>(R.id.ll_indicator_container)
        title = contentView.findViewById(R.id.tv_rank_header)
        title.text = titles.first()

        headerLayout.click {
            // The snap helper keeps one whole page in view, so the first visible position is the
            // current page; -1 means nothing is laid out yet and the click is ignored.
            val position = (recyclerView.layoutManager as LinearLayoutManager).findFirstVisibleItemPosition()
            if (position < 0) {
                return@click
            }
            // 标题前两个字作为板块类型
            headerClickListener(titles[position].take(2), position)

            SensorsDataHelper
                    .SensorsDataBuilder()
                    .withEventName("click_market_shsz_capital")
                    .track()
        }

        adapter = BKFinanceAdapter()
        adapter.clickListener = { index ->
            headerClickListener(titles[index].take(2), index)

            SensorsDataHelper
                    .SensorsDataBuilder()
                    .withEventName("click_market_shsz_capital")
                    .track()
        }
        // With no item animator, setNewData on a reload swaps pages without change animations.
        recyclerView.itemAnimator = null
        recyclerView.layoutManager = LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false)
        recyclerView.adapter = adapter
        recyclerView.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                super.onScrollStateChanged(recyclerView, newState)
                // Dots and title update only once scrolling settles, so they show the page the
                // snap ended on rather than a partial drag.
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    val firstVisiblePosition = (recyclerView.layoutManager as LinearLayoutManager)
                            .findFirstVisibleItemPosition()
                    if (firstVisiblePosition < 0) {
                        return
                    }
                    for (index in 0 until indicatorView.childCount) {
                        // Only the dot whose index equals the visible page stays enabled; for
                        // example, page 1 enables the second dot and disables the other two.
                        indicatorView.getChildAt(index).isEnabled = index == firstVisiblePosition
                        indicatorView.getChildAt(index).requestLayout()
                    }
                    title.setText(titles[firstVisiblePosition])
                }
            }
        })

        // PagerSnapHelper stops each fling on a single page, which the position lookups above rely
        // on.
        val snapHelper: SnapHelper = PagerSnapHelper()
        snapHelper.attachToRecyclerView(recyclerView)

        // 添加指示点
        for (i in 0..2) {
            // Three dots, one per title: the first starts enabled to match page 0, and the later
            // ones start disabled with an 8dp left gap.
            val imageView = ImageView(context)
            imageView.setImageResource(R.drawable.quote_main_index_indicator)
            val layoutParams = LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT)
            if (i != 0) {
                layoutParams.leftMargin = context.dip(8)
                imageView.isEnabled = false
            }
            imageView.layoutParams = layoutParams
            indicatorView.addView(imageView)
        }

        // The dots stay hidden until onNext delivers data, so an empty or failed first load shows
        // no indicator.
        indicatorView.visibility = View.INVISIBLE
        progressContent = contentView.findViewById(R.id.progress_content)
        // Both retry paths simply call loadData again, and firstLoad is already false by then.
        progressContent.setProgressItemClickListener(object : ProgressContent.OnProgressItemClickListener {
            override fun onErrorClick() {
                loadData()
            }

            override fun onEmptyClick() {
                loadData()
            }
        })

    }

    private fun unsubscribeQuietly(sub: Subscription?) {
        if (sub != null && !sub.isUnsubscribed) {
            sub.unsubscribe()
        }
    }

    override fun createView(inflater: LayoutInflater, container: ViewGroup, bundle: Bundle?): View {
        return inflater.inflate(R.layout.delegate_quote_list_bk_finance, container, false)
    }

    override fun onViewCreated(rootView: View, bundle: Bundle?) {
        super.onViewCreated(rootView, bundle)
        initViews()
    }

    override fun onDestroy() {
        unsubscribeQuietly(subscription)
        super.onDestroy()
    }

    fun loadData() {
        // The spinner shows only when no pages are shown yet; a refresh keeps the existing pages
        // visible.
        if (adapter.data.isEmpty()) {
            progressContent.showProgress()
        }
        // Cancels any in-flight request so that only the latest load updates the adapter.
        unsubscribeQuietly(subscription)
        val observable = HttpApiFactory.getQuoteListApi().getFinanceRank(BKFinanceRequest(0, RankKind = 2))

        val jsonCache = JsonCache("BKFI", firstLoad)
        val type = object : TypeToken<Result<BKFinanceResult>>() {}.type
        // In cache mode, concat emits the cached value first and then the network value. The
        // network leg saves each result; on error it reads the cache and emits it marked isCache =
        // true, or rethrows if nothing is stored.
        val sourceObservable = if (jsonCache.useCache) {
            Observable.concat(jsonCache.observe<Result<BKFinanceResult>>(type), observable.map {
                jsonCache.save(it, type)
            }.onErrorResumeNext { throwable ->
                jsonCache.read<Result<BKFinanceResult>>(type)?.let {
                    Observable.just(Cacheable(it, isCache = true))
                } ?: Observable.error(throwable)
            }).subscribeOn(Schedulers.io())
        } else {
            // Without cache mode, only the network result is emitted, with the same save step and
            // the same cache fallback on error.
            observable.map {
                jsonCache.save(it, type)
            }.onErrorResumeNext { throwable ->
                jsonCache.read<Result<BKFinanceResult>>(type)?.let {
                    Observable.just(Cacheable(it, isCache = true))
                } ?: Observable.error(throwable)
            }
        }
        // Unwraps the Result from its cache wrapper and then switches to the main thread before
        // any view is touched.
        subscription = sourceObservable.map { it.data }
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(object : NBSubscriber<Result<BKFinanceResult>>() {
                    override fun onError(e: ApiException?) {
                        super.onError(e)
                        // The error screen shows only when no data is on screen; otherwise the old
                        // pages stay.
                        if (adapter.data.isEmpty()) {
                            progressContent.showError()
                        }
                    }

                    override fun onNext(t: Result<BKFinanceResult>) {
                        // Each emission replaces the list, so in cache mode the cached list
                        // appears first and is then overwritten by the network list.
                        adapter.setNewData(t.data.list)
                        progressContent.showContent()
                        indicatorView.visibility = View.VISIBLE
                    }

                })

        // Cleared right after subscribing, so every later call, retries included, passes false to
        // JsonCache.
        this.firstLoad = false

    }

}
