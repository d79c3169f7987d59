/*
 * Shows a paging banner strip on a quote sub-tab. loadBanner builds a request whose position code
 * depends on type, pairs it with a JSON cache keyed by that code, and on the main thread either
 * hides the container or hands the list to setBanners. setBanners fills the BannerViewAdapter
 * created in onViewCreated, rebuilds the dot indicators and starts auto-play; later page
 * selections move the highlighted dot through updateIndicator. onViewCreated must run before
 * loadBanner, because the lateinit views and adapter are assigned there. onDestroy cancels the
 * latest request and stops auto-play.
 */
package com.nortevio.quotation.list

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.viewpager.widget.ViewPager
import com.nortevio.mvp.framework.delegate.ViewDelegate
import com.nortevio.mvp.framework.presenter.SimplePresenter
import com.nortevio.nbframework.ApiException
import com.nortevio.nbframework.NBSubscriber
import com.nortevio.nbframework.extensions.Cacheable
import com.nortevio.nbframework.extensions.JsonCache
import com.nortevio.quotation.R
import com.nortevio.quotation.chart.RouterNavigator
import com.nortevio.quotation.widget.SwipeLoopViewPager
import com.google.gson.reflect.TypeToken
import com.sina.ggt.httpprovider.HttpApiFactory
import com.sina.ggt.httpprovider.data.BannerData
import com.sina.ggt.httpprovider.data.BannerMananger
import com.sina.ggt.httpprovider.data.BannerResult
import rx.Observable
import rx.Subscription
import rx.android.schedulers.AndroidSchedulers
import rx.schedulers.Schedulers

/**
 * desc:行情子tab - banner
 */
class QuoteBannerDelegate(private var type: String) : ViewDelegate<SimplePresenter<*, *>>() {

    private lateinit var container: ConstraintLayout
    private lateinit var viewPager: SwipeLoopViewPager
    private lateinit var pageIndicator: LinearLayout

    private lateinit var bannerViewAdapter: BannerViewAdapter
    /**
     * Index of the dot currently highlighted in pageIndicator. It always holds a value already
     * reduced by the page count, and showIndicators resets it to 0 when it rebuilds the dots.
     */
    private var currentPosition = 0
    /**
     * Compared with type in loadBanner to choose which of the two banner position codes is
     * requested.
     */
    private val marketCode = "hk"

    /**
     * Passed to each JsonCache and cleared after the first loadBanner call, so only the first
     * load's cache is built with this flag set to true.
     */
    private var firstLoad = true

    /**
     * Holds only the most recent request, so onDestroy can cancel it.
     */
    private var bannerSubscription: Subscription? = null

