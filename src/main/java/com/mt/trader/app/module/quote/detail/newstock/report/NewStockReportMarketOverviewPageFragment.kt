/*
 * Fragment showing one time range of the market overview: the IPO count, a row of fire icons sized
 * by the report's level, the average subscription number, the over-allotment multiple and the
 * industry name. Its data arrives only through the arguments written by newInstance and is read in
 * onViewCreated. Nothing is filled in when the report is absent or the time type is not positive.
 */
package com.mt.trader.app.module.quote.detail.newstock.report

import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import com.nortevio.arch.BaseVMFragment
import com.nortevio.arch.LifecycleViewModel
import com.mt.trader.app.R
import com.sina.ggt.httpprovider.data.IPOReport
import com.sina.ggt.widget.AutoFontTextView
import com.sina.ggt.widget.DisplayUtils
import java.text.DecimalFormat

/**
 * 打新数据榜的市场概况页面
 */
class NewStockReportMarketOverviewPageFragment : BaseVMFragment<LifecycleViewModel>() {

    private var ipoReport: IPOReport? = null
    private var timeType: Int? = null

    override fun getLayoutResId(): Int {
        return R.layout.fragment_new_stock_market_overview_page
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        ipoReport = arguments?.getParcelable("ipo_report")
        // If the key is missing the type defaults to -1, and 0 is also rejected by the check
        // below.
        timeType = arguments?.getInt("time_type", -1)

        ipoReport?.let { report ->
            timeType?.let { type ->
                if (type > 0) {
                    requireView().findViewById<AutoFontTextView>(R.id.tv_IPO_stock).text = context?.getString(R.string.count_single, report.num)
                    // level, avgOfferApplNum, overAllotApplMul and industryName are asserted
                    // non-null, so a report missing any of them throws once the type check passes.
                    val level = report.level!!
                    val linearLayout = requireView().findViewById<LinearLayout>(R.id.ll_fire_container)
                    // Old icons are cleared so that a recreated view does not stack a second row.
                    linearLayout.removeAllViews()
                    // Each icon is 12dp square with a 4dp start margin, converted to pixels, so
                    // level 3 gives three icons.
                    val imageSize = DisplayUtils.dip2px(requireContext(), 12F)
                    val startMargin = DisplayUtils.dip2px(requireContext(), 4F)
                    for (i in 0 until level) {
                        val imageView = ImageView(requireContext())
                        imageView.setImageResource(R.drawable.icon_fire)
                        imageView.scaleType = ImageView.ScaleType.FIT_XY
                        val layoutParams = LinearLayout.LayoutParams(imageSize, imageSize).apply { this.marginStart = startMargin }
                        requireView().findViewById<LinearLayout>(R.id.ll_fire_container).addView(imageView, layoutParams)
                    }
                    // The locale's number format adds grouping, for example 12345 becomes "12,345"
                    // in an English locale.
                    requireView().findViewById<AutoFontTextView>(R.id.tv_average_subscribe_number).text = DecimalFormat.getNumberInstance().format(report.avgOfferApplNum!!.toLong())
                    requireView().findViewById<AutoFontTextView>(R.id.tv_high_yield_subscribe_multiple).text = report.overAllotApplMul!!
                    requireView().findViewById<AutoFontTextView>(R.id.tv_high_yield_industry).text = report.industryName!!
                }
            }
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    companion object {

        /**
         * The time type is always stored, but a null report stores nothing, which leaves the page
         * blank.
         */
        fun newInstance(report: IPOReport?, timeType: Int) =
                NewStockReportMarketOverviewPageFragment().apply {
                    arguments = Bundle().apply {
                        putInt("time_type", timeType)
                        report?.apply {
                            putParcelable("ipo_report", report)
                        }
                    }
                }
    }
}
