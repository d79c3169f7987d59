/*
 * Builds a swipeable guide screen: a ViewPager filled by GuidePageAdapter and a row of indicator
 * dots in point_container, one dot per page. setupViewPager runs from onViewCreated, once the
 * layout exists, and creates the dots with the first one selected. Each page selection then calls
 * updateIndicator, which moves the selected image from the dot recorded in currentPosition to the
 * new one.
 */
package com.mt.trader.app.module.splash

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import androidx.viewpager.widget.ViewPager
import com.mt.trader.app.R
import com.mt.trader.app.provider.framework.NBAppPresenter
import com.mt.trader.app.provider.framework.NBBaseFragment
import kotlinx.android.synthetic.main.fragment_guide.*

class GuideFragment : NBBaseFragment<NBAppPresenter<*, *>>() {

    // Index of the dot currently showing the selected image; it starts at 0 to match the first
    // dot, which is built as selected.
    private var currentPosition = 0

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.fragment_guide, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Views from the synthetic import can only be reached after onCreateView has returned the
        // inflated layout, so setup happens here.
        setupViewPager()
    }

    private fun setupViewPager() {
        // vp
        val adapter = GuidePageAdapter()
        vp.adapter = adapter

        // point_container
        point_container.removeAllViews()
        // This is set before the listener is added, so no selection callback fires for the first
        // page; dot 0 gets the selected image directly in the loop below.
        vp.currentItem = 0
        vp.addOnPageChangeListener(object : ViewPager.OnPageChangeListener {
            override fun onPageScrollStateChanged(state: Int) {
              // no-op
            }

            override fun onPageScrolled(
                position: Int,
                positionOffset: Float,
                positionOffsetPixels: Int
            ) {
              // no-op
            }

            override fun onPageSelected(position: Int) {
                updateIndicator(position, adapter.count)
            }
        })

        // point_container
        val count = adapter.count
        for (i in 0 until count) {
            val pointView = ImageView(activity)
            val lp = LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.WRAP_CONTENT,
                LinearLayout.LayoutParams.WRAP_CONTENT
            )
            if (i != 0) {
                // Only dots after the first get a left margin, so the spacing falls between dots
                // and not before the row.
                lp.leftMargin = requireActivity().resources.getDimensionPixelSize(R.dimen.home_point_margin)
            }
            pointView.setBackgroundResource(if (i == 0) R.mipmap.splash_indicator_selected else R.mipmap.splash_indicator_normal)
            pointView.layoutParams = lp
            point_container.addView(pointView)
        }
    }

    private fun updateIndicator(position: Int, total: Int) {
        if (total == 0) {
            return
        }
        // Folds the page position into the dot range, e.g. position 5 with 3 dots selects dot 2.
        val curPos = position % total
        // getChildAt returns null for an index outside the container, so that update is skipped
        // rather than failing.
        if (point_container.getChildAt(currentPosition) != null) {
            point_container.getChildAt(currentPosition).setBackgroundResource(R.mipmap.splash_indicator_normal)
        }
        if (point_container.getChildAt(curPos) != null) {
            point_container.getChildAt(curPos).setBackgroundResource(R.mipmap.splash_indicator_selected)
        }
        currentPosition = curPos
    }
}
