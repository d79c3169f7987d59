/*
 * Shows a looping banner pager with a row of indicator dots, fed by the view model's banners
 * LiveData. newInstance puts view type, banner type, cache type and size ratio into the arguments.
 * onViewCreated reads them back, passes banner and cache type to the view model, then builds the
 * adapter, the listeners and the observer. Each banner update shows or hides the header, keeps at
 * most five banners, rebuilds the dots and starts auto-play, and page changes move the selected
 * dot. The viewDestroyed flag and stopAutoPlay in onDestroyView stop late callbacks from reaching
 * a view that is gone.
 */
package com.mt.trader.app.module.banner

import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.lifecycle.Observer
import androidx.viewpager.widget.ViewPager
import com.nortevio.arch.BaseVMFragment
import com.nortevio.arch.SafeObserverWrapper
import com.nortevio.quotation.widget.SwipeLoopViewPager
import com.google.common.base.Strings
import com.mt.trader.app.R
import com.mt.trader.app.module.home.adapter.BannerViewAdapter
import com.sina.ggt.httpprovider.data.BannerData
import com.sina.ggt.sensorsdata.SensorsDataHelper

class BannerFragment : BaseVMFragment<BannerVM>() {
    companion object {
        /**
         * sizeRatio defaults to 343:103 and is later set as the dimensionRatio of the pager's
         * ConstraintLayout params. The values go through the arguments bundle, which Android keeps
         * when it re-creates the fragment.
         */
        fun newInstance(
            viewType: String, bannerType: String, cacheType: String, sizeRatio: String = "343:103"
        ): BannerFragment {
            val fragment = BannerFragment()
            val bundle = Bundle()
            bundle.putString("key_view_type", viewType)
            bundle.putString("key_banner_type", bannerType)
            bundle.putString("key_cache_type", cacheType)
            bundle.putString("key_size_ratio", sizeRatio)
            fragment.arguments = bundle
            return fragment
        }
    }

    private var viewType: String? = null
    private var bannerType: String? = null
    private var cacheType: String? = null
    private var sizeRatio: String? = null
    /**
     * This is set in onDestroyView and reset in onViewCreated. It drops pager and LiveData callbacks that
     * arrive after the view is gone.
     */
    private var viewDestroyed = false
    private lateinit var bannerViewAdapter: BannerViewAdapter
    /**
     * Index of the dot drawn as selected. It is reset to 0 each time the dots are rebuilt.
     */
    private var currentPage = 0

    override fun getLayoutResId(): Int = R.layout.fragment_banner

    /**
     * Moves the selected drawable from the old dot to the new one. The pager position is taken
     * modulo count, so with 5 banners, position 7 selects dot 2. The null-child checks skip any
     * index that has no dot.
     */
    private fun updateIndicator(position: Int, count: Int) {
        // Returning here when count is zero also avoids the division by zero in the modulo below.
        if (view == null || count == 0) {
            return
        }
        if (requireView().findViewById<LinearLayout>(R.id.page_indicator)
                .getChildAt(currentPage) != null
        ) {
            requireView().findViewById<LinearLayout>(R.id.page_indicator)
                .getChildAt(currentPage)
                .setBackgroundResource(R.drawable.home_indicator_normal)
        }
        val nextPage = position % count
        if (requireView().findViewById<LinearLayout>(R.id.page_indicator)
                .getChildAt(nextPage) != null
        ) {
            requireView().findViewById<LinearLayout>(R.id.page_indicator)
                .getChildAt(nextPage)
                .setBackgroundResource(R.drawable.home_indicator_selected)
        }
        currentPage = nextPage
    }

    private fun initBanner() {
        setupBannerAdapter()
    }

    private fun applyDimensionRatio(dimensionRatio: String) {
        requireView().findViewById<SwipeLoopViewPager>(R.id.view_pager)?.let {
            // An empty ratio leaves the pager's params as they are; otherwise the params are
            // assigned back so the new ratio takes effect.
            if (!Strings.isNullOrEmpty(dimensionRatio)) {
                val layoutParams = it.layoutParams as ConstraintLayout.LayoutParams
                layoutParams.dimensionRatio = dimensionRatio
                it.layoutParams = layoutParams
            }
        }
    }

