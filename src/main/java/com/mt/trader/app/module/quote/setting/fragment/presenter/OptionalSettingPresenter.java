/*
 * Holds the editable list of saved stocks for the settings screen and pushes every change back to
 * the fragment. loadStocks must run first, because it creates the stocks list; removeStocks and
 * toggleTop both change that list and then redraw. Removal is also written to OptionalGroupCache,
 * while pinning changes only the in-memory list and the Stock flags.
 */
package com.mt.trader.app.module.quote.setting.fragment.presenter;

import android.content.Context;

import com.nortevio.appframework.LazyPresenter;
import com.lorneza.data.Stock;
import com.mt.trader.app.module.quote.optional.group.OptionalGroupCache;
import com.mt.trader.app.module.quote.setting.fragment.OptionalSettingFragment;
import com.mt.trader.app.module.quote.setting.fragment.model.OptionalStockModel;
import com.mt.trader.app.provider.framework.SessionEventHandler;
import com.mt.trader.app.util.StockListSorter;
import com.velretro.quoteutils.QuoteFormatter;

import java.util.ArrayList;
import java.util.List;

/**
 * 自选股设置
 */
public class OptionalSettingPresenter extends LazyPresenter<OptionalStockModel, OptionalSettingFragment> {

    /**
     * Stays null until the first onNext in loadStocks, so removeStocks and toggleTop need a
     * finished load before they are called.
     */
    public List<Stock> stocks;

    public OptionalSettingPresenter(Context context, OptionalStockModel model, OptionalSettingFragment view) {
        super(model, view);
    }

    /**
     * 置顶或者取消置顶
     */
    private void updateTop(Stock stock, int fromIndex, int toIndex) {
        // Unpinning only clears the flag and leaves the stock where it is. Pinning moves it, for
        // example from index 7 to 0: it is removed at 7 first, so toIndex counts positions in the
        // list without it.
        if (stock.isTop) {
            stocks.get(fromIndex).isTop = false;
        } else {
            stocks.get(fromIndex).isTop = true;
            stocks.remove(fromIndex);
            stocks.add(toIndex, stock);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    public void loadStocks(String market) {
        // The result is moved to the main thread before subscribing, because onNext touches the
        // view.
        model.getStocksByMarket(market)
                .observeOn(rx.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(new SessionEventHandler<List<Stock>>() {
                    @Override
                    public void onNext(List<Stock> items) {
                        // A fresh list replaces the old one on every load, so later removals and
                        // moves change this copy rather than the sorted list returned.
                        stocks = new ArrayList<>();
                        stocks.addAll(StockListSorter.sortByMarket(items));
                        view.showStockList(stocks);
                    }
                });
    }


    /**
     * removeAll drops every element equal to one in checkedList, and the same stocks are removed
     * from the cached groups.
     */
    public void removeStocks(List<Stock> checkedList) {
        stocks.removeAll(checkedList);
        OptionalGroupCache.removeStocksFromGroups(checkedList);
        view.showStockList(stocks);
    }

    /**
     * The pin target depends on the market: HK stocks go to firstGroupStart, US stocks to
     * secondGroupStart, and every other market to secondGroupEnd.
     */
    public void toggleTop(Stock stock, int position) {
        if (QuoteFormatter.INSTANCE.isHkMarket(stock.market)) {
            updateTop(stock, position, StockListSorter.firstGroupStart);
        } else if (QuoteFormatter.INSTANCE.isUsMarket(stock.market)) {
            updateTop(stock, position, StockListSorter.secondGroupStart);
        } else {
            updateTop(stock, position, StockListSorter.secondGroupEnd);
        }
        view.showStockList(stocks);
    }

}
