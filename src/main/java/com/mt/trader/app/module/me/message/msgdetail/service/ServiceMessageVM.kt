/*
 * Loads service messages page by page from MessageApi, 20 per page starting at page 1, and passes
 * message clicks to PushProcessor for navigation.
 */
package com.mt.trader.app.module.me.message.msgdetail.service

import com.nortevio.arch.ListViewModel
import com.nortevio.nbframework.extensions.execute
import com.mt.trader.app.module.me.message.MessageApi
import com.mt.trader.app.provider.getui.PushProcessor
import com.sina.ggt.httpprovider.data.me.message.PushMessageResult
import rx.Subscription

class ServiceMessageVM : ListViewModel<PushMessageResult.PushMessageBean>() {

    private val repository = MessageApi()
    private var subscription: Subscription? = null

    override fun onPageRequested(page: Int) {
        // A new page request cancels the previous subscription, so only the latest response adds
        // data.
        subscription?.unsubscribe()
        val observable = repository.loadMessages(page, pageSize)
        subscription = observable.execute(owner) {
            onSuccess {
                // A successful response with null data counts as an empty page; an unsuccessful
                // one marks the page as failed.
                if (it.isSuccess && it.data != null) {
                    addData(it.data!!, page)
                } else if (it.isSuccess && it.data == null) {
                    addData(ArrayList(), page)
                } else {
                    onLoadFailed(page)
                }
            }
        }
    }

    fun handleMessageClick(msg: PushMessageResult.PushMessageBean) {
        PushProcessor.navigateFromPush(context!!, msg)

    }

    override fun getStartPage(): Int {
        return 1
    }

    override fun getPageSize(): Int {
        return 20
    }
}
