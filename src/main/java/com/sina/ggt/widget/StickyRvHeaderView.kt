package com.sina.ggt.widget

import android.content.Context
import android.util.AttributeSet
import android.util.SparseArray
import android.view.View
import android.widget.FrameLayout
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

/**
 * 自定义StickyHeader，通过调节header的marginTop达到吸顶效果。
 */
class StickyRvHeaderView : FrameLayout {
    /**
     * Sticky view types; a header floats only for items whose adapter view type is in this list.
     */
    private var stickyTypes: List<Int>? = null
    private lateinit var recyclerView: RecyclerView
    /**
     * One view holder per sticky view type, reused and rebound instead of being created on each
     * scroll.
     */
    private var headerCache: SparseArray<RecyclerView.ViewHolder> = SparseArray()
    private var headerVh: RecyclerView.ViewHolder? = null
    /**
     * Adapter position the floating header is bound to; -1 until a header is first shown.
     */
    var currentPos = -1

    constructor(context: Context) : this(context, null)
    constructor(context: Context, attrs: AttributeSet?) : this(context, attrs, 0)
    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr)

    /**
     * Hides the header but keeps it as a child, so later `parent == null` checks skip adding it
     * again.
     */
    private fun removeHeaderView() {
        if (headerVh != null
                && headerVh!!.itemView.parent == this) {
            headerVh!!.itemView.visibility = View.GONE
            headerVh!!.itemView.isEnabled = false
            headerVh = null
        }
    }

    /**
     * Call after the adapter is set. The data observer is only registered if an adapter exists
     * now, and the layout manager must be a LinearLayoutManager or the cast throws.
     */
    fun init(stickyTypes: List<Int>, recycleView: RecyclerView) {
        this.stickyTypes = stickyTypes
        this.recyclerView = recycleView
        recycleView.adapter?.registerAdapterDataObserver(object :RecyclerView.AdapterDataObserver(){
            override fun onItemRangeChanged(positionStart: Int, itemCount: Int) {
                super.onItemRangeChanged(positionStart, itemCount)
                // The header holder lives outside the RecyclerView, so it is not rebound on
                // change; rebind it when the item it mirrors changes.
                if (currentPos>=positionStart&&
                    currentPos<positionStart+itemCount&&headerVh!=null){
                    val adapter = recycleView.adapter as RecyclerView.Adapter<RecyclerView.ViewHolder>
                    adapter.onBindViewHolder(headerVh!!,currentPos)
                }
            }
        })
        recycleView.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                super.onScrolled(recyclerView, dx, dy)
                val adapter = recycleView.adapter as RecyclerView.Adapter<RecyclerView.ViewHolder>
                val manager = recycleView.layoutManager as LinearLayoutManager
                val firstVisibleItem = manager.findFirstVisibleItemPosition()
                val type = adapter.getItemViewType(firstVisibleItem)
                val firstVisibleItemFullscreen = manager.findFirstCompletelyVisibleItemPosition()
                val lastVisibleItem = manager.findLastVisibleItemPosition()
                if (stickyTypes.contains(type)) {
                    // 说明开始头部的HeaderView就是一条需要悬停的item，先移除旧header
                    if (firstVisibleItemFullscreen == firstVisibleItem) {
                        removeHeaderView()
                    } else {
                        currentPos = firstVisibleItem
                        // The cached holder is reused only when the type matches, so it must be
                        // rebound to the new position.
                        headerVh = headerCache[type] ?: adapter.onCreateViewHolder(recycleView, type)
                        headerCache.put(type, headerVh)
                        adapter.onBindViewHolder(headerVh!!, firstVisibleItem)
                        headerVh!!.itemView.isEnabled = true
                        // Reset any negative margin left from an earlier push before measuring
                        // again.
                        headerVh!!.itemView.layoutParams = (headerVh!!.itemView.layoutParams as MarginLayoutParams).apply { topMargin = 0 }
                        headerVh!!.itemView.visibility = View.VISIBLE
                        if (headerVh!!.itemView.parent == null) {
                            // addViewInLayout appends the view (index -1, drawn on top) without
                            // requesting a layout pass.
                            this@StickyRvHeaderView.addViewInLayout(headerVh!!.itemView, -1, headerVh!!.itemView.layoutParams)
                        }

                        // Find the next sticky item below; if there is none, the header stays at
                        // margin 0.
                        for (i in maxOf(firstVisibleItemFullscreen, firstVisibleItem + 1)..lastVisibleItem) {
                            val vh = recycleView.findViewHolderForAdapterPosition(i)!!
                            val itemView = vh.itemView
                            val itemViewType = adapter.getItemViewType(i)
                            if (stickyTypes.contains(itemViewType)) {
                                headerVh!!.itemView.layoutParams = (headerVh!!.itemView.layoutParams as MarginLayoutParams).apply {
                                    /**
                                     * 使其头部悬浮黏贴
                                     */
                                    topMargin = itemView.top - recycleView.findViewHolderForAdapterPosition(currentPos)!!.itemView.height
                                    if (topMargin > 0) {
                                        topMargin = 0
                                    }
                                }
                                break
                            } else if (i == lastVisibleItem) {
                                return
                            }
                        }
                    }
                } else if (headerVh != null && headerVh!!.itemView.parent != null) {
                    var targetTop = 0
                    var targetType = -1
                    var targetPos = -1
                    //找到当前展示的头部分组
                    for (i in firstVisibleItem downTo 0) {
                        val t = adapter.getItemViewType(i)
                        if (stickyTypes.contains(t)) {
                            targetPos = i
                            targetType = t
                            break
                        }
                    }
                    //找到第一个完全可见的悬停item
                    var nextVh: RecyclerView.ViewHolder? = null
                    for (i in maxOf(firstVisibleItemFullscreen, firstVisibleItem + 1)..lastVisibleItem) {
                        if (stickyTypes.contains(adapter.getItemViewType(i))) {
                            targetTop = i
                            nextVh = recycleView.findViewHolderForAdapterPosition(i)!!
                            break
                        }
                    }

                    //找到当前显示的头部分组时
                    if (targetPos >= 0 && targetType >= 0) {
                        // 最上方的分组位置发生改变，重新绑定数据刷新
                        if (targetPos != currentPos) {
                            if (headerVh?.itemView?.parent != null) {
                                // Detach the previous group's view before adding the holder for
                                // the new group.
                                this@StickyRvHeaderView.removeView(headerVh?.itemView)
                                currentPos = targetPos
                                headerVh = headerCache[targetType] ?: adapter.onCreateViewHolder(recycleView, targetType)
                                adapter.onBindViewHolder(headerVh!!, targetPos)
                                headerVh!!.itemView.layoutParams = (headerVh!!.itemView.layoutParams as MarginLayoutParams).apply { topMargin = 0 }
                                headerVh!!.itemView.isEnabled = true
                                headerVh!!.itemView.visibility = View.VISIBLE
                                this@StickyRvHeaderView.addViewInLayout(headerVh!!.itemView, -1, headerVh!!.itemView.layoutParams)
                            }
                        } else {
                            //同一个分组添加
                            if (headerVh?.itemView?.parent == null) {
                                currentPos = targetPos
                                headerVh = headerCache[targetType] ?: adapter.onCreateViewHolder(recycleView, targetType)
                                adapter.onBindViewHolder(headerVh!!, targetPos)
                                headerVh!!.itemView.layoutParams = (headerVh!!.itemView.layoutParams as MarginLayoutParams).apply { topMargin = 0 }
                                headerVh!!.itemView.isEnabled = true
                                headerVh!!.itemView.visibility = View.VISIBLE
                                this@StickyRvHeaderView.addViewInLayout(headerVh!!.itemView, -1, headerVh!!.itemView.layoutParams)
                            }
                        }
                    }

                    headerVh!!.itemView.isEnabled = true
                    headerVh!!.itemView.visibility = View.VISIBLE
                    //设置距离顶部
                    if (targetTop > 0) {
                        headerVh!!.itemView.layoutParams = (headerVh!!.itemView.layoutParams as MarginLayoutParams).apply {
                            /**
                             * 使其头部悬浮黏贴
                             */
                            topMargin = nextVh!!.itemView.top - headerVh!!.itemView.height
                            if (topMargin > 0) {
                                topMargin = 0
                            }
                        }
                    }
                }
            }
        })
    }

    /**
     * At the very top of the list, with the first item flush at 0, the floating header is hidden.
     */
    fun update() {
        if (recyclerView.adapter == null || recyclerView.adapter!!.itemCount == 0) {
            return
        }
        val manager = recyclerView.layoutManager as LinearLayoutManager
        val firstVisibleItemFullscreen = manager.findFirstCompletelyVisibleItemPosition()
        val view = recyclerView.findViewHolderForAdapterPosition(firstVisibleItemFullscreen)?.itemView
        if (firstVisibleItemFullscreen == 0 && view != null && view.top == 0) {
            removeHeaderView()
        }
    }
}
