/*
 * Callbacks the stock detail presenter uses to deliver results on the main thread: the reminder
 * state and the outcome of a trading-push change.
 */
package com.mt.trader.app.module.quote.detail

import com.nortevio.mvp.framework.view.BaseView
import com.sina.ggt.httpprovider.data.ManipulatePushStatusBean

interface StockDetailView : BaseView {

    //  更新股票提醒的状态
    fun onReminderStatusLoaded(status: Boolean)

    /**
     * 操盘推送请求成功
     */
    fun onManipulatePushSucceeded(push: Boolean, result: ManipulatePushStatusBean)

    /**
     * 操盘推送请求失败
     */
    fun onManipulatePushFailed(push: Boolean)
}
