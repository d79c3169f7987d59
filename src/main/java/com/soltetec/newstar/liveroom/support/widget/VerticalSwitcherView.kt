/*
 * Shows queued live-room comments one at a time in a two-child switcher, sliding each new entry in
 * while the previous one slides up. setData appends comments, moves the shared placeholder to the
 * end and starts a main-thread RxJava interval. Each tick, showNextComment binds the queue head to
 * the hidden child, removes it from the queue and flips to that child. When the queue runs dry,
 * the tick cancels the interval and hides the whole view, and the next setData starts it again;
 * stopTimer, also run on detach, cancels it early.
 */
package com.soltetec.newstar.liveroom.support.widget

import android.content.Context
import android.graphics.Color
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.view.animation.AccelerateInterpolator
import android.view.animation.TranslateAnimation
import android.widget.ViewSwitcher
import com.soltetec.android.kotlin.ext.dp2px
import com.soltetec.newstar.liveroom.R
import com.sina.ggt.httpprovider.data.NewLiveComment
import app.util.DensityUtils
import rx.Observable
import rx.Subscriber
import rx.Subscription
import rx.android.schedulers.AndroidSchedulers
import java.util.LinkedList
import java.util.concurrent.TimeUnit

class VerticalSwitcherView(context: Context?, attrs: AttributeSet?) : ViewSwitcher(context, attrs), ViewSwitcher.ViewFactory {

    /**
     * Kept as the last queue entry. Its turn fills the incoming child with an empty, invisible
     * slot, which pushes the last real comment out before the view hides.
     */
    private val placeholderComment = NewLiveComment()

    private val commentQueue = LinkedList<NewLiveComment>()
    private val intervalMillis = 1500L
    /**
     * Null before the first start and after stopTimer. Once the queue drains it stays set but
     * unsubscribed, which startTimer also treats as stopped.
     */
    private var subscription: Subscription? = null

    init {
        this.setFactory(this)
        setAnimTime(750L)
    }

    /**
     * Example: queue [a, b, placeholder] with ticks at 0, 1500 and 3000 ms shows a, then b, then
     * the blank slot. The tick at 4500 ms finds the queue empty and stops the timer.
     */
    private fun showNextComment() {
        commentQueue.iterator().apply {
            if (hasNext()) {
                if (!isShown) {
                    visibility = View.VISIBLE
                }
                val commentItem = next()
                // nextView is the child not currently displayed, so binding it before showNext
                // does not change the comment already on screen.
                with(nextView as LiveRoomChatTextView) {
                    if (commentItem == placeholderComment) {
                        setText("")
                        setBackgroundResource(R.drawable.live_room_chart_list_item_enter_none_bg)
                        visibility = View.INVISIBLE
                    } else {
                        bindComment(true, "${commentItem.displayName} ", commentItem.content, R.color.white, R.color.white, commentItem)
                        setPadding(4.dp2px(), (-2).dp2px(), 5.dp2px(), 3.dp2px())
                        setBackgroundResource(R.drawable.live_room_chart_list_item_enter_bg)
                        setTextColor(Color.parseColor("#ffffff"))
                    }
                }
                commentQueue.remove(commentItem)
                this@VerticalSwitcherView.showNext()
            } else {
                subscription?.unsubscribe()
                if (isShown) {
                    visibility = View.INVISIBLE
                }
            }
        }
    }

    fun startTimer() {
        // Prevents a second interval when setData is called while one is still running.
        if (null == subscription || subscription!!.isUnsubscribed) {
            // Zero initial delay shows the first comment at once. With 750 ms animations, each
            // comment stays still for about 750 ms of every 1500 ms tick.
            subscription = Observable.interval(0, intervalMillis, TimeUnit.MILLISECONDS)
                    .subscribeOn(AndroidSchedulers.mainThread())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(object : Subscriber<Long>() {
                        override fun onNext(t: Long?) {
                            showNextComment()
                        }

                        override fun onCompleted() {
                        }

                        override fun onError(e: Throwable?) {
                        }

                    })
        }
    }

    fun stopTimer() {
        subscription?.unsubscribe()
        subscription = null
    }

    private fun setAnimTime(newAnimTime: Long) {
        val verticalOffset = DensityUtils.dp2px(context, 60f)
        val horizontalOffset = DensityUtils.dp2px(context, 100f)
        // The incoming child moves from 100dp left and 60dp down to its place, while the outgoing
        // child moves 60dp straight up.
        val newInAnimation = TranslateAnimation(-horizontalOffset.toFloat(), 0f, verticalOffset.toFloat(), 0f).apply {
            duration = newAnimTime
            interpolator = AccelerateInterpolator()
        }
        val newOutAnimation = TranslateAnimation(0f, 0f, 0f, -verticalOffset.toFloat()).apply {
            duration = newAnimTime
            interpolator = AccelerateInterpolator()
        }
        inAnimation = newInAnimation
        outAnimation = newOutAnimation
    }

    override fun makeView(): View {
        // ViewSwitcher calls this for each of its two children when the factory is set in init.
        return LayoutInflater.from(context).inflate(R.layout.live_room_item_chat_enter, null, false)
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        stopTimer()
    }

    /**
     * Queues the comments, keeping the placeholder as the last entry.
     */
    fun setData(titles: List<NewLiveComment>) {
        // Example: queue [b, placeholder] plus [c] becomes [b, placeholder, c], then [b, c], then
        // [b, c, placeholder].
        commentQueue.addAll(titles)
        commentQueue.remove(placeholderComment)
        commentQueue.addLast(placeholderComment)
        startTimer()
    }
}
