/*
 * Binds PublisherCourseData items to course rows (cover image, name and a fixed call-to-action
 * label) and forwards row taps to the assigned callback.
 */
package com.mt.trader.app.module.headline.detail.adapter

import android.widget.ImageView
import com.bumptech.glide.Glide
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.mt.trader.app.R
import com.sina.ggt.httpprovider.data.PublisherCourseData

class CourseAdapter : BaseQuickAdapter<PublisherCourseData, BaseViewHolder>(R.layout.item_publisher_course) {

    /**
     * Must be assigned before any row is tapped, or the lateinit access throws
     * UninitializedPropertyAccessException.
     */
    lateinit var onItemClickListener : (PublisherCourseData, Int) -> Unit

    override fun convert(helper: BaseViewHolder, item: PublisherCourseData) {
        // layoutPosition is read at click time, so it reflects the row's current position even
        // after items shift.
        helper.itemView.setOnClickListener { onItemClickListener(item, helper.layoutPosition) }
        val cover = helper.getView<ImageView>(R.id.iv_course_cover)
        Glide.with(helper.itemView.context).load(item.coverImage).into(cover)

        helper.setText(R.id.tv_course_name, item.name)
        // The price view always shows this fixed label, not a value from the item.
        helper.setText(R.id.tv_course_price, "立即学习>")
    }
}
