/*
 * Binds each topic entry to a row of the hot topic list. Entries with an empty code show a loading
 * container instead of a title and introduction, and the first three positions get a rank badge.
 */
package com.mt.trader.app.module.topic

import android.text.TextUtils
import android.view.View
import android.widget.ImageView

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.mt.trader.app.R
import com.sina.ggt.httpprovider.data.course.ColumnDetailInfo

class TopicAdapter : BaseQuickAdapter<ColumnDetailInfo, BaseViewHolder>(R.layout.hot_topic_item) {

    /**
     * Indexed by adapter position, so its three icons must stay in step with the 0..2 range below.
     */
    private var topicNoIcon = arrayListOf(R.mipmap.ic_topic_list_1, R.mipmap.ic_topic_list_2, R.mipmap.ic_topic_list_3)

    override fun convert(helper: BaseViewHolder, item: ColumnDetailInfo) {
        val llContainerLoading = helper.getView<View>(R.id.ll_container_loading)
        val ivTopic = helper.getView<ImageView>(R.id.iv_topic)

        // A null or empty code skips setText, so a recycled row keeps its previous title and
        // content under the loading view.
        if (TextUtils.isEmpty(item.code)) {
            llContainerLoading.visibility = View.VISIBLE
        } else {
            llContainerLoading.visibility = View.GONE
            helper.setText(R.id.tv_topic_title, item.name)
            helper.setText(R.id.tv_topic_content, item.introduction)
        }

        // Rank badge only for the first three items
        if (helper.adapterPosition in 0..2) {
            helper.getView<ImageView>(R.id.iv_topic_no).visibility = View.VISIBLE
            helper.getView<ImageView>(R.id.iv_topic_no).setImageResource(topicNoIcon[helper.adapterPosition])
        } else {
            // Hiding the badge explicitly stops a recycled holder from position 0 to 2 showing it
            // at a later position.
            helper.getView<ImageView>(R.id.iv_topic_no).visibility = View.GONE
        }
    }
}
