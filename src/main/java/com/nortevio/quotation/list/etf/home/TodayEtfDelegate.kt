/*
 * Shows up to three of today's ETF entries as pages in a ViewPager, with a row of dot indicators.
 * bindViews installs a TodayEtfPageAdapter built on the given FragmentManager. loadData fetches
 * the list, hides the whole section on an empty result or an error, and otherwise passes at most
 * the first three items to renderItems. renderItems rebuilds the dots, pushes the data into the
 * adapter, and keeps currentPosition so the highlighted dot survives a reload that has the same
 * number of items.
 */
package com.nortevio.quotation.list.etf.home

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import androidx.fragment.app.FragmentManager
import androidx.viewpager.widget.ViewPager
import com.nortevio.mvp.framework.delegate.ViewDelegate
import com.nortevio.mvp.framework.presenter.SimplePresenter
import com.nortevio.nbframework.ApiException
import com.nortevio.nbframework.NBSubscriber
import com.nortevio.quotation.R
import com.sina.ggt.httpprovider.HttpApiFactory
import com.sina.ggt.httpprovider.data.Result
import com.sina.ggt.httpprovider.data.TodayETFResult
import org.jetbrains.anko.support.v4.onPageChangeListener
import rx.Subscription
import rx.android.schedulers.AndroidSchedulers

class TodayEtfDelegate(private var fragmentManager: FragmentManager) : ViewDelegate<SimplePresenter<*, *>>() {

    private lateinit var viewPager: ViewPager
    private lateinit var pointContainer: LinearLayout
    private lateinit var adapter: TodayEtfPageAdapter
    private lateinit var todayContainer: RelativeLayout
    /**
     * The item count from the last render. It decides whether the adapter is re-attached or only
     * notified.
     */
    private var pageCount = 0
    /**
     * The index of the highlighted dot; it is reset to 0 whenever the item count changes.
     */
    private var currentPosition = 0
    private var subscription: Subscription? = null

    override fun createView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        return inflater.inflate(R.layout.layout_today_etf_view, container, false)
    }

    override fun onViewCreated(view: View?, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        bindViews()
    }

    private fun bindViews() {
        viewPager = contentView.findViewById(R.id.view_pager_etf)
        pointContainer = contentView.findViewById(R.id.point_container)
        todayContainer = contentView.findViewById<RelativeLayout>(R.id.today_contanier)
        adapter = TodayEtfPageAdapter(fragmentManager)
        viewPager.adapter = adapter
        viewPager.currentItem = 0
        // Keeps up to three pages on each side of the current page alive instead of recreating
        // them.
        viewPager.offscreenPageLimit = 3
    }

    override fun onDestroy() {
        subscription?.unsubscribe()
        super.onDestroy()
    }

    fun loadData() {
        subscription?.unsubscribe()
        subscription = HttpApiFactory.getQuoteApi().todayETFData
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(object : NBSubscriber<Result<List<TodayETFResult>>>() {
                    override fun onNext(result: Result<List<TodayETFResult>>?) {
                        if (result?.data == null || result.data.size == 0) {
                            todayContainer.visibility = View.GONE
                        } else {
                            todayContainer.visibility = View.VISIBLE
                            // The list is capped at three; for example, five items become items 0
                            // to 2.
                            if (result.data.size > 3) {
                                renderItems(result.data.subList(0, 3))
                            } else {
                                renderItems(result.data)
                            }
                        }
                    }

                    override fun onError(e: ApiException?) {
                        // Hiding on error also hides content shown from an earlier successful
                        // load.
                        todayContainer.visibility = View.GONE
                    }
                })
    }

    /**
     * Only called with a non-empty list, so dot 0 always exists.
     */
    private fun renderItems(data: List<TodayETFResult>) {
        var size = data.size
        pointContainer.removeAllViews()
        for (index in 0 until size) {
            val pointImage = ImageView(context).apply {
                setImageResource(R.drawable.main_index_indicator)
                val params = LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT)
                // The dot's enabled state marks the selected page. Every new dot except the first
                // starts disabled.
                if (index != 0) {
                    params.leftMargin = context.resources.getDimensionPixelSize(R.dimen.home_point_margin)
                    setEnabled(false)
                }
                layoutParams = params
            }
            pointContainer.addView(pointImage)
        }

        if (size == 1) {
            // INVISIBLE keeps the row's space; the single dot is still created.
            pointContainer.visibility = View.INVISIBLE
        } else {
            pointContainer.visibility = View.VISIBLE
        }
        adapter.setData(data)
        // A changed count re-attaches the adapter, which returns the pager to page 0, so
        // currentPosition is reset to match. With the same count, the current page is kept.
        if (pageCount != data.size) {
            viewPager.adapter = adapter
            currentPosition = 0
        } else {
            adapter.notifyDataSetChanged()
        }
        pageCount = data.size

        // New dots start with dot 0 enabled, so when the kept position isn't 0 all dots are
        // cleared first and exactly one ends up highlighted.
        if (currentPosition != 0) {
            for (i in 0 until pointContainer.childCount) {
                val pointImage = pointContainer.getChildAt(i) as ImageView
                pointImage.isEnabled = false
            }
        }
        pointContainer.getChildAt(currentPosition).isEnabled = true

        // Clearing first keeps only one listener per render, and that listener captures this
        // render's size.
        viewPager.clearOnPageChangeListeners()
        viewPager.onPageChangeListener {
            onPageSelected { position ->
                if (pointContainer.getChildAt(currentPosition) != null) {
                    pointContainer.getChildAt(currentPosition).isEnabled = false
                }
                // The page position is mapped onto a dot index; for example, with size 3, position
                // 4 selects dot 1.
                val realPosition = position % size
                if (pointContainer.getChildAt(realPosition) != null) {
                    pointContainer.getChildAt(realPosition).isEnabled = true
                }
                currentPosition = realPosition
            }
        }
    }
}
