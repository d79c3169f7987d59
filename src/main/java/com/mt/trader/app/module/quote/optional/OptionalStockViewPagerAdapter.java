/*
 * Supplies four pager pages, each a stock tab fragment built for one market filter: ALL at
 * position 0, HK at 1, US at 2 and HS for any other position.
 */
package com.mt.trader.app.module.quote.optional;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import com.mt.trader.app.module.quote.optional.group.OptionalStockStore;

public class OptionalStockViewPagerAdapter extends FragmentPagerAdapter {

    @Override
    public Fragment getItem(int position) {
        if (position == 0) {
            return OptionalTabStocksFragment.newInstance(OptionalStockStore.StockMarket.ALL);
        } else if (position == 1) {
            return OptionalTabStocksFragment.newInstance(OptionalStockStore.StockMarket.HK);
        } else if (position == 2) {
            return OptionalTabStocksFragment.newInstance(OptionalStockStore.StockMarket.US);
        } else {
            return OptionalTabStocksFragment.newInstance(OptionalStockStore.StockMarket.HS);
        }
    }

    @Override
    public int getCount() {
        return 4;
    }

    public OptionalStockViewPagerAdapter(FragmentManager fm) {
        super(fm);
    }

}
