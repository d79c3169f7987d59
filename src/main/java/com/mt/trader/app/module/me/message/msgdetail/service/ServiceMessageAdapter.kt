/*
 * Binds each pushed message to a row of the service message list, setting the title, body,
 * formatted send time and an optional prompt; PushProcessor decides both the body's line limit and
 * whether the prompt shows.
 */
package com.mt.trader.app.module.me.message.msgdetail.service

import android.widget.TextView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.mt.trader.app.R
import com.mt.trader.app.provider.getui.PushProcessor
import com.mt.trader.app.util.DateUtil
import com.sina.ggt.httpprovider.data.me.message.PushMessageResult

class ServiceMessageAdapter : BaseQuickAdapter<PushMessageResult.PushMessageBean, BaseViewHolder>(
    R.layout.item_me_message_center_service
){
    override fun convert(helper: BaseViewHolder, item: PushMessageResult.PushMessageBean) {
        // Items whose dataType is 70 get a fixed title instead of their own messageTitle.
        if (item.dataType == 70) {
            helper.setText(R.id.tv_big_title, "股价提醒")
        } else {
            helper.setText(R.id.tv_big_title, item.messageTitle)
        }
        helper.setText(R.id.tv_desc_msg, item.content)
        val tvContent = helper.getView<TextView>(R.id.tv_desc_msg)
        //展示更多内容的消息最多显示5行。
        val isShowFull = (PushProcessor.excludedDataTypes.contains(item.dataType) || item.showFullContent())
        tvContent.maxLines = if(isShowFull) 5 else 2
        helper.setText(R.id.tv_send_time, DateUtil.formatSmartDateTimeMillis(item.createTime))
        // The new-message marker is hidden on every row, whatever the item holds.
        helper.setGone(R.id.iv_new, false)
        // The prompt shows only when PushProcessor would navigate for this item, which matches
        // what a click does in the view model.
        if(!PushProcessor.shouldNavigate(item)) {
            helper.setGone(R.id.tv_check, false)
        } else {
            helper.setText(R.id.tv_check, "点击查看")
            helper.setGone(R.id.tv_check, true)
        }
    }
}
