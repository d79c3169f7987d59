/*
 * Binds distribution rows into a list where each row holds a horizontal scroll view, and keeps
 * those views, plus any registered from outside, at one shared horizontal offset. Each bound view
 * joins a set and gets a listener. When any view scrolls, the new x is stored, handed to
 * ScrollViewManager and applied to every view in the set. Rows bound later are moved to the stored
 * offset so they line up.
 */
package com.mt.trader.app.module.quote.detail.newstock

import android.text.TextUtils
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.mt.trader.app.R
import com.mt.trader.app.module.ipo.QuoteFormat
import com.sina.ggt.httpprovider.data.quote.Distribution
import com.sina.ggt.widget.AutoFontTextView
import com.sina.ggt.widget.NewHorizontalScrollView
import com.sina.ggt.widget.ScrollViewManager

class NewStockDetailAdapter :
  BaseQuickAdapter<Distribution, BaseViewHolder>(R.layout.item_new_stock_detail) {
  /**
   * A set, so rebinding a recycled row's view does not add it twice; entries are never removed.
   */
  private val scrollViews = hashSetOf<NewHorizontalScrollView>()
  /**
   * Last x reported by any registered view, applied to rows as they are bound.
   */
  private var scrollOffset = 0
  private fun notificationScrollEvent(scrollX: Int, scrollY: Int) {
    for (scrollView in scrollViews) {
      scrollView.scrollTo(scrollX, scrollY)
    }
  }

  override fun convert(helper: BaseViewHolder, item: Distribution) {
    // The tip icon shows only for a non-empty groupID; the literal shown selects ic_jia and any
    // other value ic_yi.
    if (!TextUtils.isEmpty(item.groupID)) {
      helper.setVisible(R.id.tip, true)
      helper.setImageResource(
        R.id.tip,
        if (item.groupID == "甲") R.drawable.ic_jia else R.drawable.ic_yi
      )
    } else {
      helper.setVisible(R.id.tip, false)
    }

    helper.getView<AutoFontTextView>(R.id.num).text = item.applyNumSub

    helper.getView<AutoFontTextView>(R.id.num_people).text = if (TextUtils.isEmpty(item.validApplyShares)) "--" else item.validApplyShares

    @Suppress("SetTextI18n")
    helper.getView<AutoFontTextView>(R.id.num_stock).text = if (item.distributionShares != "--") {
      item.distributionShares + "手"
    } else {
      item.distributionShares
    }

    @Suppress("SetTextI18n")
    helper.getView<AutoFontTextView>(R.id.percent).text = if (item.applySubRatio != "--") {
      "${QuoteFormat.formatNumber(
        item.applySubRatio?.toDouble() ?: 0.0,
        true,
        2
      )}%"
    } else {
      item.applySubRatio
    }

    helper.getView<AutoFontTextView>(R.id.remark).text = item.comment
    val scrollView = helper.getView<NewHorizontalScrollView>(R.id.scroll_view)
    subscribeScrollView(scrollView)
  }

  fun subscribeScrollView(scrollView: NewHorizontalScrollView) {
    // A recycled view may still hold an old offset; the scroll is posted so it runs later on the
    // UI thread rather than during binding.
    if (scrollView.scrollX != scrollOffset) {
      scrollView.post(object : Runnable {
        override fun run() {
          scrollView.scrollTo(scrollOffset, 0)
        }
      })
    }
    scrollView.setScrollListener(object : NewHorizontalScrollView.ScrollListener {
      override fun onScrollChanged(
        x: Int,
        y: Int,
        oldX: Int,
        oldY: Int
      ) {
        // Stores the offset for later binds, publishes it to ScrollViewManager and scrolls every
        // registered view, this one included, to match.
        scrollOffset = x
        ScrollViewManager.getInstance().lastXPosition = scrollOffset
        notificationScrollEvent(scrollOffset, 0)
      }
    })
    scrollViews.add(scrollView)
  }
}
