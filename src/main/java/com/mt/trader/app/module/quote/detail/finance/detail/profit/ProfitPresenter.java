/*
 * Loads profit statement lists for a quotation, shows them through a ProfitView and caches them by
 * period index. A successful, non-empty reply shows the first list and refills the cache at 0 and
 * 1 from the reply's two lists. showProincByType serves those two directly and builds higher
 * indexes by filtering entry 0. The one subscription is replaced on each load and released in
 * onDestroy.
 */
package com.mt.trader.app.module.quote.detail.finance.detail.profit;

import com.nortevio.ngt.quotation.data.Quotation;
import com.nortevio.nbframework.ApiException;
import com.mt.trader.app.provider.framework.NBAppPresenter;
import com.mt.trader.app.provider.framework.SessionEventHandler;
import com.sina.ggt.httpprovider.HttpApiFactory;
import com.sina.ggt.httpprovider.data.F10Param;
import com.sina.ggt.httpprovider.data.F10Result;
import com.sina.ggt.httpprovider.data.Proinc;

import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ProfitPresenter extends NBAppPresenter<ProfitModel, ProfitView> {
    private Subscription subscription;
    /**
     * Maps period index to list. It stays empty until the first successful load, and derived lists
     * are stored so each filter runs once per load.
     */
    private Map<Integer, ArrayList<Proinc.ProincData>> proincCache = new HashMap<>();

    public ProfitPresenter(ProfitModel model, ProfitView view) {
        super(model, view);
    }

    /**
     * Returns null before any data arrives. Otherwise it filters entry 0 by enddate suffix: index
     * 2 keeps rows whose enddate ends in "0630", and any index other than 2 or 3 uses "0930".
     */
    private List<Proinc.ProincData> getProincByPeriod(int index) {
        if (proincCache.isEmpty()) {
            return null;
        }

        List<Proinc.ProincData> proincDatas = proincCache.get(index);
        if (proincDatas == null) {
            proincDatas = proincCache.get(0);
            String type = "";
            switch (index) {
                case 2:
                    type = "0630";
                    break;
                case 3:
                    type = "0331";
                    break;
                default:
                    type = "0930";
                    break;
            }
            ArrayList<Proinc.ProincData> data = new ArrayList<>();
            for (Proinc.ProincData proincData : proincDatas) {
                if (proincData.enddate.endsWith(type)) {
                    data.add(proincData);
                }
            }
            proincCache.put(index, data);
        }
        return proincCache.get(index);
    }

    private boolean hasData(List list) {
        return list != null && !list.isEmpty();
    }

    private void unsubscribeQuietly(Subscription subscription) {
        if (subscription == null || subscription.isUnsubscribed()) {
            return;
        }
        subscription.unsubscribe();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        unsubscribeQuietly(subscription);
    }

    public void loadProfitData(Quotation quotation) {
        // Drops the previous request so a slower, earlier reply cannot overwrite the newer
        // quotation's data.
        unsubscribeQuietly(subscription);
        subscription = HttpApiFactory.getYwaSinaProxyApi()
                .getF10Result(new F10Param.Builder(quotation.getMarketCode()).withProfitData().build())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new SessionEventHandler<F10Result>() {
                    @Override
                    public void onNext(F10Result f10Result) {
                        // On an empty reply the view shows empty and the cache keeps whatever it
                        // held.
                        if (f10Result == null || f10Result.proBalsheet == null || f10Result.proBalsheet.proinc == null || f10Result.proBalsheet.proinc.isEmpty() || !hasData(f10Result.proBalsheet.proinc.proinc_1)) {
                            view.showEmpty();
                            return;
                        }
                        view.showContent();
                        view.showProincData(f10Result.proBalsheet.proinc.proinc_1);
                        // Clearing drops lists derived from the previous reply so they are rebuilt
                        // from this one.
                        proincCache.clear();
                        proincCache.put(0, (ArrayList) f10Result.proBalsheet.proinc.proinc_1);
                        proincCache.put(1, (ArrayList) f10Result.proBalsheet.proinc.proinc_2);
                    }

                    @Override
                    public void onError(ApiException ex) {
                        super.onError(ex);
                        view.showError();
                    }
                });
    }

    public void showProincByType(int index) {
        // A null list, such as index 1 when proinc_2 was absent, shows the empty view.
        List<Proinc.ProincData> proincDatas = index > 1 ? getProincByPeriod(index) : proincCache.get(index);
        if (hasData(proincDatas)) {
            view.showProincData(proincDatas);
        } else {
            view.showEmpty();
        }
    }
}
