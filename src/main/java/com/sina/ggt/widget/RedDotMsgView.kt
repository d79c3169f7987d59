/*
 * Message icon with a red dot badge whose visibility follows sticky RedDotEvent posts on EventBus.
 * The view subscribes only while it is attached to a window, and because the subscription is
 * sticky, it receives the latest posted event when it registers. A click posts a sticky event that
 * hides the dot for every subscriber, then calls the optional listener.
 */
package com.sina.ggt.widget

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.RelativeLayout
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class RedDotMsgView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyle: Int = 0) : RelativeLayout(context, attrs, defStyle) {

    private val ivMsg: ImageView
    private val viewDot: View
    var listener: (() -> Unit)? = null

    init {
        val inflater = LayoutInflater.from(context)
        ivMsg = inflater.inflate(R.layout.layout_iv_msg, this, false) as ImageView
        addView(ivMsg)

        viewDot = inflater.inflate(R.layout.view_dot, this, false)
        val params = viewDot.layoutParams as LayoutParams
        // These rules pin the dot to the icon's top-right corner, so the icon layout must carry
        // that id.
        params.addRule(ALIGN_RIGHT, R.id.iv_msg)
        params.addRule(ALIGN_TOP, R.id.iv_msg)

        addView(viewDot)
        // The dot stays hidden until an event asks to show it.
        viewDot.visibility = View.GONE

        setOnClickListener {
            EventBus.getDefault().postSticky(RedDotEvent(false))
            listener?.invoke()
        }
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        EventBus.getDefault().register(this)
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        EventBus.getDefault().unregister(this)
    }

    @Subscribe(threadMode = ThreadMode.MAIN, sticky = true)
    fun onRedDotEvent(event: RedDotEvent) {
        viewDot.visibility = if (event.show) View.VISIBLE else View.GONE
    }
}
