/*
 * Presenter for the stock detail screen. It passes requests to StockDetailModel, receives the
 * results on the Android main thread and forwards them to StockDetailView. Each request type keeps
 * its own Subscription, so a newer request cancels an older one still in flight. unsubscribe()
 * must be called when the screen goes away so that no late response reaches a dead view.
 */
package com.mt.trader.app.module.quote.detail

import com.nortevio.nbframework.NBSubscriber
import com.mt.trader.app.provider.framework.NBAppPresenter
import com.mt.trader.app.provider.framework.SessionEventHandler
import com.sina.ggt.httpprovider.data.ManipulatePushStatusBean
import com.sina.ggt.httpprovider.data.Result
import rx.Subscription
import rx.android.schedulers.AndroidSchedulers

class StockDetailPresenter(model: StockDetailModel, view: StockDetailView) : NBAppPresenter<StockDetailModel, StockDetailView>(model, view) {

    /**
     * One handle per request type, so each request can cancel only its own earlier call.
     */
    private var reminderSubscription: Subscription? = null
    private var statusSubscription: Subscription? = null
    private var manipulateSubscription: Subscription? = null

    companion object {
        val buyTag = "tagBuy"
        val examineTag = "tagExamine"
    }

    /**
     * Cancels this presenter's own requests as well as whatever the base presenter tracks.
     */
    override fun unsubscribe() {
        super.unsubscribe()
        reminderSubscription?.unsubscribe()
        statusSubscription?.unsubscribe()
        manipulateSubscription?.unsubscribe()
    }

    //   获取股票提醒状态
    fun requestReminderStatus(symbol: String) {
        // Dropping the previous call means only the latest symbol's answer updates the view, even
        // if responses arrive out of order.
        reminderSubscription?.unsubscribe()
        reminderSubscription = model.queryReminderStatus(symbol)
            ?.observeOn(AndroidSchedulers.mainThread())
            ?.subscribe(object : SessionEventHandler<Result<Boolean>>() {
                override fun onNext(it: Result<Boolean>?) {
                    // Only a non-null result with code 1 is forwarded; any other code is silently
                    // ignored.
                    if (it != null && it.code == 1) view.onReminderStatusLoaded(it.data)
                }
            })
    }

    fun setSymbol(symbol: String) {
    }

    fun requestManipulatePushStatus(market: String, symbol: String, push2: Boolean) {
        manipulateSubscription?.unsubscribe()
        // push2 is echoed back to the view in both outcomes, so it knows which state was
        // requested.
        manipulateSubscription = model.updateManipulatePushStatus(market, symbol, push2)
                ?.observeOn(AndroidSchedulers.mainThread())
                ?.subscribe(object : NBSubscriber<Result<ManipulatePushStatusBean>>() {
                    override fun onNext(it: Result<ManipulatePushStatusBean>?) {
                        it?.let {
                            // A null result reports neither success nor failure to the view.
                            if (it.isSuccess()) {
                                view.onManipulatePushSucceeded(push2,it.data)
                            } else {
                                view.onManipulatePushFailed(push2)
                            }
                        }
                    }
                })
    }
}
