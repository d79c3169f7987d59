/*
 * Binds each push message to a list row with its title, content, a smart-formatted creation time
 * and an optional "点击查看" link label; the label's visibility and the content's line limit are
 * decided through PushProcessor.
 */
package com.mt.trader.app.module.me.message.msgdetail.trade

import android.widget.TextView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.mt.trader.app.R
import com.mt.trader.app.provider.getui.PushProcessor
import com.mt.trader.app.util.DateUtil
import com.sina.ggt.httpprovider.data.me.message.PushMessageResult

class TradeMessageAdapter :
    BaseQuickAdapter<PushMessageResult.PushMessageBean, BaseViewHolder>(R.layout.item_me_message_center_service) {

    override fun convert(helper: BaseViewHolder, item: PushMessageResult.PushMessageBean) {
        helper.setText(R.id.tvMessageFragTitle, item.messageTitle)
        helper.setText(R.id.tv_desc_msg, item.content)
        // Messages whose dataType is in PushProcessor.excludedDataTypes, or that report
        // showFullContent(), get up to 5 lines of content, and all others get 2.
        helper.getView<TextView>(R.id.tv_desc_msg).maxLines =
            if (PushProcessor.excludedDataTypes.contains(item.dataType) || item.showFullContent()) 5 else 2
        helper.setText(R.id.tvMessageFragTime, DateUtil.formatSmartTime(item.createTime))

        // BaseViewHolder.setGone with false hides the view, so the check label shows only when
        // PushProcessor says the message can be navigated to.
        if(!PushProcessor.shouldNavigate(item)){
            helper.setGone(R.id.tv_check, false) }
        else{
            helper.setText(R.id.tv_check,"点击查看")
            helper.setGone(R.id.tv_check, true)}
    }
}
