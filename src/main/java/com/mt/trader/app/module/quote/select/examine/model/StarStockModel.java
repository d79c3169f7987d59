/*
 * Requests the star-stock list from the remote API with the argument "A" and delivers the result
 * on the Android main thread; the presenter subscribes to it and handles the response.
 */
package com.mt.trader.app.module.quote.select.examine.model;

import com.nortevio.mvp.framework.model.BaseModel;
import com.sina.ggt.httpprovider.HttpApiFactory;
import com.sina.ggt.httpprovider.data.quote.select.StarStockResult;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;

public class StarStockModel implements BaseModel {

    public Observable<StarStockResult> loadStarStocks() {
        return HttpApiFactory.getGodEyeApi().getAIStarStock("A")
                .observeOn(AndroidSchedulers.mainThread());
    }
}
