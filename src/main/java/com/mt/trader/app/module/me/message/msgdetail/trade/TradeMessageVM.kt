/*
 * Loads pages of push messages for the trade message list, 20 per page starting at page 0, and
 * posts them into the inherited list state. A new page request cancels the one still in flight. A
 * response with code 1 and data adds that page, while other codes, a null response or a network
 * error go to onLoadFailed. Opening a message is left to PushProcessor.
 */
package com.mt.trader.app.module.me.message.msgdetail.trade

import com.nortevio.arch.ListViewModel
import com.nortevio.nbframework.ApiException
import com.mt.trader.app.module.me.UserManager
import com.mt.trader.app.provider.framework.SessionEventHandler
import com.mt.trader.app.provider.getui.PushProcessor
import com.soltetec.userprovider.account.AccountHelper
import com.sina.ggt.httpprovider.HttpApiFactory
import com.sina.ggt.httpprovider.data.me.message.PushMessageResult
import rx.Subscription
import rx.android.schedulers.AndroidSchedulers

class TradeMessageVM : ListViewModel<PushMessageResult.PushMessageBean>() {

    /**
     * Holds the in-flight request, so that a newer page request can cancel it and a late reply
     * can't add stale data.
     */
    private var pageSubscription: Subscription? = null

    override fun onPageRequested(page: Int) {
        pageSubscription?.unsubscribe()
        // The request passes the current user token and server id, and the result is delivered on
        // the main thread.
        pageSubscription = HttpApiFactory.getNewStockApi().fetchPushMessageList(
            3, page, pageSize, UserManager.getInstance().token, AccountHelper.getServerId()
        ).observeOn(AndroidSchedulers.mainThread()).subscribe(object : SessionEventHandler<PushMessageResult>() {
            override fun onNext(t: PushMessageResult?) {
                // A null result maps to -1; only code 1 delivers data, and other codes are treated
                // as a failed load.
                when (t?.code ?: -1) {
                    // With code 1 but null data, status 4 is posted only when page is 0, so an
                    // empty later page changes nothing.
                    1 -> {
                        t?.data?.let {
                            addData(it, page)
                        } ?: run {
                            if (page == 0) {
                                status.postValue(4)
                            }
                        }
                    }
                    else -> onLoadFailed(page)
                }
            }

            // The parent handler runs first, and then the page is marked failed, the same as a
            // non-1 code.
            override fun onError(e: ApiException?) {
                super.onError(e)
                onLoadFailed(page)
            }
        })
    }

    /**
     * context!! throws if the view model has no context when a row is tapped.
     */
    fun openMessage(msg: PushMessageResult.PushMessageBean) {
        PushProcessor.navigateFromPush(context!!, msg)
    }

    override fun getStartPage(): Int {
        return 0
    }

    override fun getPageSize(): Int {
        return 20
    }

}
