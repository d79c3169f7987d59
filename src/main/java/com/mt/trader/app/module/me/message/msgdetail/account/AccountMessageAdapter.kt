/*
 * Binds each push message to the account message item layout by setting its content text, a line
 * limit and a creation time. BaseQuickAdapter calls convert once for each row it binds.
 */
package com.mt.trader.app.module.me.message.msgdetail.account

import android.widget.TextView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.mt.trader.app.R
import com.mt.trader.app.util.DateUtil
import com.mt.trader.app.provider.getui.PushProcessor
import com.sina.ggt.httpprovider.data.me.message.PushMessageResult

class AccountMessageAdapter : BaseQuickAdapter<PushMessageResult.PushMessageBean, BaseViewHolder>(R.layout.item_me_message_center_account) {

    override fun convert(helper: BaseViewHolder, item: PushMessageResult.PushMessageBean) {
        helper.setText(R.id.tv_desc_msg, item.content)

        // 根据消息类型来决定最大行数，排除的类型或展开状态的消息显示5行，否则显示2行
        helper.getView<TextView>(R.id.tv_desc_msg).maxLines = if (PushProcessor.excludedDataTypes.contains(item.dataType) || item.showFullContent()) 5 else 2

        // The time text is DateUtil.formatSmartTime applied to the raw createTime.
        helper.setText(R.id.tv_item_message_center_account_time, DateUtil.formatSmartTime(item.createTime))
    }
}
