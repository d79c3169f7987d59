package com.mt.trader.app.module.live.data

import com.chad.library.adapter.base.entity.MultiItemEntity
import com.mt.trader.app.module.support.http.data.NewPreviousVideo

/**
 * itemType is expected to be getTypeHeader() or getTypeContent(); as a MultiItemEntity it chooses
 * the row layout.
 */
class PreviousVideoItem(val newPreviousVideo: NewPreviousVideo, private val type: Int) : MultiItemEntity {

    override fun getItemType(): Int = type

    fun getViewType(): Int{
        return itemType
    }

    companion object {
        private const val TYPE_HEADER = 1
        private const val TYPE_CONTENT = 2

        fun getTypeHeader() = TYPE_HEADER
        fun getTypeContent() = TYPE_CONTENT
    }
}
