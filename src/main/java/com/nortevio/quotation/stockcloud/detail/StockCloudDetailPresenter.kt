/*
 * Fetches the plate detail ranking for a type and top count and delivers a successful result to
 * the view on the main thread. The subscription is kept so that onDestroy can unsubscribe it when
 * it is still active. A null or unsuccessful Result produces no view call at all, which leaves
 * loading visible.
 */
package com.nortevio.quotation.stockcloud.detail

import com.nortevio.mvp.framework.model.ObservableConverter
import com.nortevio.nbframework.NBSubscriber
import com.nortevio.nbframework.SimpleNBPresenter
import com.sina.ggt.httpprovider.HttpApiFactory
import com.sina.ggt.httpprovider.data.Result
import com.sina.ggt.httpprovider.data.StockCloudPlateDetailRankModel
import rx.Subscription
import rx.android.schedulers.AndroidSchedulers

class StockCloudDetailPresenter(model: ObservableConverter, view: StockCloudDetailView)
    : SimpleNBPresenter<ObservableConverter, StockCloudDetailView>(model, view) {

    private var subscription: Subscription? = null

    override fun onDestroy() {
        super.onDestroy()
        subscription?.let {
            if (!it.isUnsubscribed) it.unsubscribe()
        }
    }

    fun loadRank(type: Int, topCount: Int) {
        // The trailing 0 is a fixed third argument to the detail ranking request.
        subscription = HttpApiFactory.getXlggMessageApi().getCloudPlateDetailRank(type, topCount, 0)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(object : NBSubscriber<Result<List<StockCloudPlateDetailRankModel>>?>() {
                    override fun onNext(result: Result<List<StockCloudPlateDetailRankModel>>?) {
                        // Comparing with true lets a null result fall through as a failure, with
                        // no call to the view.
                        if (result?.isSuccess == true) {
                            view.hideLoading()
                            view.showDetailList(result.data)
                        }
                    }
                })
    }
}
