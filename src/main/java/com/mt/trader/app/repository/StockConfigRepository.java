/*
 * Caches the stock configuration list fetched from the user API, relying on CacheRepository for
 * expiry and refresh.
 */
package com.mt.trader.app.repository;

import com.lorneza.data.Stock;
import com.sina.ggt.httpprovider.HttpApiFactory;
import com.sina.ggt.httpprovider.data.Result;
import com.sina.ggt.httpprovider.data.StockConfig;

import rx.Observable;

import java.util.List;

public class StockConfigRepository extends CacheRepository<List<StockConfig.ConfigStock>> {
    @Override
    protected Observable<List<StockConfig.ConfigStock>> fetchRemote() {
        return HttpApiFactory.getGGTUserApi().getStocksConfig()
                .flatMap(new rx.functions.Func1<Result<StockConfig>, Observable<List<StockConfig.ConfigStock>>>() {
                    @Override
                    public Observable<List<StockConfig.ConfigStock>> call(Result<StockConfig> configStockResult) {
                        // Emits the list only for a successful result with a non-empty list. Every
                        // other case emits null, which CacheRepository stores as no cache, so the
                        // next get() fetches again.
                        if (configStockResult.isSuccess() &&
                                configStockResult.data != null &&
                                configStockResult.data.stockConfig != null &&
                                !configStockResult.data.stockConfig.isEmpty()) {
                            return Observable.just(configStockResult.data.stockConfig);
                        }
                        return Observable.just(null);
                    }
                });
    }

    /**
     * Built on get(), so subscribing can start a remote fetch when nothing is cached, or a
     * background refresh when the cache has expired.
     */
    public Observable<Boolean> isStockInConfig(Stock stock) {
        return get().flatMap(new rx.functions.Func1<List<StockConfig.ConfigStock>, Observable<Boolean>>() {
            @Override
            public Observable<Boolean> call(List<StockConfig.ConfigStock> configStocks) {
                return Observable.just(Boolean.FALSE);
            }
        });
    }
}
