package com.mt.trader.app.module.quote.optional.callback;

import com.mt.trader.app.module.ipo.TrendMode;

/**
 * 自选股分组修改回调
 */
public interface OptionalListener {

    /**
     * 股票新增
     */
    void onStocksUpdated(TrendMode trendMode);

    /**
     * 股票删除
     */
    void onStocksRemoved(TrendMode trendMode);
}
