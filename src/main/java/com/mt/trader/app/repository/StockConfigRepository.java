package com.mt.trader.app.repository;

import com.lorneza.data.Stock;
import com.sina.ggt.httpprovider.HttpApiFactory;
import com.sina.ggt.httpprovider.data.Result;
import com.sina.ggt.httpprovider.data.StockConfig;

import h.e_2;

import java.util.List;

public class StockConfigRepository extends CacheRepository<List<StockConfig.ConfigStock>> {
    @Override
    protected e_2<List<StockConfig.ConfigStock>> fetchRemote() {
        return HttpApiFactory.getGGTUserApi().getStocksConfig()
                .t(new h.n.e_2<Result<StockConfig>, e_2<List<StockConfig.ConfigStock>>>() {
                    @Override
                    public e_2<List<StockConfig.ConfigStock>> call(Result<StockConfig> configStockResult) {
                        // A failed, missing or empty list yields null, so the cache stays empty
                        // and the next get refetches.
                        if (configStockResult.isSuccess() &&
                                configStockResult.data != null &&
                                configStockResult.data.stockConfig != null &&
                                !configStockResult.data.stockConfig.isEmpty()) {
                            return e_2.z(configStockResult.data.stockConfig);
                        }
                        return e_2.z(null);
                    }
                });
    }

    public e_2<Boolean> isStockInConfig(Stock stock) {
        return get().t(new h.n.e_2<List<StockConfig.ConfigStock>, e_2<Boolean>>() {
            @Override
            public e_2<Boolean> call(List<StockConfig.ConfigStock> configStocks) {
                return e_2.z(Boolean.FALSE);
            }
        });
    }
}
