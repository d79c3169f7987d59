/*
 * Loads pages of push messages for AccountMessageFragment, starting at page 0 with 20 items per
 * page. onPageRequested sends the request with the session token and server id. It then feeds the
 * result into the ListViewModel helpers addData, onLoadFailed or status. openMessage passes a
 * tapped message on to PushProcessor.
 */
package com.mt.trader.app.module.me.message.msgdetail.account

import com.nortevio.arch.ListViewModel
import com.nortevio.nbframework.ApiException
import com.mt.trader.app.module.me.UserManager
import com.mt.trader.app.provider.framework.SessionEventHandler
import com.mt.trader.app.provider.getui.PushProcessor
import com.soltetec.userprovider.account.AccountHelper
import com.sina.ggt.httpprovider.HttpApiFactory
import com.sina.ggt.httpprovider.data.me.message.PushMessageResult
import rx.android.schedulers.AndroidSchedulers

class AccountMessageVM : ListViewModel<PushMessageResult.PushMessageBean>() {

    override fun getStartPage(): Int {
        return 0
    }

    override fun getPageSize(): Int {
        return 20
    }

    /**
     * Responses are handled on the main thread, and the fixed first argument 2 is sent with every
     * request.
     */
    override fun onPageRequested(page: Int) {
        HttpApiFactory.getNewStockApi()
            .fetchPushMessageList(2,page,pageSize, UserManager.getInstance().token,AccountHelper.getServerId())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(object : SessionEventHandler<PushMessageResult>() {
                override fun onError(exception: ApiException?) {
                    super.onError(exception)
                    onLoadFailed(page)
                }

                override fun onNext(result: PushMessageResult?) {
                    // Only code 1 counts as success; a null result or code reads as -1, and any
                    // other code is reported as a failed load.
                    if (result?.code?:-1 == 1) {
                        // On a success code, present data is added for that page. Missing data on
                        // page 0 posts status 4, which the fragment shows as empty. Missing data
                        // on any later page counts as a failed load.
                        val data = result?.data
                        if (null != data) {
                            addData(data, page)
                        } else if (page == 0) {
                            status.postValue(4)
                        } else {
                            onLoadFailed(page)
                        }
                    } else {
                        onLoadFailed(page)
                    }
                }
            })
    }

    /**
     * context!! throws if the view model has no context when this is called.
     */
    fun openMessage(msg:PushMessageResult.PushMessageBean) {
        PushProcessor.navigateFromPush(context!!, msg)
    }
}
