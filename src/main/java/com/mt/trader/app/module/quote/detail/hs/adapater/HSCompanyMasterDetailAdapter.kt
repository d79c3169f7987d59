/*
 * Binds one row per company executive, showing name, duty, share holding with a 股 suffix, reward
 * with a 元 suffix, and introduction. Tapping the expand view opens a dialog with the full
 * introduction. Each bound row's horizontal scroll view is registered in a shared set. Scrolling
 * any row moves every registered row to the same x and reports that offset to ScrollViewManager.
 * The last offset is stored so rows bound later start at it.
 */
package com.mt.trader.app.module.quote.detail.hs.adapater

import android.view.Gravity
import android.widget.TextView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.mt.trader.app.R
import com.mt.trader.app.util.NumberFormatter
import com.sina.ggt.httpprovider.HsCompanyMasterResult
import com.sina.ggt.widget.CommonDialog
import com.sina.ggt.widget.CommonDialogBuilder
import com.sina.ggt.widget.NewHorizontalScrollView
import com.sina.ggt.widget.ScrollViewManager
import java.util.HashSet

class HSCompanyMasterDetailAdapter : BaseQuickAdapter<HsCompanyMasterResult.HsCompanyMaster, BaseViewHolder>(R.layout.item_company_master_detail) {

    /**
     * Last horizontal offset from any row, shared by all rows; at 0 until the first scroll, so new
     * rows start left-aligned.
     */
    private var lastScrollX = 0

    override fun convert(helper: BaseViewHolder, item: HsCompanyMasterResult.HsCompanyMaster) {
        val context = helper.itemView.context
        helper.setText(R.id.tv_name, item.name)
        helper.setText(R.id.tv_position, item.duty)
        helper.setText(R.id.tv_stock_num, "${NumberFormatter.formatAmountShort(item.holdStockNum)}股")
        helper.setText(R.id.tv_money, "${NumberFormatter.formatAmountShort(item.reward)}元")
        helper.setText(R.id.tv_description, item.introduction)

        // The listener is set on every bind, so a recycled row's button shows the introduction of
        // the item now bound to it, not of the item it held before.
        helper.getView<TextView>(R.id.tv_expand_collapse).setOnClickListener {
            CommonDialog(context, CommonDialogBuilder().setShowClose(false).setTitle("简介").setTitleGravity(Gravity.CENTER).setContentText(item.introduction).setShowAction(false).setLeftAction("我知道了").setLeftColor(context.resources.getColor(R.color.blue_text_color))).show()
        }
        var sl = helper.getView<NewHorizontalScrollView>(R.id.scroll_view)
        subscribeScrollView(sl)
    }


    /**
     * A set, so a recycled scroll view bound again is stored only once; entries stay for the
     * adapter's lifetime.
     */
    private val scrollViews = HashSet<NewHorizontalScrollView>()

    // Keeps every subscribed row scrolled to the same horizontal offset.
    fun subscribeScrollView(scrollView: NewHorizontalScrollView) {
        // Only rows out of step are moved: with lastScrollX at 120, a recycled row at 0 is
        // scrolled to 120, while a row already at 120 is left alone.
        if (scrollView.scrollX != lastScrollX) {
            // Posted so the scroll runs on a later turn of the UI thread rather than during
            // binding.
            scrollView.post(object : Runnable {
                override fun run() {
                    scrollView.scrollTo(lastScrollX, 0)
                }
            })
        }
        scrollView.setScrollListener(object : NewHorizontalScrollView.ScrollListener {
            override fun onScrollChanged(scrollX: Int, scrollY: Int, oldScrollX: Int, oldScrollY: Int) {
                // Updated before broadcasting, so rows bound from now on line up with this offset.
                lastScrollX = scrollX
                ScrollViewManager.getInstance().setLastXPosition(lastScrollX)
                // Sends x to every registered row, the source row included; y is always passed as
                // 0.
                notificationScrollEvent(scrollX, 0)
            }
        })
        scrollViews.add(scrollView)
    }

    private fun notificationScrollEvent(x: Int, y: Int) {
        for (view in scrollViews) {
            view.scrollTo(x, y)
        }
    }
}
