/*
 * Builds the new-stock report screen by placing three delegates in frame containers, then drives
 * them from the view model. Reports go to the market-overview and summary delegates, and the load
 * state switches the progress widget and notifies an optional listener. Delegates are assigned
 * before the observers are registered, because the observers use them. `saveShareImage` draws two
 * header images plus the full scroll content into one bitmap and saves it as a file.
 */
package com.mt.trader.app.module.quote.detail.newstock.report

import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.Rect
import android.os.Bundle
import android.view.View
import androidx.lifecycle.Observer
import com.nortevio.arch.BaseVMFragment
import com.nortevio.arch.SafeObserverWrapper
import com.nortevio.support.core.utils.BitmapFileUtils
import com.mt.trader.app.R
import com.sina.ggt.httpprovider.data.IPOReports
import com.sina.ggt.widget.ProgressContent
import kotlinx.android.synthetic.main.fragment_new_stock_report.*

class NewStockReportFragment : BaseVMFragment<NewStockReportVM>() {
    override fun getLayoutResId() = R.layout.fragment_new_stock_report

    // These are assigned in `onViewCreated`, so any use before that throws.
    private lateinit var marketOverviewDelegate: NewStockReportMarketOverviewDelegate
    private lateinit var summaryDelegate: NewStockReportSummaryDelegate
    private lateinit var listDelegate: NewStockReportListDelegate

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // The progress view stays up until the load-state observer reports 0 or 1.
        progressContent.showProgress()

        marketOverviewDelegate = NewStockReportMarketOverviewDelegate(childFragmentManager)
        // Each delegate creates its view with the container as parent, the view is added, and only
        // then is the delegate attached to this fragment.
        fl_market_overview_container.addView(
            marketOverviewDelegate.getView(
                fl_market_overview_container
            )
        )
        marketOverviewDelegate.attach(this)

        summaryDelegate = NewStockReportSummaryDelegate(childFragmentManager)
        fl_summary_container.addView(
            summaryDelegate.getView(
                fl_summary_container
            )
        )
        summaryDelegate.attach(this)

        listDelegate = NewStockReportListDelegate(childFragmentManager)
        fl_list_container.addView(
            listDelegate.getView(
                fl_list_container
            )
        )
        listDelegate.attach(this)

        // Both the empty and error states retry with `loadReports`. When `viewModel` is null, a
        // click does nothing.
        progressContent.setProgressItemClickListener(object : ProgressContent.OnProgressItemClickListener {
            override fun onEmptyClick() {
                viewModel?.loadReports()
            }

            override fun onErrorClick() {
                viewModel?.loadReports()
            }
        })

        // Only the overview and summary delegates receive reports here; the list delegate is not
        // fed from this observer.
        val onReportsChanged = Observer<IPOReports> {
            marketOverviewDelegate.setReports(it)
            summaryDelegate.bindReports(it)
        }
        // If `viewModel` is null, `!!` throws. The catch prints the trace and no reports observer
        // is registered.
        try{
            viewModel?.reports!!.observe(viewLifecycleOwner, SafeObserverWrapper.wrap(onReportsChanged))
        }catch (e:Throwable){
            e.printStackTrace()
        }

        // Code 2 shows progress, 0 shows content and calls `listener`, and 1 shows the error view;
        // any other value is ignored.
        val onLoadStateChanged = Observer<Int> {
            when {
                it == 2 -> {
                    progressContent.showProgress()
                }
                it == 0 -> {
                    progressContent.showContent()
                    listener?.onDataReady()
                }
                it == 1 -> {
                    progressContent.showError()
                }
            }
        }
        try{
            viewModel?.loadState!!.observe(viewLifecycleOwner, SafeObserverWrapper.wrap(onLoadStateChanged))
        }catch (e:Throwable){
            e.printStackTrace()
        }

    }


    companion object {
        fun create() = NewStockReportFragment()



        /**
         * Maps 1, 2 and 3 to their period keys, for example 2 gives "onequarter". Any other value
         * yields an empty string.
         */
        fun getPeriodKey(period: Int): String {
            return when (period) {
                1 -> "onemonth"
                2 -> "onequarter"
                3 -> "oneyear"
                else -> ""
            }
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    // Optional listener; when it is null, reaching state 0 only shows content.
    private var listener: DataReadyListener? = null

    fun setListener(listener: DataReadyListener) {
        this.listener = listener
    }

    // Returns the saved file's path, or null if any `Exception` occurs along the way, including a
    // zero-width bitmap before layout.
    fun saveShareImage(): String? {
        try{
            val bitmap1 =
                BitmapFactory.decodeResource(resources, R.drawable.icon_new_stock_report_share_1)
            val bitmap2 =
                BitmapFactory.decodeResource(resources, R.drawable.icon_new_stock_report_share_2)

            val scrollView = nested_scroll_view
            val scrollViewWidth = scrollView.measuredWidth
            //滚动内容的总高度
            val scrollViewHeight = nested_scroll_view.computeVerticalScrollRange()

            // Each header is scaled to the scroll view's width while keeping its aspect ratio,
            // using integer division. For example, a 750×300 image at width 1080 becomes
            // 300×1080/750 = 432 high.
            val shareTitleBitmapHeight = (bitmap1.height * scrollViewWidth) / bitmap1.width
            val shareAuthorBitmapHeight = (bitmap2.height * scrollViewWidth) / bitmap2.width
            // The total height is the scroll content's full range plus both header heights, so
            // nothing is cropped.
            val bitmap = Bitmap.createBitmap(scrollViewWidth, scrollViewHeight+shareTitleBitmapHeight+shareAuthorBitmapHeight, Bitmap.Config.ARGB_8888)

            val canvas = Canvas(bitmap)
            val paint = Paint()
            paint.isAntiAlias = true// 设置画笔的锯齿效果。
            canvas.drawBitmap(bitmap1, null, Rect(0, 0, scrollViewWidth, shareTitleBitmapHeight), paint)
            // The second header is placed directly under the first, from `shareTitleBitmapHeight`
            // down to the sum of both heights.
            canvas.drawBitmap(bitmap2, null, Rect(0, shareTitleBitmapHeight, scrollViewWidth, shareAuthorBitmapHeight+shareTitleBitmapHeight), paint)
            // Shifting the canvas makes the scroll view draw below both headers instead of over
            // them.
            canvas.translate(0f, (shareAuthorBitmapHeight+shareTitleBitmapHeight).toFloat())
            nested_scroll_view.draw(canvas)

            val file = BitmapFileUtils.saveBitmap(context, bitmap, "new_stock_report")
            // The bitmaps are recycled only after saving and can't be used again.
            bitmap.recycle()
            bitmap1.recycle()
            bitmap2.recycle()

            return file.absolutePath
        }catch (e:Exception){
            e.printStackTrace()
             return null
        }

    }

    // Called each time the load state becomes 0, which may happen several times across retries.
    interface DataReadyListener {
        fun onDataReady()
    }
}
