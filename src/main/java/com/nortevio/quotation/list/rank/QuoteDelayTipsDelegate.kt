/*
 * Shows a tips bar whose title either reads a fixed notification string or shows the layout's own
 * text with its last six characters recolored, which opens an account page on tap. onViewCreated
 * must run first: it binds titleView and builds that colored text. refreshTitle then picks between
 * the two states from UserInfoHelper's isEnabled flag.
 */
package com.nortevio.quotation.list.rank

import android.os.Bundle
import android.text.SpannableString
import android.text.Spanned
import android.text.style.ForegroundColorSpan
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.RelativeLayout
import android.widget.TextView
import com.nortevio.mvp.framework.delegate.ViewDelegate
import com.nortevio.mvp.framework.presenter.SimplePresenter
import com.nortevio.quotation.R
import com.nortevio.quotation.chart.RouterNavigator
import com.soltetec.android.kotlin.ext.color
import com.soltetec.android.kotlin.ext.string
import com.soltetec.userprovider.UserInfoHelper

class QuoteDelayTipsDelegate: ViewDelegate<SimplePresenter<*, *>>() {

    lateinit var titleView: TextView

    /**
     * Built once from the inflated layout text; null until onViewCreated has run.
     */
    private var titleSpan: SpannableString? = null


    /**
     * 设置标题颜色（最后 6 个字符）
     */
    private fun colorTitleSuffix() {
        titleSpan = SpannableString(titleView.text)
        val textColor = ForegroundColorSpan(context.color(R.color.common_text_5))
        // The text needs at least six characters, or the start index goes negative and setSpan
        // throws; for a 10-character title, indices 4 to 10 are colored.
        titleSpan?.setSpan(textColor, titleView.text.length - 6, titleView.text.length,
                Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
    }

    fun refreshTitle() {
        if (UserInfoHelper.getInstance(context).isEnabled) {
            titleView.text = context.string(R.string.bottom_notification)
            // Clears any earlier listener, so taps do nothing in this state.
            titleView.setOnClickListener(null)
        } else {
            // Reuses the span built at creation, so the original colored text comes back even
            // after showBottomNotification replaced it.
            titleView.text = titleSpan
            titleView.setOnClickListener {
                RouterNavigator.jumpToOpenAccount2(context, "market_ys")
            }
        }
    }


    /**
     * Leaves the click listener as it was, so an earlier tap action still fires.
     */
    fun showBottomNotification(){
        titleView.text = context.string(R.string.bottom_notification)
    }


    override fun createView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        return inflater.inflate(R.layout.delegate_quote_delay_tips, container, false)
    }

    override fun onViewCreated(rootView: View, savedInstanceState: Bundle?) {
        super.onViewCreated(rootView, savedInstanceState)
        rootView.findViewById(R.id.tips_container) as RelativeLayout
        titleView = rootView.findViewById(R.id.tv_tips) as TextView
        colorTitleSuffix()
    }
}
