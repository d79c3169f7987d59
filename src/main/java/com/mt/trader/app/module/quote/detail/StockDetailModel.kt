/*
 * Builds the two network requests behind the stock detail screen: reading a stock's reminder state
 * and changing its trading-push setting. Both return cold Observables that StockDetailPresenter
 * subscribes to.
 */
package com.mt.trader.app.module.quote.detail

import com.nortevio.mvp.framework.model.BaseModel
import com.mt.trader.app.module.me.UserManager
import com.sina.ggt.httpprovider.HttpApiFactory
import com.sina.ggt.httpprovider.data.ManipulatePushStatusBean
import com.sina.ggt.httpprovider.data.Result
import rx.Observable

class StockDetailModel : BaseModel {

    //  查询股票提醒状态
    fun queryReminderStatus(symbol: String): Observable<Result<Boolean>>? {
        // Sends the fixed "301" argument and the current user's token with the symbol; a null
        // result makes the presenter skip the request.
        return HttpApiFactory.getStockReminderApi()
            .getReminderStockStatus("301", UserManager.getInstance().token, symbol)
    }

    /**
     * Identifies the user by userId, not by token as above, and passes push2 as the desired new
     * state.
     */
    fun updateManipulatePushStatus(maket: String, symbol: String, push2: Boolean): Observable<Result<ManipulatePushStatusBean>>? {
        return HttpApiFactory.getXlggMessageApi()
            .editManipulatePushStatus(maket, symbol, UserManager.getInstance().userId, push2)
    }

}
