package com.soltetec.newstar.liveroom.support.widget

import android.content.Context
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.TextPaint
import android.text.method.LinkMovementMethod
import android.text.style.ClickableSpan
import android.text.style.ForegroundColorSpan
import android.util.AttributeSet
import android.view.View
import androidx.appcompat.widget.AppCompatTextView
import androidx.core.content.ContextCompat
import com.sina.ggt.httpprovider.data.NewLiveComment

/**
 * One chat line of the live room: the sender's name in one colour, then the message in another.
 * Stock links in the message, written as `$Name(code)$`, are clickable and go to the
 * [OnStockClickListener] with the link text.
 */
class LiveRoomChatTextView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0)
    : AppCompatTextView(context, attrs, defStyleAttr) {

    interface OnStockClickListener {
        fun onStockClick(stockInfo: String)
    }

    private var stockClickListener: OnStockClickListener? = null

    private var comment: NewLiveComment? = null

    fun setStockClickListener(listener: OnStockClickListener?) {
        stockClickListener = listener
    }

    /**
     * Shows [senderName] (when [showName]) in [nameColorRes] followed by [content] in
     * [contentColorRes]; colours are resource ids.
     */
    fun bindComment(showName: Boolean, senderName: String?, content: String?, nameColorRes: Int, contentColorRes: Int, comment: NewLiveComment?) {
        this.comment = comment
        val builder = SpannableStringBuilder()
        if (showName && !senderName.isNullOrEmpty()) {
            builder.append(senderName)
            builder.setSpan(ForegroundColorSpan(ContextCompat.getColor(context, nameColorRes)), 0, builder.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
        }
        val start = builder.length
        val message = content ?: ""
        builder.append(message)
        builder.setSpan(ForegroundColorSpan(ContextCompat.getColor(context, contentColorRes)), start, builder.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
        var hasLink = false
        STOCK_LINK.findAll(message).forEach { match ->
            hasLink = true
            val linkText = match.value
            builder.setSpan(object : ClickableSpan() {
                override fun onClick(widget: View) {
                    stockClickListener?.onStockClick(linkText)
                }

                override fun updateDrawState(ds: TextPaint) {
                    ds.color = LINK_COLOR
                    ds.isUnderlineText = false
                }
            }, start + match.range.first, start + match.range.last + 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
        }
        if (hasLink) {
            movementMethod = LinkMovementMethod.getInstance()
        }
        text = builder
    }

    companion object {
        private val STOCK_LINK = Regex("\\$[^$()]+\\([^()$]+\\)\\$?")
        private const val LINK_COLOR = 0xFF3D7DFF.toInt()
    }
}
