/*
 * Fetches the cloud plate ranking for a plate type and top count and hands a successful result to
 * the view on the main thread. loadRank stores the subscription so that onDestroy can cancel it if
 * it is still live. A response whose Result is null or not successful is dropped without a view
 * call, so the loading state stays shown.
 */
package com.nortevio.quotation.stockcloud

import com.nortevio.mvp.framework.model.ObservableConverter
import com.nortevio.nbframework.NBSubscriber
import com.nortevio.nbframework.SimpleNBPresenter
import com.sina.ggt.httpprovider.HttpApiFactory
import com.sina.ggt.httpprovider.data.Result
import com.sina.ggt.httpprovider.data.StockCloudPlateRankModel
import rx.Subscription
import rx.android.schedulers.AndroidSchedulers

class StockCloudPresenter(model: ObservableConverter, view: StockCloudView)
    : SimpleNBPresenter<ObservableConverter, StockCloudView>(model, view) {

    private var subscription: Subscription? = null

    override fun onDestroy() {
        super.onDestroy()
        subscription?.let {
            if (!it.isUnsubscribed) it.unsubscribe()
        }
    }

    fun loadRank(type: Int, topCount: Int) {
        // The third request argument is fixed at 0 here.
        subscription = HttpApiFactory.getXlggMessageApi().getCloudPlateRank(type, topCount, 0)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(object : NBSubscriber<Result<List<StockCloudPlateRankModel>>?>() {
                    override fun onNext(result: Result<List<StockCloudPlateRankModel>>?) {
                        // Comparing with true makes a null result count as a failure.
                        if (result?.isSuccess == true) {
                            view.hideLoading()
                            view.showRankList(result.data)
                        }
                    }
                })
    }


}
