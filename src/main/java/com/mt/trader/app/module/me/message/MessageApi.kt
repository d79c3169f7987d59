package com.mt.trader.app.module.me.message

import com.mt.trader.app.module.me.UserManager
import com.sina.ggt.httpprovider.HttpApiFactory
import com.sina.ggt.httpprovider.data.me.message.PushMessageNotReadResult
import com.sina.ggt.httpprovider.data.me.message.PushMessageResult
import com.soltetec.userprovider.account.AccountHelper
import rx.Observable

/**
 * The message center's requests for the signed-in user: a page of service messages (message
 * type 1, the stock notices) and the unread messages of one type.
 */
class MessageApi {

    fun loadMessages(page: Int, pageSize: Int): Observable<PushMessageResult> {
        return HttpApiFactory.getNewStockApi().fetchPushMessageList(
            1, page, pageSize, UserManager.getInstance().token, AccountHelper.getServerId()
        )
    }

    fun loadUnreadMessages(msgType: Int): Observable<PushMessageNotReadResult> {
        return HttpApiFactory.getNewStockApi().fetchPushMessageNotReadList(
            msgType, UserManager.getInstance().token, AccountHelper.getServerId()
        )
    }
}
