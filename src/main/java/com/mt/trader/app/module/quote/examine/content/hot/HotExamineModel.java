/*
 * Fetches the hot-diagnosis list from the Sina investment API and turns each HotExamineStock into
 * a Quotation inside a Result. The Result's code starts at -1 and becomes 0 only when the response
 * reports success. Callers can therefore tell a failed response from a successful empty list.
 */
package com.mt.trader.app.module.quote.examine.content.hot;

import com.nortevio.ngt.quotation.data.Quotation;
import com.sina.ggt.httpprovider.HttpApiFactory;
import com.sina.ggt.httpprovider.data.HotExamineStock;
import com.sina.ggt.httpprovider.data.Result;
import com.sina.ggt.httpprovider.data.SinaResult;

import com.nortevio.mvp.framework.model.ObservableConverter;

import rx.Observable;
import rx.functions.Func1;

import java.util.ArrayList;
import java.util.List;

public class HotExamineModel extends ObservableConverter {

    /**
     * 获取热点看诊股票
     */
    public Observable<Result<List<Quotation>>> fetchHotExamineStocks() {
        // Responses are moved to the Android main thread before the map, so the conversion runs
        // there and subscribers receive on that thread.
        return HttpApiFactory.getSinaTouZiApi().getHotExamineStocks()
                .observeOn(rx.android.schedulers.AndroidSchedulers.mainThread())
                .map(new Func1<SinaResult<List<HotExamineStock>>, Result<List<Quotation>>>() {
                    @Override
                    public Result<List<Quotation>> call(SinaResult<List<HotExamineStock>> o) {
                        Result<List<Quotation>> result = new Result<>();
                        result.code = -1;
                        if (o.isSuccess()) {
                            result.code = 0;
                            List<Quotation> quotations = new ArrayList<>();
                            List<HotExamineStock> examineStocks = o.result.data;
                            for (HotExamineStock stock : examineStocks) {
                                Quotation quotation = new Quotation();
                                quotation.name = stock.name;
                                // marketCode holds a two-character market prefix followed by the
                                // code; for "xy1234", market becomes "xy" and code becomes "1234".
                                // A marketCode shorter than two characters makes substring throw.
                                quotation.code = stock.marketCode.substring(2, stock.marketCode.length());
                                quotation.market = stock.marketCode.substring(0, 2);
                                quotations.add(quotation);
                            }
                            result.data = quotations;
                        }
                        return result;
                    }
                });
    }
}