    /**
     * Showing the indicator rebuilds one dot per adapter page, selects the first dot, puts a
     * margin before every dot except the first, and resets currentPage to match. Hiding it only
     * sets GONE and leaves any existing dots in place.
     */
    private fun setIndicatorVisible(visible: Boolean) {
        if (visible) {
            requireView().findViewById<LinearLayout>(R.id.page_indicator)?.visibility = View.VISIBLE
            requireView().findViewById<LinearLayout>(R.id.page_indicator).let {
                it.removeAllViews()
                currentPage = 0
                val count = bannerViewAdapter.count
                for (index in 0 until count) {
                    val view = ImageView(activity)
                    val layoutParams = LinearLayout.LayoutParams(
                        LinearLayout.LayoutParams.WRAP_CONTENT,
                        LinearLayout.LayoutParams.WRAP_CONTENT
                    )
                    if (index != 0) {
                        layoutParams.leftMargin =
                            requireActivity().resources.getDimensionPixelSize(
                                R.dimen.home_banner_point_margin
                            )
                    }
                    view.setBackgroundResource(if (index == 0) R.drawable.home_indicator_selected else R.drawable.home_indicator_normal)
                    view.layoutParams = layoutParams
                    requireView().findViewById<LinearLayout>(R.id.page_indicator).addView(view)
                }
            }
        } else {
            requireView().findViewById<LinearLayout>(R.id.page_indicator).visibility = View.GONE
        }
    }

    private fun setupBannerAdapter() {
        // The key_size_ratio argument must be present, as newInstance ensures; otherwise the !!
        // throws.
        applyDimensionRatio(sizeRatio!!)
        bannerViewAdapter = BannerViewAdapter(requireView().findViewById(R.id.view_pager))
        bannerViewAdapter.setPlaceholderRes(R.drawable.ic_banner_holder)
        bannerViewAdapter.setPageName(viewType)
        requireView().findViewById<SwipeLoopViewPager>(R.id.view_pager).adapter = bannerViewAdapter
        // A click is routed through BannerHelper and records a view_banner event, using the
        // adapter's current position as the rank.
        bannerViewAdapter.setOnBannerClickListener(object : BannerViewAdapter.OnBannerClickListener {
            override fun onBannerClick(data: BannerData) {
                BannerHelper.onBannerClick(context, data)
                SensorsDataHelper.SensorsDataBuilder()
                    .withEventName("view_banner")
                    .withParam("title", data.title)
                    .withParam("banner_id", data.id)
                    .withParam("rank", bannerViewAdapter.currentPosition)
                    .withParam("source", "find")
                    .track()
            }
        })
        requireView().findViewById<SwipeLoopViewPager>(R.id.view_pager)
            .setOnPageChangeListener(object : ViewPager.OnPageChangeListener {
                override fun onPageScrolled(
                    position: Int,
                    positionOffset: Float,
                    positionOffsetPixels: Int
                ) {
                }

                override fun onPageSelected(position: Int) {
                    // Pager callbacks can still arrive after the view is gone, so they are dropped
                    // once onDestroyView has run.
                    if (!viewDestroyed) {
                        updateIndicator(position, bannerViewAdapter.count)
                    }
                }

                override fun onPageScrollStateChanged(state: Int) {}
            })

        // Any throwable from setting up the observer, including the !! on a null view model, is
        // caught and only printed, and the banner then gets no data.
        try {
            viewModel?.banners!!.observe(
                viewLifecycleOwner,
                SafeObserverWrapper.wrap(object : Observer<List<BannerData>?> {
                    override fun onChanged(data: List<BannerData>?) {
                        // The observer is bound to viewLifecycleOwner, and this flag adds a guard
                        // against updates delivered after onDestroyView.
                        if (viewDestroyed) return

                        // The header is shown only for a non-empty list. A null or empty list
                        // hides it but is still passed on to setBanners below.
                        requireView().findViewById<ConstraintLayout>(R.id.head_container).visibility =
                            if (!(data == null || data.isEmpty())) View.VISIBLE else View.GONE
                        // 限制显示5个
                        if (!(data == null || data.isEmpty()) && data.size > 5) {
                            bannerViewAdapter.setBanners(data.subList(0, 5))
                        } else {
                            bannerViewAdapter.setBanners(data)
                        }
                        if (!(data == null || data.isEmpty())) {
                            // A single banner gets no indicator and two or more get one dot each;
                            // auto-play starts only when the list is non-empty.
                            if (data.size != 1) {
                                setIndicatorVisible(true)
                            } else {
                                setIndicatorVisible(false)
                            }
                            bannerViewAdapter.startAutoPlay()
                        }
                    }
                })
            )

        } catch (throwable: Throwable) {
            throwable.printStackTrace()
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The flag is reset because this fragment instance can get a new view after an earlier
        // onDestroyView.
        viewDestroyed = false
        viewType = arguments?.getString("key_view_type")
        bannerType = arguments?.getString("key_banner_type")
        cacheType = arguments?.getString("key_cache_type")
        sizeRatio = arguments?.getString("key_size_ratio")
        // The view model receives its parameters before initBanner subscribes to its banners.
        viewModel?.setBannerParams(bannerType, cacheType)
        initBanner()
    }

    override fun onDestroyView() {
        super.onDestroyView()
        viewDestroyed = true
        // Auto-play is stopped so the adapter no longer pages a pager that has been removed.
        bannerViewAdapter.stopAutoPlay()
    }
}
