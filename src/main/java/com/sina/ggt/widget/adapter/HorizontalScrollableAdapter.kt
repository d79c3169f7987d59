/*
 * Keeps the horizontal scroll views of all rows at one shared offset. subscribeScrollView moves
 * each view to the last recorded x and registers a listener on it. When any subscribed view
 * scrolls, the listener updates that offset and the ScrollViewManager singleton's copy, then
 * scrolls every subscribed view to match. Attach-state listening on the RecyclerView calls the
 * manager's onDestroy when the list is detached from the window.
 */
package com.sina.ggt.widget.adapter

import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.chad.library.adapter.base.BaseViewHolder
import com.sina.ggt.widget.NewHorizontalScrollView
import com.sina.ggt.widget.ScrollViewManager

abstract class HorizontalScrollableAdapter<T, VH : BaseViewHolder>(layoutResId: Int) : ExpandableAdapter<T, VH>(layoutResId), View.OnAttachStateChangeListener {

    private var lastXPosition = 0
    /**
     * A set, so a view subscribed twice is held once; nothing in this class removes entries.
     */
    private val observerList = HashSet<NewHorizontalScrollView>()

    private fun notificationScrollEvent(x: Int, y: Int = 0) {
        for (item in observerList) {
            item.scrollTo(x, y)
        }
    }

    override fun onAttachedToRecyclerView(recyclerView: RecyclerView) {
        super.onAttachedToRecyclerView(recyclerView)
        recyclerView.addOnAttachStateChangeListener(this)
    }

    override fun onDetachedFromRecyclerView(recyclerView: RecyclerView) {
        super.onDetachedFromRecyclerView(recyclerView)
        recyclerView.removeOnAttachStateChangeListener(this)
    }

    override fun onViewDetachedFromWindow(view: View?) {
        ScrollViewManager.getInstance().onDestroy()
    }

    override fun onViewAttachedToWindow(view: View?) {
    }

    fun subscribeScrollView(scrollView: NewHorizontalScrollView) {
        // Only a view out of step with the shared offset is moved, through a posted call rather
        // than during binding.
        if (scrollView.scrollX != lastXPosition) {
            scrollView.post(object : Runnable {
                override fun run() {
                    scrollView.scrollTo(lastXPosition, 0)
                }
            })
        }

        scrollView.setScrollListener(object : NewHorizontalScrollView.ScrollListener {
            override fun onScrollChanged(x: Int, y: Int, oldX: Int, oldY: Int) {
                lastXPosition = x
                ScrollViewManager.getInstance().lastXPosition = lastXPosition
                notificationScrollEvent(x)
            }
        })

        observerList.add(scrollView)
    }
}
