/*
 * A generic RecyclerView adapter that inflates one layout for every row, hands each item to the
 * abstract convert for filling in, and sends clicks and long clicks to an optional listener. It
 * keeps the list given to the constructor and changes it in place through addDatas, setDatas and
 * remove, and each change calls notifyDataSetChanged. onCreateViewHolder remembers the first
 * parent it sees as mRv. On each bind the adapter updates the holder's position, attaches the
 * click handlers, and then calls convert.
 */
package com.sina.ggt.widget

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView

abstract class CommonAdapter<T>(/*上下文*/
                                private val mContext: Context,
                                /*布局ID*/
                                private val mLayoutId: Int,
                                data: MutableList<T>) : RecyclerView.Adapter<ViewHolder>() {

    /**
     * Read when a click happens rather than when handlers are attached, so a listener set after
     * binding still gets events from rows already shown.
     */
    private var mOnItemClickListener: OnItemClickListener<in T>? = null

    /*LayoutInflater*/
    protected var mInflater: LayoutInflater = LayoutInflater.from(mContext)

    /**
     * Null until the first onCreateViewHolder; it is then passed as the parent to both listener
     * callbacks.
     */
    private var mRv: ViewGroup? = null

    /*数据*/
    private var data: MutableList<T>? = null

    /** 获取Item  */
    fun getItem(position: Int): T? {
        var datum: T? = null
        // Out-of-range positions give null instead of throwing; for example, position 3 in a list
        // of size 3 returns null.
        if (position > -1 && data != null && data!!.size > position) {
            datum = data!![position]
        }
        return datum
    }

    init {
        this.data = data
    }

    /** 获取position  */
    private fun getPosition(holder: RecyclerView.ViewHolder): Int {
        // May be RecyclerView.NO_POSITION, for example after the item was removed, so both
        // handlers check for it.
        return holder.adapterPosition
    }

    /** 设置监听  */
    private fun setListener(viewHolder: ViewHolder) {
        viewHolder.convertView.setOnClickListener {
            if (mOnItemClickListener != null) {
                // Reads the holder's adapter position when clicked, as the long-click handler does.
                val posi = getPosition(viewHolder)
                if (posi != RecyclerView.NO_POSITION) {
                    mOnItemClickListener?.onItemClick(mRv, it, data!![posi], posi)
                }
            }
        }

        viewHolder.convertView.setOnLongClickListener {
            //判断 如果点击事件不为空,点击的索引为 现在的索引，返回 自定义数值
            if (mOnItemClickListener != null) {
                val posi = getPosition(viewHolder)
                // Returning false leaves the long press unconsumed.
                if (posi == RecyclerView.NO_POSITION) return@setOnLongClickListener false
                mOnItemClickListener?.onItemLongClick(mRv, it, data!![posi], posi) ?: false
            } else {
                false
            }
        }
    }

    fun addDatas(list: List<T>) {
        if (list.isNotEmpty()) {
            // An empty list changes nothing and sends no notification.
            val dataTmp = mutableListOf<T>()
            dataTmp.addAll(list)
            if (data != null) {
                data!!.addAll(dataTmp)
            } else {
                // With no list yet, the copy becomes the backing list.
                data = dataTmp
            }
            notifyDataSetChanged()
        }
    }

    //获取数目
    override fun getItemCount(): Int {
        return if (data != null) data!!.size else 0
    }

    fun remove(position: Int) {
        // A position outside 0 until size is ignored silently.
        if (data != null && data!!.size > position && position > -1) {
            data!!.removeAt(position)
            notifyDataSetChanged()
        }
    }

    fun setDatas(list: List<T>) {
        if (list.isNotEmpty()) {
            val dataTmp = mutableListOf<T>()
            // The copy comes first, so passing the backing list itself is not emptied by the clear
            // below.
            dataTmp.addAll(list)
            data!!.clear()
            data!!.addAll(dataTmp)
        } else {
            data!!.clear()
        }
        // Also runs after clearing, so the view shows no rows.
        notifyDataSetChanged()
    }

    /** 转换  */
    abstract fun convert(holder: ViewHolder, data: T, position: Int)

    /** 设置Item点击事件   */
    fun setOnItemClickListener(
            onItemClickListener: OnItemClickListener<in T>): CommonAdapter<T> {
        this.mOnItemClickListener = onItemClickListener
        // Returns the adapter so calls can be chained.
        return this
    }

    /** 获取事件  */
    fun getOnItemClickListener(): OnItemClickListener<*>? {
        return mOnItemClickListener
    }

    /**
     * View setters replace earlier handlers, so rebinding a recycled view does not pile up
     * listeners.
     */
    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        //更新位置
        holder.updatePosition(position)
        //设置事件
        setListener(holder)
        //转换
        convert(holder, data!![position], position)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val viewHolder: ViewHolder = ViewHolder.get(mContext, null, parent, mLayoutId, -1)
        // Only the first parent is kept.
        if (mRv == null) {
            mRv = parent
        }
        return viewHolder
    }

    /** 点击事件  */
    interface OnItemClickListener<T> {
        /** 点击  */
        fun onItemClick(parent: ViewGroup?, view: View, data: T, position: Int)

        /** 长点击 If return true ,the event will be consumed   */
        fun onItemLongClick(parent: ViewGroup?, view: View, data: T, position: Int): Boolean
    }

}