    override fun createView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        return inflater.inflate(R.layout.delegate_quote_banner, container, false)
    }


    override fun onDestroy() {
        bannerSubscription?.unsubscribe()
        bannerViewAdapter.stopAutoPlay()
        super.onDestroy()
    }

    override fun onViewCreated(rootView: View, savedInstanceState: Bundle?) {
        super.onViewCreated(rootView, savedInstanceState)
        container = rootView.findViewById(R.id.ll_container)
        viewPager = rootView.findViewById<SwipeLoopViewPager>(R.id.view_pager)
        pageIndicator = rootView.findViewById<LinearLayout>(R.id.page_indicator)

        //设置viewPager
        //----BannerAdapter----
        bannerViewAdapter = BannerViewAdapter(viewPager)
        bannerViewAdapter.setPlaceholderRes(R.mipmap.home_default_banner_logo)
        viewPager.adapter = bannerViewAdapter
        bannerViewAdapter.setBannerClickListener(object : BannerViewAdapter.BannerClickListener {
            override fun onBannerClick(banner: BannerData) {
                RouterNavigator.handleNavBanner2(context, banner)
            }
        })
        viewPager.setOnPageChangeListener(object : ViewPager.OnPageChangeListener {
            override fun onPageScrollStateChanged(state: Int) {
            }

            override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {
            }

            override fun onPageSelected(position: Int) {
                // The adapter count is passed along so the raw pager position can be reduced to a
                // dot index.
                updateIndicator(position, bannerViewAdapter.count)
            }

        })
    }

    /**
     * 更新指示器
     */
    private fun updateIndicator(position: Int, pageCount: Int) {
        // With no pages there are no dots, and the modulo below would divide by zero.
        if (pageCount == 0) {
            return
        }

        // Clears the old highlight first. The null checks skip indexes beyond the dots that exist,
        // for example when indicators were never built for a single banner.
        if (pageIndicator.getChildAt(currentPosition) != null) {
            pageIndicator.getChildAt(currentPosition).setBackgroundResource(R.drawable.quote_indicator_normal)
        }

        // Reduces a possibly larger looping pager position to a dot index. For example, position 7
        // with 5 pages gives 2, so dot 2 is highlighted and currentPosition becomes 2.
        val realP = position % pageCount

        if (pageIndicator.getChildAt(realP) != null) {
            pageIndicator.getChildAt(realP).setBackgroundResource(R.drawable.quote_indicator_selected)
        }
        currentPosition = realP
    }

    /**
     * 显示或隐藏 indicator
     */
    private fun showIndicators(isLoop: Boolean) {
        // Dots are rebuilt from scratch each time so their number matches the adapter's current
        // count. The first dot starts selected, to agree with currentPosition 0.
        if (isLoop) {
            pageIndicator.visibility = View.VISIBLE
            pageIndicator.removeAllViews()
            currentPosition = 0
            val count = bannerViewAdapter.count
            for (i in 0 until count) {
                val imageView = ImageView(context)
                val params = LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT)
                if (i != 0) {
                    // Only dots after the first get the left margin, so spacing falls between dots
                    // and not before the first one.
                    params.leftMargin = context!!.resources.getDimensionPixelSize(R.dimen.home_banner_point_margin)
                }
                imageView.setBackgroundResource(if (i == 0) R.drawable.quote_indicator_selected else R.drawable.quote_indicator_normal)
                imageView.layoutParams = params
                pageIndicator.addView(imageView)
            }
        } else {
            // A single banner gets no indicator.
            pageIndicator.visibility = View.GONE
        }
    }


    /**
     * 显示广告
     */
    private fun setBanners(data: List<BannerData>) {

        // Caps the banners at five: a list of 8 passes only indexes 0–4 to the adapter, while a
        // list of 3 passes through unchanged.
        if (data.size > 5) {
            bannerViewAdapter.setBanners(data.subList(0, 5))//最多5条
        } else {
            bannerViewAdapter.setBanners(data)
        }

        // An empty list leaves the indicator untouched, exactly one banner hides it, and two or
        // more build the dots.
        if (data.isNotEmpty()) {
            if (data.size != 1) {
                showIndicators(true)
            } else {
                showIndicators(false)
            }
        }

        // Auto-play is started after every setBanners call, whatever the list size.
        bannerViewAdapter.startAutoPlay()
    }

    /**
     * 加载广告
     */
    fun loadBanner() {
        // The chosen code serves as both the query's position value and the JsonCache key, so each
        // of the two codes keeps its own cache entry.
        val position = if (type == marketCode) "flgmggghq" else "flgmgmghq"

        val bannerApi = HttpApiFactory.getBannerApi()
        val query = hashMapOf<String, String>("activityStatus" to "NOW",
                "activityType" to "BANNER",
                "applicationCode" to BannerMananger.getApplicationCode(),
                "hiddenStatus" to "SHOWN",
                "position" to position)
        val banner = bannerApi.getBanner(query)

        val jsonCache = JsonCache(position, firstLoad)
        val resultType = object : TypeToken<BannerResult>() {}.type
        // With the cache in use, concat first emits whatever the cache observable yields and then
        // the network result, so saved banners can appear before fresh ones. Only this branch sets
        // subscribeOn to the IO scheduler.
        val  superRes= if (jsonCache.useCache) {
            Observable.concat(
                    jsonCache.observe(resultType),
                    banner.map { result ->
                        jsonCache.save(result, resultType)
                    }.onErrorResumeNext { throwable ->
                        val res = jsonCache.read(resultType) as BannerResult?
                        if (null !=res) {
                            // When the request fails, a previously saved result is read back and
                            // emitted wrapped with the true flag. Only when nothing was saved does
                            // the original error reach the subscriber.
                            Observable.just(Cacheable(res, true))
                        } else {
                            Observable.error<Cacheable<BannerResult>>(throwable)
                        }
                    }
            ).subscribeOn(Schedulers.io())
        } else {
            // Without the cache, only the network result is emitted, with the same fallback to
            // saved data on failure.
            banner.map { result ->
                jsonCache.save(result, resultType)
            }.onErrorResumeNext { throwable ->
                val res1 = jsonCache.read(resultType) as BannerResult?
                if (res1 != null ) {
                    Observable.just(Cacheable(res1, true))
                } else {
                    Observable.error<Cacheable<BannerResult>>(throwable)
                }
            }
        }
        // Unwraps each Cacheable to its BannerResult, so the subscriber treats cached and fresh
        // results alike.
        bannerSubscription = superRes.map {
                    it.data
                }.observeOn(AndroidSchedulers.mainThread())
                .subscribe(object : NBSubscriber<BannerResult?>() {
                    override fun onNext(result: BannerResult?) {
                        // A missing result, data or list, or an empty list, hides the whole
                        // container instead of showing an empty pager.
                        if (result?.data != null && result.data.list != null && result.data.list.size != 0) {
                            container.visibility = View.VISIBLE
                            setBanners(result.data.list)
                        } else {
                            container.visibility = View.GONE
                        }
                    }

                    // An error arrives here only when no saved result could replace it, and it
                    // hides the container as well.
                    override fun onError(e: ApiException?) {
                        super.onError(e)
                        container.visibility = View.GONE
                    }

                })
        // Cleared right after subscribing, so every later call builds its JsonCache with false.
        firstLoad = false
    }
}
